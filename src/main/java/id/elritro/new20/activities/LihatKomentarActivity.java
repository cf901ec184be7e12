/*
 * Shows a paged list of comments for one movie, lets the signed-in user post a comment, and opens
 * a dialog that lists the replies to a comment and can send a new reply. onCreate reads the user
 * from MyApplication and the movie id, title and count from the intent, then builds the toolbar
 * and the list and fetches page 1 through the Retrofit API. Pull-to-refresh, load-more and the
 * retry button go through loadCommentsDelayed, which waits one second before calling
 * fetchComments. Comments and replies are posted with Volley as Base64 text. A successful post
 * clears the adapter and fetches page 1 again, and a reply also reloads the open reply list
 * through reloadReplies.
 */
package id.elritro.new20.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.facebook.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;

import app.adapter.CommentAdapter;
import app.adapter.ReplyAdapter;
import app.network.ApiClient;

import id.elritro.new20.R;
import id.elritro.new20.callbacks.KomentarCallback;
import id.elritro.new20.models.Komentar;
import id.elritro.new20.utils.AppUtils;
import id.elritro.new20.utils.CircleTransform;
import id.elritro.new20.utils.NetworkUtils;
import id.elritro.new20.utils.VolleySingleton;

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

public class LihatKomentarActivity extends AppCompatActivity {
    // Runs the delayed loads; a refresh drops those still waiting.
    private final Handler handler = new Handler();

    //Komentar
    private List<Komentar> comments;
    /**
     * Backed by the comments list; the load-more and click listeners set in initViews drive paging
     * and the reply dialog.
     */
    private CommentAdapter adapter;
    /**
     * Copied from MyApplication in user_login_now, and sent as user_id with every post.
     */
    private String userId;
    /**
     * Taken from the "m_id" extra; it selects the comment pages and is sent as "aid" when posting
     * a comment.
     */
    private String movieId;
    private String movieTitle;
    /**
     * Taken from the "jumlah_komentar" extra and shown only in the toolbar subtitle, which is set
     * once and not updated after a post.
     */
    private String commentCount;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Latest page request, kept so a refresh can cancel it; onFailure stays silent for cancelled
     * calls, so the cancel shows no error.
     */
    private Call<KomentarCallback> commentCall = null;
    /**
     * Server's count_total from the last successful page; load-more requests another page only
     * while this exceeds the adapter's item count.
     */
    private int totalCount = 0;

    /**
     * Page that last failed, recorded by showErrorState and reloaded by the retry button.
     */
    private int currentPage = 1;
    private Context context = this;

    /**
     * Shared event parameters for the Facebook logs; showReplyDialog overwrites komentar_id each
     * time a dialog opens, and the Volley error listeners log with this field rather than their
     * local bundles.
     */
    Bundle analyticsBundle = new Bundle();

    /**
     * Modal spinner shown while a comment or reply post is in flight.
     */
    private ProgressDialog progressDialog;
    /**
     * Reassigned by every showReplyDialog call, so it always reloads the most recently opened
     * reply dialog; sendReply runs it after a successful post.
     */
    private Runnable reloadReplies;

    private Activity activity = this;

    //Ads
    private AdView adView;
    /**
     * Destroyed in onDestroy when non-null, like adView.
     */
    private com.google.android.gms.ads.AdView adViewGoogle;

    //dpToPix
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,displayMetrics));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before ButterKnife.bind, because the binding looks up fab_add_komen
        // and throws if it is missing.
        setContentView(R.layout.activity_lihat_komentar);

        ButterKnife.bind(this);

        progressDialog = new ProgressDialog(this);

        // A user id of "0" starts WelcomeActivity and calls finish(), but finish() does not return
        // early, so the rest of onCreate still runs.
        user_login_now();


        movieId = getIntent().getStringExtra("m_id");
        movieTitle = getIntent().getStringExtra("m_title");
        commentCount = getIntent().getStringExtra("jumlah_komentar");
        // The toolbar is set up after the extras are read because it displays movieTitle and
        // commentCount; initViews then starts the first fetch.
        setupToolbar();
        initViews();
        trackScreen();
        int userType = MyApplication.userType;

        // With the "with_kid" extra, the reply dialog opens at once for the comment in
        // "json_komentar", whose fields fill the Komentar constructor in order; a missing key
        // throws JSONException, only the stack trace is printed and no dialog opens.
        if(getIntent().hasExtra("with_kid")){
            String with_kid = getIntent().getStringExtra("with_kid");
            String json_komentar = getIntent().getStringExtra("json_komentar");
            try {
                JSONObject jsonObject = new JSONObject(json_komentar);
                Komentar komentar = new Komentar(jsonObject.getString("id"), jsonObject.getString("uid"), jsonObject.getString("nama_pengguna"),
                        jsonObject.getString("gambar_pengguna"), jsonObject.getString("tipe_pengguna"), jsonObject.getString("isi_komentar"),
                        jsonObject.getString("waktu_komentar"), jsonObject.getString("teks_komentar"));

                showReplyDialog(komentar);
                // Runs after showReplyDialog, so the logged komentar_id is the with_kid value, not
                // the id that showReplyDialog put in.
                analyticsBundle.putString("komentar_id", with_kid);
                MyApplication.logFbEvent("Open Balasan Komentar", analyticsBundle, this);
            }catch (JSONException e){
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onDestroy() {
        if (adView!=null){
            adView.destroy();
        }
        if (adViewGoogle!=null){
            adViewGoogle.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow acts like the back button.
        onBackPressed();
        return true;
    }


    @OnClick(R.id.fab_add_komen)
    public void fab_add_komen(){
        showAddCommentDialog();
    }


    public void setupToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(movieTitle);
            // For commentCount "12" the subtitle reads "12 komentar"; a missing extra gives "null
            // komentar".
            getSupportActionBar().setSubtitle(commentCount + " komentar");
        }
    }

    /**
     * Reads the signed-in user from MyApplication's static fields and stores them in
     * analyticsBundle for later events.
     */
    public void user_login_now(){
        userId = MyApplication.userId;
        String userEmail = MyApplication.userEmail;
        String userName = MyApplication.userName;

        analyticsBundle.putString("user_id",userId);
        analyticsBundle.putString("user_name",userName);
        analyticsBundle.putString("user_email",userEmail);
        analyticsBundle.putString("movie_title", movieTitle);

        if (userId.equals("0")){
            startActivity(new Intent(context,WelcomeActivity.class));
            finish();
        }
    }

    /**
     * Builds the list, wires refresh, load-more and item clicks, then fetches page 1 directly,
     * without the one-second delay the other paths use.
     */
    private void initViews() {

        recyclerView = findViewById(R.id.recycler_view);
        swipeRefresh = findViewById(R.id.swipe_refresh_layout_category);
        swipeRefresh.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue, R.color.red);


        // menambahkan space
        int grid = AppUtils.getSpanCount(getApplicationContext(), 310);
        comments = new ArrayList<>();
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, grid);
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.addItemDecoration(new AppUtils.GridSpacingItemDecoration(1, dpToPx(10), true));
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        adapter = new CommentAdapter(LihatKomentarActivity.this, comments, recyclerView, 1, true);
        recyclerView.setAdapter(adapter);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pending delayed loads are dropped and a running call is cancelled before the
                // clear, so an older page cannot append into the refreshed list.
                handler.removeCallbacksAndMessages(null);
                // isExecuted is true once the call has been enqueued, so only a request that has
                // started is cancelled.
                if (commentCall != null && commentCall.isExecuted()) {
                    commentCall.cancel();
                }
                adapter.clear();
                loadCommentsDelayed(1);
            }
        });
        adapter.setOnLoadMoreListener(new CommentAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int current_page) {
                // A new page is requested only while the server total exceeds the rows shown; with
                // totalCount 25, 10 rows and current_page 1, page 2 is loaded, otherwise
                // removeNulls is called and nothing is fetched.
                if (totalCount > adapter.getItemCount() && current_page != 0) {
                    loadCommentsDelayed(current_page + 1);
                } else {
                    adapter.removeNulls();
                }
            }
        });
        adapter.setOnCommentClickListener(new CommentAdapter.OnCommentClickListener() {
            @Override
            public void onCommentClick(View view, Komentar comment, int pos) {
                // Tapping a comment opens its reply dialog.
                showReplyDialog(comment);
            }
        });

        showEmptyState(false);
        fetchComments(1);
    }

    /**
     * Records the failed page so retry reloads it, and chooses the message by connectivity: the
     * ghost icon when a network is present, the no-internet image when none is.
     */
    private void showErrorState(int page) {
        currentPage = page;
        adapter.removeNulls();
        setRefreshing(false);
        if (NetworkUtils.isConnected(context)) {
            showErrorView(true, ContextCompat.getDrawable(context, R.drawable.ic_ghost), "Opppsss!", "Something went wrong!, please try again!");
        } else {
            showErrorView(true, ContextCompat.getDrawable(context, R.drawable.img_no_internet_satellite), "Whoops!", "No internet connections found. Check your connection or try again");
        }
        setRefreshing(false);
    }

    /**
     * Hides the empty or error layout, shows the spinner and runs fetchComments after 1000 ms on
     * handler, so a refresh can drop it with removeCallbacksAndMessages.
     */
    private void loadCommentsDelayed(final int page) {
        showEmptyState(false);
        if (page == 1)
            setRefreshing(true);
        else
            setRefreshing(true);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchComments(page);
            }
        }, 1000);
    }

    /**
     * Full-screen dialog for writing a new comment; submitting queues sendComment and closes the
     * dialog.
     */
    private void showAddCommentDialog(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_komentar);
        dialog.setCancelable(true);

        // The window parameters are copied, widened to fill the screen and applied after
        // dialog.show() at the end of the method.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        ImageView userImage = dialog.findViewById(R.id.userImage);
        TextView userName =  dialog.findViewById(R.id.userName);
        final AppCompatButton submitButton = dialog.findViewById(R.id.bt_submit);

        final EditText text =  dialog.findViewById(R.id.txt_komen);

        userName.setText(MyApplication.userName);

        DrawableTypeRequest<String> userImageUri = Glide.with(context).load(MyApplication.userImage);
        userImageUri.thumbnail(0.01f);
        userImageUri.centerCrop();
        userImageUri.transform(new CircleTransform(context));
        userImageUri.into(userImage);

        // This looks up the same txt_komen view as text; the watcher enables submit only while the
        // trimmed text is non-empty, so "   " keeps it disabled.
        EditText editText = dialog.findViewById(R.id.txt_komen);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                submitButton.setEnabled(!charSequence.toString().trim().isEmpty());
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The untrimmed text is sent; the encoding exception can only come from
                // getBytes("UTF-8") inside sendComment.
                String comment = text.getText().toString();
                try {
                    sendComment(comment);
                } catch (UnsupportedEncodingException e) {

                    MyApplication.showAlertDialog("Ada kesalahan saat mencoba mengirim komentar, kemungkinan error ini di sebabkan karna versi android kamu tidak support, silahkan kontak tim kami!",context);
                    MyApplication.logFbEvent("can't encode komentar", analyticsBundle, context);
                }
                // The dialog closes as soon as the request is queued, before its result is known.
                dialog.dismiss();

            }
        });


        dialog.show();
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Sends a screen view to the Google Analytics tracker and logs the same screen to Facebook and
     * Firebase with the movie title.
     */
    private void trackScreen() {
        MyApplication.defaultTracker.setScreenName("Lihat Detail Komentar " + movieTitle);
        MyApplication.defaultTracker.send(new HitBuilders.ScreenViewBuilder().build());
        MyApplication.logFbEvent("Lihat Detail Komentar", analyticsBundle, this);
        MyApplication.logFirebaseEvent("Lihat Detail Komentar", movieTitle);
    }

    /**
     * Checks isShowing first, so repeated calls do not show the dialog twice.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Requests one page of loadMoreCount comments for movieId; a body with status "1" updates
     * totalCount and appends its data, while a null body or any other status shows the error state
     * for that page.
     */
    private void fetchComments(final int page) {
        setRefreshing(true);
        // The first two arguments come from AppUtils and are passed on unchanged;
        // getCommentReplies gets the same two.
        commentCall = ApiClient.createApi().getComments(
                AppUtils.decryptDefault("HhWqBRiWjjA+Jk9+7ydduNjt4c+43Dt7TQq2lAloF7yzsvqfbw474wJhVKnqPGrF"),
                AppUtils.getAppSignatureHash(context),
                page,
                MyApplication.loadMoreCount,movieId
        );
        commentCall.enqueue(new Callback<KomentarCallback>() {
            @Override
            public void onResponse(Call<KomentarCallback> call, Response<KomentarCallback> response) {
                KomentarCallback resp = response.body();
                if (resp != null && resp.status.equals("1")) {
                    totalCount = resp.count_total;
                    showComments(resp.data);
                } else {
                    showErrorState(page);
                }
            }

            @Override
            public void onFailure(Call<KomentarCallback> call, Throwable t) {
                // Calls cancelled by a refresh end here and leave the screen as it is.
                if (!call.isCanceled())
                    showErrorState(page);
            }
        });
    }

    /**
     * Turning the spinner off is applied at once; turning it on is posted to the view's message
     * queue instead of being applied directly.
     */
    private void setRefreshing(final boolean refreshing) {
        if (!refreshing) {
            swipeRefresh.setRefreshing(refreshing);
            return;
        }
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(refreshing);
            }
        });
    }

    /**
     * Checks isShowing first, so it can be called when the dialog is already closed.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Appends a page and shows the list; the empty layout appears only when nothing was received
     * and the adapter is empty, so page 1 with 0 items on an empty adapter shows it, while page 3
     * with 0 items under 20 rows keeps the list.
     */
    private void showComments(List<Komentar> items) {
        adapter.appendItems(items);
        // show empty message
        showEmptyState(false);
        // The empty state shows when this page and the adapter hold no rows.
        if (items.size() == 0 && adapter.getItemCount() == 0) {
            showEmptyState(true);
        }
        setRefreshing(false);
    }

    /**
     * The empty state reuses the lyt_failed layout of the error view, so its texts and icon are
     * whatever showErrorView last set, or the layout's own if it has not run yet.
     */
    private void showEmptyState(boolean show){
        View lytFailed = findViewById(R.id.lyt_failed);
        if (show) {
            recyclerView.setVisibility(View.GONE);
            lytFailed.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            lytFailed.setVisibility(View.GONE);
        }
    }

    /**
     * The retry listener is set again on every call and reloads currentPage through the delayed
     * path.
     */
    private void showErrorView(boolean show, Drawable icon, String message, String description) {
        setRefreshing(false);
        View lyt_failed = findViewById(R.id.lyt_failed);
        TextView failed_message =findViewById(R.id.error_title);
        TextView failed_description =findViewById(R.id.error_description);
        ImageView failed_icon =findViewById(R.id.error_image);
        AppCompatButton btn_retry =findViewById(R.id.bt_retry);
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCommentsDelayed(currentPage);
            }
        });
        if (show) {
            failed_message.setText(message);
            failed_description.setText(description);
            failed_icon.setImageDrawable(icon);
            recyclerView.setVisibility(View.GONE);
            lyt_failed.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            lyt_failed.setVisibility(View.GONE);
        }
    }

    /**
     * Dialog showing one comment and its replies; it loads the replies once, sets reloadReplies,
     * and sends new replies with sendReply.
     */
    private void showReplyDialog(final Komentar komentar){
        analyticsBundle.putString("komentar_id",komentar.id);
        MyApplication.logFbEvent("Lihat Balasan Komentar", analyticsBundle,this);
        MyApplication.logFirebaseEvent("Lihat Balasan Komentar",komentar.id);

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_reply_comment);
        dialog.setCancelable(true);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        ImageView img_profile = dialog.findViewById(R.id.cm_image);
        TextView txt_profile_name = dialog.findViewById(R.id.cm_name);
        TextView txt_comment_date = dialog.findViewById(R.id.cm_waktu);
        TextView txt_comment_content = dialog.findViewById(R.id.cm_isi);
        ImageButton bt_close = dialog.findViewById(R.id.bt_close);
        final EditText sendMessage = dialog.findViewById(R.id.sendMessage);
        final Button btnSend = dialog.findViewById(R.id.buttonSend);

        // Recycler Reply
        RecyclerView rv_komen = dialog.findViewById(R.id.recycler_view_rc);
        final RelativeLayout rl_no_reply = dialog.findViewById(R.id.rl_no_reply);
        final RelativeLayout rl_error = dialog.findViewById(R.id.rl_error);
        final ProgressBar pb_load = dialog.findViewById(R.id.pb_load_balasan);

        // The comment body is stored as Base64 and is decoded with the default charset;
        // waktu_komentar must be numeric, because Long.parseLong throws NumberFormatException
        // otherwise.
        byte[] isi_komen_decode = Base64.decode(komentar.isi_komentar.getBytes(), Base64.DEFAULT);
        long waktu_komen_long = Long.parseLong(komentar.waktu_komentar);

        DrawableTypeRequest<String> userImageUri = Glide.with(context).load(komentar.gambar_pengguna);
        userImageUri.thumbnail(0.01f);
        userImageUri.centerCrop();
        userImageUri.transform(new CircleTransform(context));
        userImageUri.into(img_profile);

        txt_profile_name.setText(komentar.nama_pengguna);
        txt_comment_date.setText(AppUtils.timeAgo(waktu_komen_long));
        txt_comment_content.setText(new String(isi_komen_decode));

        // reloadReplies clears this same list and notifies the adapter before fetching again.
        final List<Komentar> items = new ArrayList<>();
        rv_komen.setLayoutManager(new GridLayoutManager(this, 1));
        rv_komen.addItemDecoration(new AppUtils.GridSpacingItemDecoration(1, dpToPx(10), true));
        rv_komen.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        final ReplyAdapter replyAdapter = new ReplyAdapter(this, items, rv_komen, 1, true);
        rv_komen.setAdapter(replyAdapter);
        replyAdapter.setCallback(new ReplyAdapter.Callback2() {
        });

        // One reply request per comment id, enqueued as soon as the dialog is built.
        final Call<KomentarCallback> repliesCall = ApiClient.createApi().getCommentReplies(
                AppUtils.decryptDefault("HhWqBRiWjjA+Jk9+7ydduNjt4c+43Dt7TQq2lAloF7yzsvqfbw474wJhVKnqPGrF"),
                AppUtils.getAppSignatureHash(context), komentar.id
        );

        // Shared by the first load and each reload: status "1" hides the spinner and both messages
        // and appends the replies, any other body shows the no-reply layout, and a network failure
        // shows the error layout.
        final Callback<KomentarCallback> showReplies = new Callback<KomentarCallback>() {
            @Override
            public void onResponse(Call<KomentarCallback> call, Response<KomentarCallback> response) {
                KomentarCallback resp = response.body();
                if (resp != null && resp.status.equals("1")) {
                    pb_load.setVisibility(View.GONE);
                    replyAdapter.appendItems(resp.data);
                    rl_no_reply.setVisibility(View.GONE);
                    rl_error.setVisibility(View.GONE);
                } else {
                    pb_load.setVisibility(View.GONE);
                    rl_no_reply.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<KomentarCallback> call, Throwable t) {
                pb_load.setVisibility(View.GONE);
                rl_error.setVisibility(View.VISIBLE);
                rl_no_reply.setVisibility(View.GONE);
            }
        };
        repliesCall.enqueue(showReplies);
        // A sent reply reloads this list through a copy of the call, which has answered already.
        reloadReplies = new Runnable() {
            @Override
            public void run() {
                items.clear();
                replyAdapter.notifyDataSetChanged();
                repliesCall.clone().enqueue(showReplies);
            }
        };

        bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // hide() keeps the dialog object, and reloadReplies still refers to its list.
                dialog.hide();
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String comment = sendMessage.getText().toString();
                // Only empty text is rejected with an alert; whitespace-only text is sent as it
                // is.
                if(!comment.isEmpty()){
                    if(!comment.equals("")){
                        try {
                            sendReply(comment, komentar.id);
                        } catch (UnsupportedEncodingException e) {
                            MyApplication.showAlertDialog("Ada kesalahan saat mencoba mengirim balasan komentar, kemungkinan error ini di sebabkan karna versi android kamu tidak support, silahkan kontak tim kami!",context);
                            MyApplication.logFbEvent("can't encode balasan komentar", analyticsBundle, context);
                            e.printStackTrace();
                        }
                        // The input is cleared as soon as the request is queued, whatever the
                        // result.
                        sendMessage.setText("");
                    }
                }else {
                    MyApplication.showAlertDialog("Balasan Komentar tidak boleh kosong",context);
                }
            }
        });


        dialog.show();
        dialog.getWindow().setAttributes(layoutParams);

    }

    /**
     * Logs the post, Base64-encodes the UTF-8 text, shows the spinner and POSTs the form to apiUrl
     * plus "action_comment.php"; on status "1" it shows a toast and reloads page 1, otherwise it
     * shows the server's "error" text in an alert.
     */
    private void sendComment(String comment) throws UnsupportedEncodingException {

        // This local bundle hides the field for the logging here; the error listener below names
        // the field explicitly.
        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString("m_title",movieTitle);
        analyticsBundle.putString("user_id",MyApplication.userId);
        analyticsBundle.putString("user_email",MyApplication.userEmail);
        MyApplication.logFbEvent("Kirim Komentar", analyticsBundle, this);
        MyApplication.logFirebaseEvent("Kirim Komentar", movieTitle);

        // Base64.DEFAULT wraps lines and adds a trailing newline, so "hi" is sent as "aGk=\n".
        final String comment64encode = Base64.encodeToString(comment.getBytes("UTF-8"), Base64.DEFAULT);
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Sedang mengirim komentar...");

        showProgress();

        final String apiUrl = MyApplication.getApiUrl();
        final String apiKey = MyApplication.getApiKey();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                apiUrl+"action_comment.php", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                hideProgress();

                try {
                    // A reply that is not JSON, or has no "status" or "error", only prints a stack
                    // trace; the spinner was already hidden above.
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (status.equals("1")){
                        Toast.makeText(context, "Komentar kamu berhasil di terbitkan", Toast.LENGTH_LONG).show();
                        // After a successful post, page 1 is fetched again into a cleared adapter.
                        adapter.clear();
                        fetchComments(1);
                    }else {
                        String error_msg = jsonObject.getString("error");
                        MyApplication.showAlertDialog(error_msg,context);
                        hideProgress();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Logs, shows a toast and then an alert with Volley's message, which may be null
                // and then shows as "Error : null".
                MyApplication.logFbEvent("volley error komentar", LihatKomentarActivity.this.analyticsBundle, context);
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_LONG).show();
                MyApplication.showAlertDialog("Error : "+ error.getMessage(),context);
                hideProgress();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", apiKey);
                params.put("user_id", MyApplication.userId);
                params.put("aid", movieId);
                params.put("comment", comment64encode);
                params.put("encode", "true");

                return params;
            }

        };

        // Adding request to request queue
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(strReq, "kirim_komentar_voley");
    }

    /**
     * Same flow as sendComment, but POSTs to "action_comment_reply.php" with the parent id as
     * "kid"; on success it reloads page 1 of the main list and the replies in the open dialog.
     */
    private void sendReply(String reply, String kid) throws UnsupportedEncodingException {

        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString("m_title",movieTitle);
        analyticsBundle.putString("user_id",MyApplication.userId);
        analyticsBundle.putString("user_email",MyApplication.userEmail);
        analyticsBundle.putString("komentar_id",kid);
        MyApplication.logFbEvent("Kirim Balasan Komentar", analyticsBundle,this);
        MyApplication.logFirebaseEvent("Kirim Balasan Komentar", movieTitle);

        final String comment64encode = Base64.encodeToString(reply.getBytes("UTF-8"), Base64.DEFAULT);
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Sedang mengirim balasan komentar...");

        showProgress();

        final String apiUrl = MyApplication.getApiUrl();
        final String apiKey = MyApplication.getApiKey();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                apiUrl+"action_comment_reply.php", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                hideProgress();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (status.equals("1")){
                        Toast.makeText(context, "Balasan Komentar kamu berhasil di terbitkan", Toast.LENGTH_LONG).show();
                        adapter.clear();
                        fetchComments(1);
                        // reloadReplies was set when this dialog opened, since sendReply is only
                        // reached from the reply dialog's send button.
                        reloadReplies.run();
                    }else {
                        String error_msg = jsonObject.getString("error");
                        MyApplication.showAlertDialog(error_msg,context);
                        hideProgress();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                MyApplication.logFbEvent("volley error balasan_komentar", LihatKomentarActivity.this.analyticsBundle, context);
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_LONG).show();
                MyApplication.showAlertDialog("Error : "+ error.getMessage(),context);
                hideProgress();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to reply url
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", apiKey);
                params.put("user_id", MyApplication.userId);
                params.put("kid", kid);
                params.put("comment", comment64encode);
                params.put("encode", "true");

                return params;
            }

        };

        // Adding request to request queue
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(strReq, "kirim_balasan_komentar_voley");
    }
}
