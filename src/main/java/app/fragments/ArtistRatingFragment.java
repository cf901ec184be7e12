/*
 * Shows a paged grid of ratings for one artist, named by the fragment arguments, and lets the user
 * post a new rating. Pages come from a Retrofit call in loadRatings. Its reply sets totalCount and
 * is appended through showRatings. Both the adapter's load-more listener and swipe refresh go
 * through reloadPageDelayed, which waits one second on the shared handler before loading. Failed
 * loads go to onLoadFailed, which records the page so the retry button set up in showErrorView
 * reloads it. A rating is posted from a dialog: sendRating makes a Volley POST and, on success,
 * clears the list and reloads page 1.
 */
package app.fragments;

import androidx.core.content.ContextCompat;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import id.elritro.new20.R;
import id.elritro.new20.activities.MyApplication;
import id.elritro.new20.callbacks.ArtistRatingCallback;
import id.elritro.new20.models.ArtistRating;
import id.elritro.new20.utils.AppUtils;
import id.elritro.new20.utils.CircleTransform;
import id.elritro.new20.utils.NetworkUtils;
import id.elritro.new20.utils.VolleySingleton;
import app.adapter.ArtistRatingAdapter;
import app.network.ApiClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ArtistRatingFragment extends Fragment {
    // Runs the delayed loads; a refresh drops those still waiting.
    private final Handler handler = new Handler();

    private View rootView;
    private RecyclerView recyclerView;
    private ArtistRatingAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private FloatingActionButton fabAdd;
    /**
     * The page request in flight, kept so swipe refresh can cancel it; its onFailure ignores
     * cancelled calls.
     */
    private Call<ArtistRatingCallback> ratingCall = null;
    /**
     * Server-side total from the last successful reply; load-more asks for another page only while
     * this exceeds the adapter's item count.
     */
    private int totalCount = 0;
    /**
     * Page to retry after a failed load; only onLoadFailed changes it, and the retry button reads
     * it, so it stays 1 until a load fails.
     */
    private int currentPage = 1;
    /**
     * List handed to the adapter when it is built; the fragment itself never adds to it.
     */
    private List<ArtistRating> artistRatings;
    /**
     * Read from the "a_id" argument; it filters both the page request and the posted rating.
     */
    private String artistId;
    /**
     * Read from "a_name"; used only in the events logged by sendRating.
     */
    private String artistName;
    /**
     * Built once in setupProgressAndFab; showProgress and hideProgress check isShowing, so
     * repeated calls have no extra effect.
     */
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_artist_rating, container, false);
        // The arguments must be set before this runs, since getString is called on them directly,
        // and artistId must be read before setupViews starts the first load.
        artistId = getArguments().getString("a_id");
        artistName = getArguments().getString("a_name");
        getArguments().getString("a_image");
        getArguments().getString("a_cover");
        getArguments().getString("a_detail");
        setupProgressAndFab();
        setupViews();
        return rootView;
    }

    private void showProgress() {
        // Guarded so a second call while a send is running does not show the dialog again.
        if (!progressDialog.isShowing()){
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    private void setupProgressAndFab() {
        progressDialog = new ProgressDialog(rootView.getContext());
        fabAdd = rootView.findViewById(R.id.fab_add_rating);
        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddRatingDialog();
            }
        });
    }

    private void setupViews() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout_category);
        swipeRefresh.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue, R.color.red);

        // The span count is derived from the context with 310 as its argument, so the column count
        // follows the screen; spacing is 10 dp run through dpToPx.
        int spanCount = AppUtils.getSpanCount(rootView.getContext(), 310);
        artistRatings  = new ArrayList<>();
        GridLayoutManager mLayoutManager = new GridLayoutManager(rootView.getContext(), spanCount);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new AppUtils.GridSpacingItemDecoration(1,  dpToPx(10), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new ArtistRatingAdapter(rootView.getContext(), artistRatings, recyclerView, 1, true);
        recyclerView.setAdapter(adapter);
        
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Queued delayed loads are dropped and a running call cancelled before clearing,
                // so a reply for an older page cannot be appended after the list restarts at page
                // 1.
                handler.removeCallbacksAndMessages(null);
                // Only an enqueued call is cancelled; its onFailure then sees isCanceled and shows
                // no error view.
                if (ratingCall != null && ratingCall.isExecuted()) ratingCall.cancel();
                adapter.clear();
                reloadPageDelayed(1);
            }
        });

        adapter.setOnLoadMoreListener(new ArtistRatingAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
                // Loads the next page only while the server total is above the adapter's count and
                // page is not 0; otherwise it just removes the adapter's null entries. Example:
                // totalCount 25, item count 20, onLoadMore(2) schedules page 3.
                if (totalCount > adapter.getItemCount() && page != 0) {
                    reloadPageDelayed(page + 1);
                } else {
                    adapter.removeNulls();
                }
            }
        });

        adapter.setCallback(new ArtistRatingAdapter.Callback2() {
        });

        // The first load runs at once, without the one-second delay used for later pages.
        setFailedViewVisible(false);
        loadRatings(1);
    }

    private void showAddRatingDialog() {
        final Dialog dialog = new Dialog(rootView.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_rating);
        dialog.setCancelable(true);

        // The window's current attributes are copied so only width and height change; they are
        // applied after dialog.show() at the end.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        final EditText etPost = dialog.findViewById(R.id.et_post);

        final AppCompatRatingBar ratingBar = dialog.findViewById(R.id.rating_bar);
        final ImageView userImage = dialog.findViewById(R.id.userImage);
        final TextView userName = dialog.findViewById(R.id.userName);
        // The header shows the signed-in user's name and image from MyApplication, loaded with
        // Glide and cropped by CircleTransform.
        userName.setText(MyApplication.userName);
        com.bumptech.glide.DrawableRequestBuilder<String> userImageRequest = com.bumptech.glide.Glide.with(getActivity())
                .load(MyApplication.userImage);
        userImageRequest.transform(new CircleTransform(rootView.getContext()));
        userImageRequest.into(userImage);

        final AppCompatButton btCancel = dialog.findViewById(R.id.bt_cancel);
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        AppCompatButton btSubmit = dialog.findViewById(R.id.bt_submit);
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A review of only whitespace is rejected with a toast and the dialog stays open;
                // otherwise the untrimmed text is sent.
                if (etPost.getText().toString().trim().isEmpty()){
                    Toast.makeText(rootView.getContext(), "Isi ulasan tidak boleh kosong!", Toast.LENGTH_SHORT).show();
                }else {
                    try {
                        sendRating(etPost.getText().toString(), ratingBar.getRating());
                    } catch (UnsupportedEncodingException e) {
                        MyApplication.showAlertDialog("Ada kesalahan saat mencoba mengirim rating, kemungkinan error ini di sebabkan karna versi android kamu tidak support, silahkan kontak tim kami!", rootView.getContext());
                        MyApplication.logFbEventSimple("can't encode rating", rootView.getContext());
                    }
                    // The dialog closes whether or not the send started; the result is reported
                    // later by the listeners in sendRating.
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    private void loadRatings(final int page) {
        setRefreshing(true);
        // Asks for one page of MyApplication.loadMoreCount ratings for artistId. It also sends the
        // decryptDefault result and the app signature hash, and keeps the call in ratingCall.
        ratingCall = ApiClient.createApi().getArtistRatings(AppUtils.decryptDefault("HhWqBRiWjjA+Jk9+7ydduNjt4c+43Dt7TQq2lAloF7yzsvqfbw474wJhVKnqPGrF"), AppUtils.getAppSignatureHash(rootView.getContext()), page, MyApplication.loadMoreCount, artistId);

        ratingCall.enqueue(new Callback<ArtistRatingCallback>() {
            @Override
            public void onResponse(Call<ArtistRatingCallback> call, Response<ArtistRatingCallback> response) {
                ArtistRatingCallback resp = response.body();
                // A null body, as Retrofit gives for a non-2xx reply, or a status other than "1"
                // shows the red-tinted empty-rating view for any page number.
                if (resp != null && resp.status.equals("1")) {
                    totalCount = resp.count_total;
                    showRatings(resp.data);
                } else {
                    Drawable drawable = AppUtils.tintDrawable(ContextCompat.getDrawable(rootView.getContext(), R.drawable.user_rating), ContextCompat.getColor(rootView.getContext(), R.color.red_500));
                    showErrorView(true, drawable, "Opppsss!", "Belum ada ulasan untuk artis ini, jadilah yang pertama mengulas dan memberi rating untuk artis ini!");
                }
            }

            @Override
            public void onFailure(Call<ArtistRatingCallback> call, Throwable t) {
                // Cancels from swipe refresh also arrive here and are skipped, so the refresh is
                // not replaced by an error view.
                if (!call.isCanceled()) onLoadFailed(page);
            }
        });
    }

    private void sendRating(final String comment, final float rating) throws UnsupportedEncodingException {
        // The same bundle is logged now and again if Volley reports an error.
        final Bundle bundle = new Bundle();
        bundle.putString("artist_name", artistName);
        bundle.putString("user_id", MyApplication.userId);
        bundle.putString("user_email", MyApplication.userEmail);
        MyApplication.logFbEvent("Kirim Rating Artist", bundle, rootView.getContext());
        MyApplication.logFirebaseEvent("Kirim Rating Artist", artistName);

        // Sent as Base64 of the UTF-8 bytes; Base64.DEFAULT wraps lines and ends with a newline,
        // so "ab" becomes "YWI=" plus a newline.
        final String encodedComment = Base64.encodeToString(comment.getBytes("UTF-8"), Base64.DEFAULT);
        progressDialog.setMessage("Sedang mengirim rating...");
        showProgress();

        final String url = MyApplication.getApiUrl();
        final String key = MyApplication.getApiKey();
        StringRequest mSendRatingReq = new StringRequest(Request.Method.POST, url + "action_artist_rating.php",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Progress is hidden before parsing, so it closes even if the reply is not
                        // JSON; a JSONException is only printed.
                        hideProgress();
                        try {
                            JSONObject jObj = new JSONObject(response);
                            // With status "1" the list is cleared and page 1 reloaded so the new
                            // rating appears; any other status shows the server's "error" text in
                            // an alert.
                            if (jObj.getString("status").equals("1")) {
                                Toast.makeText(rootView.getContext(), "Rating kamu berhasil di terbitkan", Toast.LENGTH_LONG).show();
                                //refresh
                                adapter.clear();
                                loadRatings(1);
                            } else {
                                MyApplication.showAlertDialog(jObj.getString("error"), rootView.getContext());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the message is shown twice, as a toast and in an
                // alert, and the progress dialog is closed.
                MyApplication.logFbEvent("volley error rating", bundle, rootView.getContext());
                Toast.makeText(rootView.getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                MyApplication.showAlertDialog("Error : "+error.getMessage(), rootView.getContext());
                hideProgress();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("key", key);
                params.put("user_id", MyApplication.userId);
                params.put("artist", artistId);
                params.put("comment", encodedComment);
                params.put("rating", String.valueOf(rating));
                return params;
            }
        };
        VolleySingleton.getInstance(rootView.getContext()).addToRequestQueue(mSendRatingReq, "kirim_rating_voley");
    }

    private void onLoadFailed(int page) {
        // The failed page is stored so the retry button asks for the same page again.
        currentPage = page;
        adapter.removeNulls();
        setRefreshing(false);
        // Connectivity picks the message: a connected device gets the generic error, an offline
        // one the no-internet image.
        if (NetworkUtils.isConnected(rootView.getContext())) {
            Drawable drawable = ContextCompat.getDrawable(rootView.getContext(), R.drawable.ic_ghost);
            showErrorView(true, drawable, "Opppsss!", "Something went wrong!, please try again!");
        } else {
            Drawable drawable = ContextCompat.getDrawable(rootView.getContext(), R.drawable.img_no_internet_satellite);
            showErrorView(true, drawable, "Whoops!", "No internet connections found. Check your connection or try again");
        }
        setRefreshing(false);
    }

    private void setRefreshing(final boolean refreshing) {
        // Turning the spinner off is immediate; turning it on is posted to the view's message
        // queue, so it also works while views are still being set up.
        if (!refreshing) {
            swipeRefresh.setRefreshing(refreshing);
        } else {
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(refreshing);
                }
            });
        }
    }

    private void showRatings(final List<ArtistRating> items) {
        // Items are appended, never replaced; callers clear the adapter first when restarting at
        // page 1.
        adapter.appendItems(items);
        setFailedViewVisible(false);
        // An empty page with no earlier ratings listed hides the list and shows the failed layout
        // with whatever title and message it last held; an empty later page keeps the list.
        if (items.size() == 0 && adapter.getItemCount() == 0) setFailedViewVisible(true);
        setRefreshing(false);
    }

    /**
     * Hides the failed layout, shows the spinner and loads the page after 1000 ms on the shared
     * handler, where swipe refresh can still remove it before it runs.
     */
    private void reloadPageDelayed(final int page) {
        setFailedViewVisible(false);
        if (page == 1) {
            setRefreshing(true);
        } else {
            setRefreshing(true);
        }

        handler.postDelayed( new Runnable() {
            @Override
            public void run() {
                loadRatings(page);
            }
        }, 1000);
    }

    private void setFailedViewVisible(boolean visible) {
        // Looked up on every call; the list and the failed layout are never visible together.
        View lytFailed  = rootView.findViewById(R.id.lyt_failed);
        if (visible) {
            recyclerView.setVisibility(View.GONE);
            lytFailed.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            lytFailed.setVisibility(View.GONE);
        }
    }

    private void showErrorView(boolean show, Drawable drawable, String title, String message) {
        // Stops the spinner itself, so callers need not. The retry listener is bound again on
        // every call and reloads currentPage after the delay.
        setRefreshing(false);
        View lyt_failed = rootView.findViewById(R.id.lyt_failed);
        TextView tvTitle = rootView.findViewById(R.id.error_title);
        TextView tvMessage = rootView.findViewById(R.id.error_description);
        ImageView imageView = rootView.findViewById(R.id.error_image);
        AppCompatButton btRetry = rootView.findViewById(R.id.bt_retry);
        btRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadPageDelayed(currentPage);
            }
        });

        // With show true, title, message and image are filled in before the list is swapped for
        // the failed layout; with false the list returns and the texts are left as they were.
        if (show) {
            tvTitle.setText(title);
            tvMessage.setText(message);
            imageView.setImageDrawable(drawable);
            recyclerView.setVisibility(View.GONE);
            lyt_failed.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            lyt_failed.setVisibility(View.GONE);
        }
    }

    public int dpToPx(int dp) {
        // Converts dp to pixels for the screen density and rounds: 10 dp at density 2.0 gives 20
        // px. Needs the fragment attached, because of getResources().
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }
}
