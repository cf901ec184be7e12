/*
 * Shows an artist's profile and lets the user follow or unfollow that artist. onCreateView reads
 * the artist fields from the arguments, binds the views, and then sends two Volley POST requests
 * together. One request fetches the artist details, shown as counts and as an HTML description in
 * a WebView. The other asks whether the current user follows the artist. The answer is kept in
 * followStatus; toggleFollow reads it to choose between add and remove, and changes it only when
 * the server confirms. updateFollowButtons turns state 1, state 2 or any other value into the
 * followed layout, the not-followed layout or a hidden follow area.
 */
package app.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import id.elritro.new20.R;
import id.elritro.new20.activities.MyApplication;
import id.elritro.new20.utils.AppUtils;
import id.elritro.new20.utils.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ArtistInfoFragment extends Fragment {

    private View rootView;

    /**
     * detail starts as the a_detail argument and is replaced by artist_detail from the server. It
     * is rendered only after a load with status "1".
     */
    private String artistId, artistName, coverUrl, detail, movieCount, followerCount, ratingCount;
    private String showRating, baseUrl, apiKey;

    private ProgressBar progressBar;
    private WebView webView;
    private ImageView coverImage;
    private TextView nameView;

    /**
     * Null until loadFollowStatus gets a response with status "1". toggleFollow calls equals on
     * it, so it must be set before either button can be pressed. loadFollowStatus hides both
     * buttons until that happens.
     */
    private String followStatus;
    private RelativeLayout followLayout;
    private ImageView followIcon, unfollowIcon;
    private Button followButton, unfollowButton;
    private ProgressBar followProgress;

    private TextView moviesCountView, followerCountView, ratingView, showRatingView;
    /**
     * Filled once by putTrackingData and sent with every follow and unfollow event.
     */
    Bundle trackingBundle = new Bundle();
    // A failed load is tried again at most twice.
    private int retryCount = 0;

    /**
     * Arguments must be present. putTrackingData runs after artistName is read so the bundle
     * carries the name. bindViews must run before both loaders, because they write to the bound
     * views and loadFollowStatus changes their visibility right away. baseUrl and apiKey are set
     * before the loaders because both request URLs are built from them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_artist_info, container, false);

        artistId = getArguments().getString("a_id");
        artistName = getArguments().getString("a_name");
        getArguments().getString("a_image");
        coverUrl = getArguments().getString("a_cover");
        detail = getArguments().getString("a_detail");

        putTrackingData();

        bindViews();

        nameView.setText(artistName);

        AppUtils.loadImage(rootView.getContext(), coverImage, coverUrl);

        // Draws a near-black layer with alpha 136 out of 255 over the image's own pixels.
        coverImage.setColorFilter(Color.argb(136, 5, 5, 5), PorterDuff.Mode.SRC_ATOP);

        baseUrl = MyApplication.getApiUrl();
        apiKey = MyApplication.getApiKey();

        loadArtistDetail();
        loadFollowStatus();

        return rootView;
    }

    /**
     * Wraps detail in a small HTML page with grey body text. Inline "height:100%;" rules are
     * removed and "width:100%" becomes "max-width:100%", so elements are capped at the view's
     * width instead of being set to it. The page is loaded with a null base URL and UTF-8
     * encoding.
     */
    private void loadDescription() {
        webView.setBackgroundColor(Color.parseColor("#ffffff"));
        webView.setFocusableInTouchMode(false);
        webView.setFocusable(false);

        webView.getSettings().setDefaultTextEncodingName("UTF-8");

        WebSettings webSettings = webView.getSettings();

        webSettings.setDefaultFontSize(14);
        webSettings.setSansSerifFontFamily("Roboto");

        String html ="<html><head><style type=\"text/css\">body{color: #525252;}</style></head><body>" + detail.replace("height:100%;", "").replace("width:100%", "max-width:100%")+"</body></html>";

        webView.loadDataWithBaseURL(null, html, "text/html; charset=UTF-8", "utf-8", null);
    }

    /**
     * Hides all follow controls and shows the spinner while the request is pending. The direction
     * comes from followStatus. A value of "1" (followed) sends act=remove and, on success, moves
     * to state 2 with status "0". Any other value sends act=add and moves to state 1 with status
     * "1". The tracking event is logged before the request is sent, whatever the outcome.
     */
    private void toggleFollow() {
        followProgress.setVisibility(View.VISIBLE);
        followButton.setVisibility(View.GONE);
        unfollowButton.setVisibility(View.GONE);
        followIcon.setVisibility(View.GONE);
        unfollowIcon.setVisibility(View.GONE);

        final int newState;

        final String message;
        final String newStatus;
        String act;

        if (followStatus.equals("1")) {
            newState = 2;
            message = "Kamu berhasil Meng-UnFollow " + artistName + " , kamu tidak akan mendapatkan notifikasi lagi jika ada film/drama baru yang di perankan oleh artis ini";
            MyApplication.logFbEvent("UnFollow Artist", trackingBundle, rootView.getContext());
            newStatus = "0";
            act = "remove";
        } else {
            newState = 1;
            message = "Kamu berhasil Mem-Follow " + artistName + " , kamu akan mendapatkan notifikasi jika ada film/drama baru yang di perankan oleh artis ini";
            MyApplication.logFbEvent("Follow Artist", trackingBundle, rootView.getContext());
            newStatus = "1";
            act = "add";
        }

        StringRequest toggleFollow = new StringRequest(Request.Method.POST,
                baseUrl + "action_follow_artist.php?&act=" + act + "&key=" + apiKey + "&user_id=" + MyApplication.userId + "&artist=" + artistId,
                new Response.Listener < String > () {
                    @Override
                    public void onResponse(String response) {
                        followProgress.setVisibility(View.GONE);
                        try {
                            JSONObject result = new JSONObject(response);

                            // Only here, after the server reports status "1", is followStatus
                            // changed, so a rejected or failed toggle leaves it as it was. A
                            // rejection or a network error instead hides the whole follow area
                            // (state 3).
                            if (result.getString("status").equals("1")) {
                                followStatus = newStatus;

                                updateFollowButtons(newState);

                                Toast.makeText(rootView.getContext(), message, Toast.LENGTH_LONG).show();

                            } else {
                                Toast.makeText(rootView.getContext(),
                                        "Opppsss... " + result.getString("error"),
                                        Toast.LENGTH_LONG).show();

                                updateFollowButtons(3);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(rootView.getContext(),
                                "Opppsss... error 5 : " + error.getMessage(),
                                Toast.LENGTH_LONG).show();

                        followProgress.setVisibility(View.GONE);

                        updateFollowButtons(3);
                    }
                });

        // Adding request to request queue
        VolleySingleton.getInstance(rootView.getContext()).addToRequestQueue(toggleFollow, "is_follow");
    }

    /**
     * Both buttons call the same toggleFollow, which picks the direction from followStatus rather
     * than from which button was pressed.
     */
    private void bindViews() {
        coverImage = rootView.findViewById(R.id.artistCover);
        nameView = rootView.findViewById(R.id.artistName);

        moviesCountView = rootView.findViewById(R.id.txt_jumlah_movies);
        followerCountView = rootView.findViewById(R.id.txt_jumlah_follower);
        ratingView = rootView.findViewById(R.id.txt_jumlah_rating);
        showRatingView = rootView.findViewById(R.id.txt_show_rating);

        progressBar = rootView.findViewById(R.id.progress_general);
        webView = rootView.findViewById(R.id.artistContent);

        followLayout = rootView.findViewById(R.id.rl_follow);
        followIcon = rootView.findViewById(R.id.ic_follow);
        unfollowIcon = rootView.findViewById(R.id.ic_unfollow);
        followButton = rootView.findViewById(R.id.buttonFollow);
        unfollowButton = rootView.findViewById(R.id.buttonUnfollow);
        followProgress = rootView.findViewById(R.id.pb_add_follow);

        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFollow();
            }
        });

        unfollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               toggleFollow();
            }
        });
    }

    /**
     * State 1 means followed and shows the unfollow controls. State 2 means not followed and shows
     * the follow controls. Any other value hides the whole follow layout. followProgress is not
     * touched here, so each caller hides the spinner itself.
     */
    public void updateFollowButtons(int state) {
        followLayout.setVisibility(View.VISIBLE);

        if (state == 1) {
            followButton.setVisibility(View.GONE);
            unfollowButton.setVisibility(View.VISIBLE);
            followIcon.setVisibility(View.GONE);
            unfollowIcon.setVisibility(View.VISIBLE);
        } else if (state == 2) {
            followButton.setVisibility(View.VISIBLE);
            unfollowButton.setVisibility(View.GONE);
            followIcon.setVisibility(View.VISIBLE);
            unfollowIcon.setVisibility(View.GONE);
        } else {
            followLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Retries itself at once on a non-"1" status, a parse error or a network error, with no delay,
     * at most twice (retryCount); after that the failure is left as it is.
     */
    public void loadArtistDetail() {
        StringRequest post = new StringRequest(Request.Method.POST,
                baseUrl + "artist_detail.php?key=" + apiKey + "&id=" + artistId,
                new Response.Listener < String > () {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject artist = new JSONObject(response);

                            if (artist.getString("status").equals("1")) {
                                detail = artist.getString("artist_detail");
                                movieCount = artist.getString("jumlah_movie");
                                followerCount = artist.getString("jumlah_follower");
                                ratingCount = artist.getString("jumlah_rating");
                                showRating = artist.getString("show_rating");

                                moviesCountView.setText(movieCount);
                                followerCountView.setText(followerCount);
                                ratingView.setText(ratingCount);
                                showRatingView.setText(showRating);

                                // The progress bar is hidden before the description is rendered,
                                // and the WebView fills in afterwards.
                                progressBar.setVisibility(View.GONE);

                                loadDescription();
                            } else {
                                // retryCount++ < 2 compares the old value: at 0 or 1 a retry is
                                // sent, at 2 none is. The counter is shared by this path, the
                                // parse-error path and the network-error path, and it is never
                                // reset. So two failures in total, across all three paths, use up
                                // the retries.
                                if (retryCount++ < 2) loadArtistDetail();

                                progressBar.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The toast and the hidden progress bar apply on every failure,
                            // including ones that have just queued a retry.
                            if (retryCount++ < 2) loadArtistDetail();

                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(rootView.getContext(),
                                    "Opppsss... error " + e,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (retryCount++ < 2) loadArtistDetail();

                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(rootView.getContext(),
                                "Opppsss... error : " + error.getMessage(),
                                Toast.LENGTH_LONG).show();
                    }
                });

        // Adding request to request queue
        VolleySingleton.getInstance(rootView.getContext()).addToRequestQueue(post, "artist_detail");
    }

    /**
     * Shows the spinner and hides both buttons until the answer arrives. When status is "1",
     * is_follow is stored in followStatus; state 1 is shown if it is "1", otherwise state 2. Any
     * other status hides the follow area. On a network error only the spinner is hidden, so the
     * buttons stay hidden and followStatus stays unset. There is no retry. The request uses the
     * same "is_follow" queue tag as toggleFollow.
     */
    public void loadFollowStatus() {
        followProgress.setVisibility(View.VISIBLE);
        followButton.setVisibility(View.GONE);
        unfollowButton.setVisibility(View.GONE);

        StringRequest post = new StringRequest(Request.Method.POST,
                baseUrl + "is_follow.php?key=" + apiKey + "&user_id=" + MyApplication.userId + "&artist=" + artistId,
                new Response.Listener < String > () {
                    @Override
                    public void onResponse(String response) {
                        followProgress.setVisibility(View.GONE);

                        try {
                            JSONObject follow = new JSONObject(response);

                            if (follow.getString("status").equals("1")) {
                                followStatus = follow.getString("is_follow");

                                if (followStatus.equals("1")) {
                                    updateFollowButtons(1);
                                } else {
                                    updateFollowButtons(2);
                                }

                            } else {
                                updateFollowButtons(3);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(rootView.getContext(),
                                "Opppsss... error 3 : " + error.getMessage(),
                                Toast.LENGTH_LONG).show();

                        followProgress.setVisibility(View.GONE);
                    }
                });

        // Adding request to request queue
        VolleySingleton.getInstance(rootView.getContext()).addToRequestQueue(post, "is_follow");
    }

    /**
     * Copies the user's id, name and email from MyApplication when the view is created. Later
     * reassignments of those fields do not reach the bundle.
     */
    public void putTrackingData() {
        trackingBundle.putString("user_id", MyApplication.userId);
        trackingBundle.putString("user_name", MyApplication.userName);
        trackingBundle.putString("user_email", MyApplication.userEmail);
        trackingBundle.putString("artist_name", artistName);
    }
}
