/*
 * Password-reset screen: the reset button posts the entered email with Volley to the API's forgot
 * endpoint and shows the server's reply in an alert. onCreate binds views through ButterKnife,
 * creates the progress dialog that both request listeners use, sets up the toolbar and logs the
 * screen. A user who is already logged in is sent to MainActivity. The review flag copied from
 * MyApplication makes the button show a generic error alert instead of sending anything.
 */
package id.elritro.new20.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.analytics.HitBuilders;

import id.elritro.new20.R;
import id.elritro.new20.utils.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotActivity extends AppCompatActivity {
    /**
     * Filled by ForgotActivity_ViewBinding when ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.btnReset)
    Button btn_reset;
    @BindView(R.id.txt_email)
    EditText txt_email;
    private ProgressDialog progressDialog;
    private final Activity activity = this;
    /**
     * Copied from MyApplication.isReview in onCreate and unboxed by resetpw, so onCreate must run
     * before any click.
     */
    private Boolean isDisabled;

    /**
     * A user id of "0" means nobody is logged in; any other value counts as logged in.
     */
    private Boolean isLoggedIn() {

        if (MyApplication.userId.equals("0")) {
            return false;
        }

        return true;
    }

    /**
     * The isShowing guards make show and dismiss harmless to repeat, so one response can call
     * dismissProgress twice.
     */
    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);
        ButterKnife.bind(this);
        // Must exist before any click, because showProgress and dismissProgress use it without a
        // null check.
        progressDialog = new ProgressDialog(this);
        // Cannot be cancelled, so it stays up until the response or error listener dismisses it.
        progressDialog.setCancelable(false);

        setupToolbar();

        trackScreen();

        getSharedPreferences("MY_DATA_ELRITRO_ID_PLUS", MODE_PRIVATE);
        isDisabled = MyApplication.isReview;

        // Runs after the toolbar and tracking setup, so the screen is still logged before a
        // logged-in user is sent to MainActivity.
        if (isLoggedIn()) {
            startActivity(new Intent(this, id.elritro.new20.activities.MainActivity.class));
            finish();
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @OnClick(R.id.btnReset)
    public void resetpw() {

        // An empty email stops here with an error on the field; the review flag is checked only
        // after input passes.
        if (!validateInput()) {
            return;
        }
        if (isDisabled) {
            MyApplication.showAlertDialog("Sorry, Something went wrong, please try again later!", this);
        } else {
            resetLink(txt_email.getText().toString());
        }
    }

    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Lupa Password");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    /**
     * Sends a POST to action_forgot.php under the configured API URL, with the API key in the
     * query string. Volley calls getParams to build the form body from the email and
     * MyApplication.encryptApiUrl().
     */
    private void resetLink(final String email) {
        progressDialog.setMessage("Sedang mengirim link ke email kamu...");
        showProgress();

        final String api_url = MyApplication.getApiUrl();
        final String api_key = MyApplication.getApiKey();

        StringRequest request = new StringRequest(Request.Method.POST, api_url + "action_forgot.php?key=" + api_key,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Dismissed before parsing, so malformed JSON still clears the dialog
                        // before the generic alert appears.
                        dismissProgress();
                        try {
                            JSONObject json = new JSONObject(response);
                            // Status "1" means the link was sent, and the reply's email field goes
                            // into the message. Any other status shows the server's error text,
                            // and a missing key throws JSONException.
                            if (json.getString("status").equals("1")) {
                                MyApplication.showAlertDialog("Link untuk reset password kamu sudah di kirim ke email " + json.getString("email") + ", silahkan cek email kamu", activity);
                            } else {
                                MyApplication.showAlertDialog(json.getString("error"), activity);
                                dismissProgress();
                            }
                        } catch (JSONException e) {
                            MyApplication.showAlertDialog("Ada kesalahan saat mencoba mengirim email, silahkan coba lagi", activity);
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Runs on a network failure or an HTTP error status and shows the same
                        // generic message as a parse failure.
                        MyApplication.showAlertDialog("Ada kesalahan saat mencoba mengirim email, silahkan coba lagi", activity);
                        dismissProgress();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                params.put("powder", MyApplication.encryptApiUrl());
                return params;
            }
        };

        // Access the RequestQueue through your singleton class.
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request, "login");
    }

    private void trackScreen() {
        MyApplication.defaultTracker.setScreenName("Forgot Screen");
        MyApplication.defaultTracker.send(new HitBuilders.ScreenViewBuilder().build());
        MyApplication.logFbEventSimple("Forgot Password",activity);
        MyApplication.logFirebaseEvent("Forgot Password","No Data");
    }

    /**
     * Only an empty field fails and gets an error mark; any non-empty text passes, whatever its
     * format.
     */
    public boolean validateInput() {
        Boolean result = true;
        if (txt_email.getText().toString().isEmpty()) {
            txt_email.setError("Please Fill out this field");
            result = false;
        }
        return result;
    }
}
