/*
 * Registration screen that checks the name, email and password fields, then sends them with the
 * spinner's selected gender through the network API. On a status of "1" it stores the returned
 * user in the session held by MyApplication and moves on to MainActivity. onCreate forwards a user
 * who is already signed in straight to MainActivity. ButterKnife binds the fields and buttons in
 * onCreate before anything reads them. The other two buttons open the Facebook and regular login
 * screens.
 */
package id.elritro.new20.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.HitBuilders;

import app.network.ApiClient;

import id.elritro.new20.R;
import id.elritro.new20.models.DUsers;
import id.elritro.new20.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends AppCompatActivity {

    @BindView(R.id.btnSignFacebook) Button btn_fb;
    @BindView(R.id.btnSignIn) Button btn_login;
    @BindView(R.id.btnSignUp) Button btn_register;

    @BindView(R.id.txt_email) EditText txt_email;
    @BindView(R.id.txt_password) EditText txt_password;
    @BindView(R.id.txt_name) EditText txt_name;

    @BindView(R.id.txt_forgot)
    TextView txt_forgot;

    @BindView(R.id.spinner1)
    Spinner spinner1;

    private ProgressDialog progressDialog;

    private final Activity activity = this;
    /**
     * A boxed Boolean that onCreate sets from MyApplication; btnSignUp unboxes it, so a null value
     * there would throw.
     */
    private Boolean isDisabled = false;

    public RegisterActivity() {
        new Bundle();
    }

    /**
     * The session uses the id "0" for no user; any other value, even an empty string, counts as
     * signed in.
     */
    private Boolean isLoggedIn() {
        return !MyApplication.userId.equals("0");
    }

    /**
     * Guarded by isShowing, so it can be called more than once without error.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    @OnClick(R.id.btnSignFacebook)
    public void btnSignFacebook() {
        startActivity(new Intent(RegisterActivity.this, FBLoginActivity.class));
    }

    @OnClick(R.id.btnSignIn)
    public void btnSignIn() {
        startActivity(new Intent(RegisterActivity.this, ActivityLogin.class));
    }

    /**
     * Runs registration. When MyApplication.isReview is set, only a generic error is shown and no
     * request is sent.
     */
    @OnClick(R.id.btnSignUp)
    public void btnSignUp() {
        if (!validateForm()) {
            return;
        }

        if (isDisabled) {

            MyApplication.showAlertDialog("Sorry, Something went wrong, please try again later!", RegisterActivity.this);
        } else {

            // Reaching this line means the form check above has passed; the gender is the
            // spinner's selected item as text.
            registerUser(txt_name.getText().toString(), txt_email.getText().toString(), txt_password.getText().toString(), spinner1.getSelectedItem().toString());

        }
    }

    /**
     * progressDialog is built right after binding, before any click can reach registerUser, which
     * uses it. The redirect for a signed-in user comes last, after screen tracking has already
     * run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);


        ButterKnife.bind(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        setupToolbar();
        trackScreen();

        getSharedPreferences("MY_DATA_ELRITRO_ID_PLUS", MODE_PRIVATE);

        // Read once per creation; a later change in MyApplication does not affect this screen.
        isDisabled = MyApplication.isReview;

        if (isLoggedIn()) {
            startActivity(new Intent(RegisterActivity.this, MainActivity.class));
            finish();

        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {

            getSupportActionBar().setTitle("Sign Up");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    private void trackScreen() {
        MyApplication.defaultTracker.setScreenName("Register Screen");
        MyApplication.defaultTracker.send(new HitBuilders.ScreenViewBuilder().build());
        MyApplication.logFirebaseEvent("Register Screen", "No Data");
    }

    /**
     * Checks each rule without stopping at the first failure, so every field shows its error at
     * once. An empty email fails both email checks, and the later "Please input valid email!" text
     * replaces the first message on the field.
     */
    public boolean validateForm() {
        boolean valid = true;

        if (txt_name.getText().toString().isEmpty()) {
            txt_name.setError("Please Fill out this field");
            valid = false;
        }

        if (txt_email.getText().toString().isEmpty()) {
            txt_email.setError("Please Fill out this field");
            valid = false;
        }

        if (txt_password.getText().toString().isEmpty()) {
            txt_password.setError("Please Fill out this field");
            valid = false;
        }

        if (isValidEmail(txt_email.getText().toString()) == false){
            txt_email.setError("Please input valid email!");
            valid = false;
        }

        return valid;
    }

    /**
     * Accepts any text that contains "@", e.g. "a@" passes and "abc" fails.
     */
    public boolean isValidEmail(String email) {
        if (email.contains("@")) {
            return true;
        } else {

            return false;
        }
    }

    /**
     * Shows the dialog and sends the fields asynchronously; both callbacks hide the dialog first.
     * A body with status "1" signs the user in: the returned fields go to updateUserSession, with
     * type parsed by AppUtils into isfacebook, and MainActivity opens with user_id before this
     * screen finishes. Any other body shows its error text, and a null body shows nothing.
     */
    private void registerUser(String name, String email, String password, String gender) {

        progressDialog.setMessage("Registering...");
        showProgress();

        Call<DUsers> call = ApiClient.createApi().register(AppUtils.decryptDefault("HhWiBKkKgmB+Gu2+5dondVfo5m+36Gz5XSx3hJgaJ9glazskeu633hHbSZseVMpL"), AppUtils.getAppSignatureHash(activity), name, email, password, gender);
        call.enqueue(new Callback<DUsers>() {
            @Override
            public void onResponse(Call<DUsers> call, Response<DUsers> response) {

                hideProgress();

                DUsers resp = response.body();
                if (resp != null && resp.status.equals("1")) {

                    String user_id = resp.data.id;
                    String user_fullname = resp.data.name;
                    String user_image = resp.data.image;
                    String user_email = resp.data.email;
                    String user_gender = resp.data.gender;
                    String login_token = resp.data.login_token;

                    int isfacebook = AppUtils.parseInt(resp.data.type);

                    MyApplication.updateUserSession(user_id, user_fullname, user_email, user_image, user_gender, login_token, isfacebook, resp.data.expirated,resp.data.teks_expirated,resp.data.is_expirated);

                    Intent i = new Intent(RegisterActivity.this, MainActivity.class);
                    i.putExtra("user_id", user_id);
                    startActivity(i);
                    MyApplication.ignoreMessage("Json data : " + resp.data);

                    finish();
                } else if (resp != null) {

                    MyApplication.showAlertDialog(resp.error, activity);

                }
            }

            @Override
            public void onFailure(Call<DUsers> call, Throwable t) {

                hideProgress();

                // Reached when the request could not complete, such as with no connection; the
                // user sees a connection alert and stays on the form.
                MyApplication.showAlertDialog("Ada kesalahan saat mencoba login, tidak dapat terhubung ke server... silahkan coba lagi dan pastikan koneksi internet kamu aktif, jika masalah ini masih kamu alami, silahkan kontak kami mellaui tombol Live Chat, untuk mendapatkan bantuan :)", activity);

            }
        });
    }
}
