/*
 * The sign-in screen. It checks that both text fields are filled, then sends the email and
 * password, with an app key and the app's signature hash, through a Retrofit client. On success it
 * stores the returned user in the session and opens MainActivity. onCreate binds the views, builds
 * a progress dialog the user cannot cancel, logs analytics, copies the maintenance flag from
 * MyApplication.isReview, and goes straight to MainActivity when a session already exists. The
 * other controls open registration, the Facebook sign-in screen, password recovery or live chat.
 * The progress dialog is shared by the click path, the network callbacks and onDestroy.
 */
package id.elritro.new20.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.network.ApiClient;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.HitBuilders;

import id.elritro.new20.R;
import id.elritro.new20.models.DUsers;
import id.elritro.new20.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityLogin extends AppCompatActivity {

    private final Activity activity = ActivityLogin.this;

    Bundle errorBundle = new Bundle();
    /**
     * The session counts as logged out only when userId is exactly "0"; any other value means
     * logged in.
     */
    private boolean isLoggedIn() {
        return !MyApplication.userId.equals("0");
    }

    private ProgressDialog progressDialog;

    private void showProgress() {
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    @BindView(R.id.btnSignIn)
    Button btn_login;

    @BindView(R.id.btnSignUp)
    Button btn_register;

    @BindView(R.id.btnSignFacebook)
    Button btn_fb;

    @BindView(R.id.txt_email)
    EditText txt_email;

    @BindView(R.id.txt_password)
    EditText txt_password;

    @BindView(R.id.txt_forgot)
    TextView txt_forgot;

    /**
     * Copied once in onCreate; while true, login_click shows an alert instead of calling the
     * server.
     */
    private Boolean maintenance;

    @OnClick(R.id.btnSignIn)
    public void login_click() {

        // Validation runs first, so the maintenance alert appears only after both fields are
        // filled.
        if (!validateForm()) return;

        if( maintenance ) {
            MyApplication.showAlertDialog("Sorry, Something went wrong, please try again later!, you can contact us use Live chat", activity);
        } else {
            performLogin(txt_email.getText().toString(), txt_password.getText().toString());
        }

    }

    @OnClick(R.id.btnSignUp)
    public void btnSignUp() {
        startActivity(new Intent(ActivityLogin.this, RegisterActivity.class));
    }

    @OnClick(R.id.btnSignFacebook)
    public void btnSignFacebook() {
        startActivity(new Intent(ActivityLogin.this, FBLoginActivity.class));
    }

    @OnClick(R.id.txt_forgot)
    public void txt_forgot() {
        // Event tracking
        MyApplication.logFbEventSimple("Click Forgot Password", activity);
        MyApplication.logFirebaseEvent("Click Forgot Password", "No Data");
        startActivity(new Intent(ActivityLogin.this, ForgotActivity.class));
    }

    @OnClick(R.id.btn_live_chat)
    public void btn_live_chat() {
        AppUtils.identifyIntercomUser();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        setupToolbar();
        trackScreen();

        getSharedPreferences("MY_DATA_ELRITRO_ID_PLUS", MODE_PRIVATE);

        maintenance = MyApplication.isReview;

        // This check comes after setup, so a returning user is sent straight to MainActivity;
        // finish removes the login screen from the back stack.
        if (isLoggedIn()) {
            startActivity(new Intent(ActivityLogin.this, MainActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here stops the dialog from outliving the activity if the activity closes
        // while a request is still running.
        hideProgress();
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void setupToolbar() {
        androidx.appcompat.widget.Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Login");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    private void trackScreen(){
        // Event tracking
        MyApplication.defaultTracker.setScreenName("Login Screen");
        MyApplication.defaultTracker.send(new HitBuilders.ScreenViewBuilder().build()); // Google analytic
        MyApplication.logFbEventSimple("Login Screen", activity);
        MyApplication.logFirebaseEvent("Login Screen", "No Data");
    }

    private void performLogin(final String email, final String password) {
        progressDialog.setMessage("Logging you in...");
        showProgress();

        // The first argument is an app key decrypted at call time and the second is the installed
        // app's signature hash. The call runs asynchronously, and Retrofit delivers its callbacks
        // on the main thread.
        ApiClient.createApi().login(AppUtils.decryptDefault("HhWiBKkKgmB+Gu2+5dondVfo5m+36Gz5XSx3hJgaJ9glazskeu633hHbSZseVMpL"), AppUtils.getAppSignatureHash(activity), email, password).enqueue(new Callback<DUsers>() {
            @Override
            public void onResponse(Call<DUsers> call, Response<DUsers> response) {
                hideProgress();

                // Retrofit leaves body null for non-success HTTP responses, so those also end up
                // in the generic connection error below.
                if (response.body() != null) {
                    DUsers results = response.body();
                    // Only status "1" counts as success; any other value shows the error text the
                    // server sent back.
                    if (results != null && results.status.equals("1")) {

                        String user_id = results.data.id;
                        String user_name = results.data.name;
                        String user_email = results.data.email;
                        String user_image = results.data.image;
                        String user_gender = results.data.gender;
                        String token = results.data.login_token;
                        // The type comes back as text and goes into the session as an int via
                        // AppUtils.parseInt.
                        int user_type = AppUtils.parseInt(results.data.type);
                        String user_expired = results.data.expirated;
                        String user_expired_text = results.data.teks_expirated;
                        Boolean user_is_expired = results.data.is_expirated;

                        // update user session
                        MyApplication.updateUserSession(user_id, user_name, user_email, user_image, user_gender, token, user_type, user_expired, user_expired_text, user_is_expired);

                        // jump to main activity
                        Intent intent = new Intent(ActivityLogin.this, MainActivity.class);
                        // user_id is also passed as an intent extra, so MainActivity receives it
                        // along with the session.
                        intent.putExtra("user_id", user_id);
                        startActivity(intent);

                        MyApplication.ignoreMessage("Json data : " + results.data);

                        // finish
                        ActivityLogin.this.finish();
                    } else {
                        MyApplication.showAlertDialog(results.error, activity);
                    }
                } else {
                    MyApplication.showAlertDialog("#Errorcode900, tidak dapat terhubung ke server!", activity);
                }
            }

            @Override
            public void onFailure(Call<DUsers> call, Throwable t) {
                hideProgress(); // hide progress
                // The throwable's message is appended to the help text so the user sees the cause.
                MyApplication.showAlertDialog("Ada kesalahan saat mencoba login, tidak dapat terhubung ke server... silahkan coba lagi dan pastikan koneksi internet kamu aktif, jika masalah ini masih kamu alami, silahkan kontak kami mellaui tombol Live Chat, untuk mendapatkan bantuan :) " + t.getMessage(), activity); // koneksi error
             }
        });
    }

    /**
     * Both fields are checked rather than stopping at the first, so each empty one gets its own
     * error mark. Text is not trimmed, so spaces count as filled. Example: an empty email with
     * password "abc" marks only the email and returns false.
     */
    public boolean validateForm() {

        boolean valid = true;

        if (txt_email.getText().toString().isEmpty()) {
            txt_email.setError("Please Fill out this field");
            valid = false;
        }

        if (txt_password.getText().toString().isEmpty()) {
            txt_password.setError("Please Fill out this field");
            valid = false;
        }

        return valid;
    }

}
