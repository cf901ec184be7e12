/*
 * A settings screen where the current user saves an email and password for logging in, sent to the
 * server in one POST. The email box starts filled with the session email. onCreate binds the
 * views, builds a progress dialog the user cannot cancel, sets up the toolbar, logs analytics and
 * computes the powder value that each save sends. The save button leads to saveFacebookLogin,
 * which shows the dialog, queues a Volley request and, on success, rewrites the session with the
 * new email while every other session value stays the same. The dialog and the two Bundles are
 * fields shared by the click path and the asynchronous callbacks.
 */
package id.elritro.new20.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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

public class ActivityFBSet extends AppCompatActivity {

    private final Activity activity = ActivityFBSet.this;
    /**
     * Set once in onCreate from MyApplication.encryptApiUrl and read by getParams when a save is
     * sent; when it comes back null, onCreate only shows a warning and the screen stays open.
     */
    String powder;

    @BindView(R.id.email_fb)
    EditText email_fb;

    @BindView(R.id.pass_fb)
    EditText pass_fb;

    /**
     * Created in onCreate, so showProgress and hideProgress need onCreate to have run first; both
     * check isShowing, so a second call in a row does nothing.
     */
    private ProgressDialog progressDialog;
    private void showProgress() {
        if (!progressDialog.isShowing()) progressDialog.show();
    }
    private void hideProgress() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    @OnClick(R.id.btn_save1)
    public void btn_save1() {
        // Both fields are read at click time and passed on with no checks, so empty text is sent
        // as it is.
        saveFacebookLogin(email_fb.getText().toString(), pass_fb.getText().toString());
    }

    /**
     * errorBundle is reused for every failed save, so each new error replaces the previous "error"
     * entry; screenBundle is filled once by trackScreen.
     */
    Bundle errorBundle = new Bundle(), screenBundle = new Bundle();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_fb);

        // Binding has to come before any use of email_fb or pass_fb, because those fields stay
        // null until ButterKnife sets them.
        ButterKnife.bind(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        setupToolbar();
        trackScreen();

        // The box starts with the email the session already holds, which the user can keep or
        // replace.
        email_fb.setText(MyApplication.userEmail);

        // powder is computed once each time the screen is created; a null result brings up the
        // alert below.
        powder = MyApplication.encryptApiUrl();
        MyApplication.getApiUrl();
        MyApplication.getApiKey();

        if(powder == null) MyApplication.showAlertDialog("Sepertinya ada kesalahan dalam menerbitkan key untuk akses api, jika ini muncul terus menerus harap laporkan ke admin", activity);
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
            getSupportActionBar().setTitle("Pengaturan Facebook Login");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    private void trackScreen(){
        screenBundle.putString("user_id", MyApplication.userId);
        screenBundle.putString("user_name", MyApplication.userName);
        screenBundle.putString("user_email", MyApplication.userEmail);

        // Event tracking
        MyApplication.defaultTracker.setScreenName("Pengaturan Facebook");
        MyApplication.defaultTracker.send(new HitBuilders.ScreenViewBuilder().build()); // Google analytic
        MyApplication.logFbEvent("Pengaturan facebook login", screenBundle, activity);
        MyApplication.logFirebaseEvent("Pengaturan facebook login", MyApplication.userId);
    }


    /**
     * Saves the email and password the user can log in with besides Facebook.
     */
    private void saveFacebookLogin(final String email_baru, final String pw_baru) {

        progressDialog.setTitle("FB Setting");
        progressDialog.setMessage("Sedang menyimpan...");
        showProgress();

        String apiUrl = MyApplication.getApiUrl();
        String apiKey = MyApplication.getApiKey();

        // The endpoint name is appended directly to the base URL, so apiUrl has to end with a path
        // separator for the joined URL to be valid.
        String url = apiUrl + "action_user_facebook.php";

        // Volley delivers both listeners on the main thread, which is why they can dismiss the
        // dialog and show alerts directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideProgress();
                        try {
                            JSONObject jObj = new JSONObject(response);
                            String status = jObj.getString("status");
                            // Only status "1" counts as success. Any other status must come with
                            // an "error" field; if it is missing, a JSONException is thrown and
                            // the catch shows a general error.
                            if (status.equals("1")) {
                                MyApplication.showAlertDialog("Sukses mengatur login facebook kamu, sekarang kamu sudah bsia login menggunakan email dan password yang kamu masukan di form ini, namun kamu juga masih tetap bisa kok untuk login menggunakan facebook selama fitur login ini masih berfungsi dengan baik :)", activity);
                                // Only the email is replaced; every other value is passed back
                                // from MyApplication as it stands, so the session keeps the same
                                // user, token and expiry data.
                                MyApplication.updateUserSession(MyApplication.userId, MyApplication.userName, email_baru, MyApplication.userImage, MyApplication.userGender, MyApplication.userToken, MyApplication.userType, MyApplication.userExpiration, MyApplication.userExpiredText, MyApplication.userIsExpired);
                            } else {
                                MyApplication.showAlertDialog(jObj.getString("error"), activity);
                                hideProgress();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            MyApplication.showAlertDialog("Ada kesalahan saat menyimpan, silahkan coba lagi", activity);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The entry is written under the same key each time before being logged,
                        // so the bundle holds only the latest error.
                        errorBundle.putString("error", error.toString());
                        MyApplication.logFbEvent("volley error save1", errorBundle, activity);
                        // The same message is shown twice, first as a toast and then in an alert
                        // dialog.
                        Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                        MyApplication.showAlertDialog("Error : " + error.getMessage(), activity);
                        hideProgress();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the form-encoded body. apiKey was captured
                // when saveFacebookLogin ran, while powder and userId are read at send time.
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", apiKey);
                params.put("powder", powder);
                params.put("email", email_baru);
                params.put("password", pw_baru);
                params.put("user_id", MyApplication.userId);
                return params;
            }
        };

        // Adding request to request queue
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "simpan_pengaturan_umum");
    }

}
