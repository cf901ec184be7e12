/*
 * Handles a tapped notification: logs the open with the user id, open_id and action, then either
 * loads the movie by id and opens its detail screen, or falls back to MainActivity. Every path
 * finishes this activity, either at once or when the network callback returns. eventBundle is
 * filled once in onCreate and reused by the callbacks, so the error events carry the same fields.
 */
package id.elritro.new20.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.network.ApiClient;

import id.elritro.new20.models.Movies;
import id.elritro.new20.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Opened by a tapped push notification. The service only ever sends action "0" (its default),
 * with open_id "0" for text notifications: action "0" with a movie id opens that movie, anything
 * else opens MainActivity.
 */
public class OpenNotification extends AppCompatActivity {

    private Context context = this;
    private ProgressDialog progressDialog;
    /**
     * Shared by onCreate and both network callbacks, so any key added in a callback stays in it.
     */
    Bundle eventBundle = new Bundle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String openId = getIntent().getStringExtra("open_id");
        String action = getIntent().getStringExtra("action");
        if (action == null) {
            // A notification with no action extra is treated as action "0", so open_id alone is
            // enough to open a movie.
            action = "0";
        }

        eventBundle.putString("user_id", MyApplication.userId);
        eventBundle.putString("open_id", openId);
        eventBundle.putString("action", action);
        MyApplication.logFbEvent("open_notification", eventBundle, context);

        // For example, open_id "1234" with no action opens movie 1234. An open_id of "0", empty or
        // missing, or any action other than "0", goes to MainActivity.
        if (action.equals("0") && openId != null && !openId.isEmpty() && !openId.equals("0")) {
            openMovie(openId);
        } else {
            startActivity(new Intent(context, MainActivity.class));
            finish();
        }
    }

    /**
     * A missing body, or one whose id is "0", counts as a failed lookup.
     */
    private void openMovie(final String movieId) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Membuka movie...");
        // Not cancelable, so the user cannot dismiss it while the request runs. It is closed by
        // hideProgress in either callback or in onDestroy.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The movie request sends a key string passed through decryptDefault, the app's
        // signing-certificate hash and the movie id.
        Call<Movies> call = ApiClient.createApi().getMovie(AppUtils.decryptDefault("HhWoWDmHtyF+Zw1+8ebxhFtm5v+14Ss0LSv2nAmwE3foygvhjj359fUwGFpbKZbL"), AppUtils.getAppSignatureHash(context), movieId);
        // Retrofit runs the call in the background and delivers these callbacks on the main
        // thread, so they can touch the dialog and show toasts directly.
        call.enqueue(new Callback<Movies>() {
            @Override
            public void onResponse(Call<Movies> call, Response<Movies> response) {
                hideProgress();
                Movies movie = response.body();
                if (movie != null && movie.id != null && !movie.id.equals("0")) {
                    MyApplication.logFirebaseEvent("open_notification", movieId);
                    // The context is this activity, so start inside AppUtils adds no NEW_TASK flag
                    // and the detail screen opens in this task.
                    AppUtils.openMovieDetail(context, movie);
                } else {
                    MyApplication.logFbEvent("error_open_notification movie", eventBundle, context);
                    Toast.makeText(context, "Movie tidak ditemukan, silahkan coba kembali", Toast.LENGTH_LONG).show();
                }
                // Runs on both branches, so this screen closes whether the movie opened or only
                // the toast was shown.
                finish();
            }

            @Override
            public void onFailure(Call<Movies> call, Throwable t) {
                hideProgress();
                // This writes into the shared bundle, adding the failure message, which can be
                // null, to the fields set in onCreate.
                eventBundle.putString("error", t.getMessage());
                MyApplication.logFbEvent("error_open_notification", eventBundle, context);
                Toast.makeText(context, "Tidak dapat terhubung ke server, pastikan koneksi internet kamu aktif", Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed here too, so it does not outlive an activity destroyed before
        // the response arrives.
        hideProgress();
    }
}
