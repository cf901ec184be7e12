/*
 * Runs the profile-settings screen. It fills the form from the user fields held in MyApplication,
 * then sends profile and password changes as Volley form POSTs and updates the stored session when
 * the reply's "status" is "1". A photo from the camera (request code 7) or the gallery (code 8)
 * goes through onActivityResult into selectedBitmap, and uploadPhoto compresses it, Base64-encodes
 * it and posts it from an AsyncTask through HttpPostClient. The notification and modern-player
 * switches write to the prefs opened in onCreate, and the notification switch also follows the
 * "update_all_category" topic. All network paths share the progressDialog field, and onCreate must
 * bind views and open prefs before any handler runs.
 */
package id.elritro.new20.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.SearchRecentSuggestions;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.messaging.FirebaseMessaging;

import id.elritro.new20.R;
import id.elritro.new20.utils.SearchRecentHistory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySetting extends AppCompatActivity {

    /**
     * Filled once in onCreate from MyApplication. The photo upload reads all three, while the
     * Volley requests read only powderKey from here and fetch the api key again themselves.
     */
    String apiKey, baseUrl, powderKey;
    @BindView(R.id.txt_email)
    EditText txt_email;
    @BindView(R.id.txt_name)
    EditText txt_name;

    /**
     * Kept as a named Context because inside the anonymous listeners and the local task class
     * `this` refers to the inner object.
     */
    private final Activity activity = this;
    /**
     * Reused by both Volley error listeners, so each failure overwrites the single "error" entry
     * before it is logged.
     */
    Bundle errorBundle = new Bundle();
    Bundle analyticsBundle = new Bundle();
    /**
     * buildQuery reads this flag to leave the "&" separator off the first pair it writes, and
     * clears it at that point.
     */
    boolean firstEntry = true;

    /**
     * Holds the Uri of the last image returned by the gallery picker.
     */
    private Uri galleryUri;
    /**
     * Created in onCreate and used by showProgress and hideProgress. uploadPhoto replaces it with
     * a new dialog, so later calls act on that one.
     */
    private ProgressDialog progressDialog;
    /**
     * Set by onActivityResult just before uploadPhoto reads it. It stays null until a pick
     * succeeds.
     */
    Bitmap selectedBitmap;


    /**
     * Opened in onCreate. The switch handlers and the two init methods all read or write it, so it
     * must be set before they run.
     */
    SharedPreferences prefs;
    /**
     * One editor is kept for the activity's lifetime; each switch handler puts a value and commits
     * through it.
     */
    SharedPreferences.Editor prefsEditor;

    @BindView(R.id.txt_info_notif)
    TextView txt_info_notif;
    @BindView(R.id.txt_new_pass)
    EditText txt_new_pass;
    @BindView(R.id.txt_old_pass)
    EditText txt_old_pass;

    @BindView(R.id.l_user_image)
    ImageView l_image;
    @BindView(R.id.btn_unnotif)
    AppCompatButton btn_unnotif;
    @BindView(R.id.sw_notif_all)
    SwitchCompat sw_notif_all;
    @BindView(R.id.sw_modern_player)
    SwitchCompat sw_modern_player;
    @BindView(R.id.btn_notif)
    AppCompatButton btn_notif;

    private SharedPreferences searchPrefs;

    /**
     * Makes the switch and the Firebase topic match the stored "notification_on" value. It
     * defaults to true, so with no stored value the device subscribes. setChecked here does not
     * fire the switch's click handler, so the method does not call itself back.
     */
    private void updateNotifSubscription() {
        if (Boolean.valueOf(prefs.getBoolean("notification_on", true))) {
            FirebaseMessaging.getInstance().subscribeToTopic("update_all_category");
            sw_notif_all.setChecked(true);
            MyApplication.ignoreMessage("subs : update_all_category");
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("update_all_category");
            sw_notif_all.setChecked(false);
            MyApplication.ignoreMessage("unsubs : update_all_category");
        }
    }

    /**
     * The history key is overwritten with "" rather than removed, so
     * readers find an empty value, not a missing key.
     */
    private void clearSearchPrefs() {
        searchPrefs = activity.getSharedPreferences("PREF_RECENT_SEARCH_ELRITRO", MODE_PRIVATE);
        SharedPreferences.Editor editor = searchPrefs.edit();
        String historyKey = "_SEARCH_HISTORY_KEY_ELRITRO";

        editor.putString(historyKey, "");
        editor.apply();
    }

    private void hideProgress() {
        // The guard keeps dismiss from being called on a dialog that is already hidden. The Volley
        // callbacks may call this more than once per request.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showProgress() {
        // Skips show when the dialog is already up, so a second request started while one is
        // pending does not show it again.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @OnClick(R.id.btn_clear_search)
    public void btn_clear_search() {
        // The mode must match the mode the suggestions provider under SearchRecentHistory.AUTHORITY
        // was set up with. Both the provider history and the app's own prefs copy are cleared.
        SearchRecentSuggestions suggestions =
                new SearchRecentSuggestions(this, SearchRecentHistory.AUTHORITY,
                        SearchRecentHistory.DATABASE_MODE_QUERIES);
        suggestions.clearHistory();
        clearSearchPrefs();

        // The alert appears only after both clears have been started. clearHistory and apply do
        // not report success here.
        MyApplication.showAlertDialog("Berhasil membersihkan riwayat pencarian kamu :)", activity);

    }

    @OnClick(R.id.btn_foto)
    public void btn_foto() {

        MyApplication.logFirebaseEvent("Ganti Foto", MyApplication.userId);

        // The list order fixes the meaning of the click position: index 0 opens the camera, and
        // any other index opens the gallery.
        List<CharSequence> options = new ArrayList<CharSequence>();
        options.add("Ambil Dari Kamera...");
        options.add("Ambil Dari Galery...");

        CharSequence[] items = options.toArray(new CharSequence[options.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Ambil Foto Dari");
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int pos) {
                if (pos == 0) {
                    openCamera();
                } else {
                    openGallery();
                }
            }

        });
        builder.show();
    }

    @OnClick(R.id.btn_notif)
    public void btn_notif() {

        // Passes true to MyApplication.setNotification, then shows the "off" button and hides this
        // one through updateNotifButtons.
        Boolean notificationEnabled = true;
        MyApplication.setNotification(notificationEnabled);
        updateNotifButtons(notificationEnabled);

    }

    @OnClick(R.id.btn_save1)
    public void btn_save1() {

        MyApplication.logFirebaseEvent("Pengaturan Umum Save", MyApplication.userId);

        // Only an empty string fails; the text is not trimmed, so a field holding "  " passes. The
        // first empty field gets the error mark and the method returns, so at most one field is
        // flagged per tap.
        if (txt_email.getText().toString().isEmpty()) {
            txt_email.setError("Please Fill out this field");
            return;
        } else if (txt_name.getText().toString().isEmpty()) {
            txt_name.setError("Please Fill out this field");
            return;
        }

        saveProfile(txt_name.getText().toString(), txt_email.getText().toString());

    }

    @OnClick(R.id.btn_save2)
    public void btn_save2() {

        MyApplication.logFirebaseEvent("ganti Password", MyApplication.userId);

        // Here only the email and new-password fields are checked; the old-password text is passed
        // on as typed.
        if (txt_email.getText().toString().isEmpty()) {
            txt_email.setError("Please Fill out this field");
            return;
        } else if (txt_new_pass.getText().toString().isEmpty()) {
            txt_new_pass.setError("Please Fill out this field");
            return;
        }

        changePassword(txt_old_pass.getText().toString(), txt_new_pass.getText().toString());

    }

    @OnClick(R.id.btn_unnotif)
    public void btn_unnotif() {

        // Mirror of btn_notif: stores false and swaps the buttons back.
        Boolean currentNotifValue = false;
        MyApplication.setNotification(currentNotifValue);
        updateNotifButtons(currentNotifValue);
    }

    // Request code 7 comes from the camera, 8 from the gallery picker
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result with no picture, is ignored silently. A camera asked for no
        // output file hands its picture back as the "data" extra, with no data Uri.
        if (requestCode == 7 && resultCode == Activity.RESULT_OK && data != null && (data.getData() != null || data.hasExtra("data"))) {
            Uri uri = data.getData();
            try {
                // With a data Uri the full image is decoded through the content resolver.
                // Otherwise the Bitmap in the "data" extra is used, which may be null and is then
                // reported as invalid.
                selectedBitmap = uri != null ? MediaStore.Images.Media.getBitmap(getContentResolver(), uri) : data.getParcelableExtra("data");
                if (selectedBitmap != null) {
                    uploadPhoto();
                } else {
                    MyApplication.showAlertDialog("Sepertinya gambar tidak valid!", activity);
                }
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(activity, "Ada kesalahan saat mengambil foto!, silahkan coba lagi", Toast.LENGTH_LONG).show();
            }
        }
        // This is a separate if, but since the two request codes differ, at most one branch runs
        // per result.
        if (requestCode == 8 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            galleryUri = data.getData();
            try {
                selectedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), galleryUri);
                if (selectedBitmap != null) {
                    uploadPhoto();
                } else {
                    MyApplication.showAlertDialog("Sepertinya gambar tidak valid!", activity);
                }
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(activity, "Ada kesalahan saat mengambil foto dari galeri!, silahkan coba lagi", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be inflated before ButterKnife.bind looks them up by id; until the bind step,
        // every @BindView field is null.
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);

        // Built before any click handler can run showProgress. setCancelable(false) keeps back
        // presses from closing it while a request is pending.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        setupToolbar();
        trackProfileScreen();

        // txtUserId is bound like the other views, even though its field is declared further down.
        txtUserId.setText("User ID Kamu : " + MyApplication.userId);
        txt_email.setText(MyApplication.userEmail);
        txt_name.setText(MyApplication.userName);

        // Glide loads the stored image address, crops it to a circle through CircleTransform, and
        // draws it into l_image.
        DrawableTypeRequest<String> image_load = Glide.with(this).load(MyApplication.userImage);
        image_load.transform(new BitmapTransformation[] { new id.elritro.new20.utils.CircleTransform(activity) });
        image_load.into(l_image);

        powderKey = MyApplication.encryptApiUrl();
        baseUrl = MyApplication.getApiUrl();
        apiKey = MyApplication.getApiKey();

        // A null key only raises an alert. The screen stays usable, and later requests still send
        // the null value as "powder".
        if (powderKey == null) {
            MyApplication.showAlertDialog("Sepertinya ada kesalahan dalam menerbitkan key untuk akses api, jika ini muncul terus menerus harap laporkan ke admin", activity);
        }

        // The buttons follow MyApplication.notificationEnabled, while the switch below follows the
        // stored "notification_on" pref, so the two views have separate sources.
        updateNotifButtons(MyApplication.notificationEnabled);
        // Must come before updateNotifSubscription and initModernPlayerSwitch, which read prefs,
        // and before any switch tap uses prefsEditor.
        prefs = getSharedPreferences("MY_DATA_ELRITRO_ID_PLUS", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        updateNotifSubscription();

        initModernPlayerSwitch();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves exactly like the system back button.
        onBackPressed();
        return true;
    }

    @BindView(R.id.txtUserId)
    TextView txtUserId;

    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null, so the title and up-button setup is skipped in that
        // case.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Pengaturan Profil");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    @OnClick(R.id.sw_modern_player)
    public void sw_modern_player() {
        // The click handler runs after the switch has toggled, so isChecked already holds the new
        // state the user chose.
        if (sw_modern_player.isChecked()) {
            prefsEditor.putBoolean("modern_player", true);
        } else {
            prefsEditor.putBoolean("modern_player", false);

        }
        Toast.makeText(activity, "Berhasil Menyimpan Konfigurasi Pemutar Video Modern", Toast.LENGTH_SHORT).show();
        // commit writes to disk synchronously on the main thread. Its boolean result is ignored,
        // and the toast above is shown whether or not the write succeeds.
        prefsEditor.commit();
    }

    @OnClick(R.id.sw_notif_all)
    public void sw_notif_all() {

        if (sw_notif_all.isChecked()) {
            Toast.makeText(activity, "Notifikasi Hidup, kamu akan mendapatkan notifikasi ketika ada film atau drama baru di streamhub.example", Toast.LENGTH_LONG).show();

            // Stores the choice first, then changes the topic subscription, so the next onCreate's
            // updateNotifSubscription repeats the same topic call.
            prefsEditor.putBoolean("notification_on", true);
            prefsEditor.commit();
            prefs.edit().commit();

            FirebaseMessaging.getInstance().subscribeToTopic("update_all_category");
            MyApplication.ignoreMessage("subs : update_all_category");

        } else {
            Toast.makeText(activity, "Notifikasi Mati, kamu tidak akan mendapatkan notifikasi ketika ada film atau drama baru di streamhub.example", Toast.LENGTH_LONG).show();

            prefsEditor.putBoolean("notification_on", false);
            prefsEditor.commit();
            prefs.edit().commit();

            FirebaseMessaging.getInstance().unsubscribeFromTopic("update_all_category");
            MyApplication.ignoreMessage("unsubs : update_all_category");
        }
    }

    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 8);
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // No output file is passed, so a camera app returns its picture in the "data" extra;
        // onActivityResult handles that case.
        startActivityForResult(intent, 7);
    }


    private void trackProfileScreen() {

        // The same bundle of id, name and email is sent with the screen event through logFbEvent.
        // A Google Analytics screen view and a Firebase event are sent alongside it.
        analyticsBundle.putString("user_id", MyApplication.userId);
        analyticsBundle.putString("user_name", MyApplication.userName);
        analyticsBundle.putString("user_email", MyApplication.userEmail);

        MyApplication.defaultTracker.setScreenName("Pengaturan Profile");
        MyApplication.defaultTracker.send(new HitBuilders.ScreenViewBuilder().build());
        MyApplication.logFbEvent("Pengaturan Profile", analyticsBundle, activity);
        MyApplication.logFirebaseEvent("Pengaturan Profile", MyApplication.userId);
    }

    void initModernPlayerSwitch() {
        // Defaults to true, so with no stored value the switch starts on.
        if (Boolean.valueOf(prefs.getBoolean("modern_player", true))) {
            sw_modern_player.setChecked(true);
        } else {
            sw_modern_player.setChecked(false);

        }
    }


    private void updateNotifButtons(Boolean notificationEnabled) {
        // Exactly one of the two buttons is visible at a time, and the text below them matches the
        // state.
        if (notificationEnabled) {
            btn_unnotif.setVisibility(View.VISIBLE);
            btn_notif.setVisibility(View.GONE);
            txt_info_notif.setText("Saat ini fitur notifikasi kamu aktif, kamu akan mendapatkan notifikasi setiap ada film/drama terbaru.");
        } else {
            btn_unnotif.setVisibility(View.GONE);
            btn_notif.setVisibility(View.VISIBLE);
            txt_info_notif.setText("Saat ini status notifikasi kamu tidak aktif, jadi saat ada film/drama baru yang kami upload kamu tidak akan mendapatkan notifikas, jika ingin mendapatkan notifikasi silahkan klik tombol di bawah ini");
        }
    }

    /**
     * Posts name and email as form fields through the shared Volley queue. On status "1" it
     * rewrites the session with the new name and email and keeps every other session field from
     * MyApplication. A reply that is not JSON, or has no "status", is only printed to the log.
     */
    private void saveProfile(final String name, final String email) {

        progressDialog.setTitle("Profile");
        progressDialog.setMessage("Sedang menyimpan...");
        showProgress();

        // This local copy of the api key shadows the field of the same name set in onCreate.
        final String apiKey = MyApplication.getApiKey();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                MyApplication.getApiUrl() + "action_user_setting.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        hideProgress();
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // The status is compared as the string "1". A missing key throws
                            // JSONException, which the catch below handles.
                            if (jsonObject.getString("status").equals("1")) {

                                MyApplication.showAlertDialog("Sukses mengubah profil umum kamu!, untuk perubaha di aplikasi silahkan buka ulang aplikasi kamu", activity);
                                // Only name and email change; every other argument is passed back
                                // unchanged from MyApplication.
                                MyApplication.updateUserSession(MyApplication.userId, name, email, MyApplication.userImage, MyApplication.userGender, MyApplication.userToken, MyApplication.userType, MyApplication.userExpiration, MyApplication.userExpiredText, MyApplication.userIsExpired);


                            } else {
                                MyApplication.showAlertDialog(jsonObject.getString("error"), activity);
                                hideProgress();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                errorBundle.putString("error", volleyError.toString());
                MyApplication.logFbEvent("volley error save1", errorBundle, activity);
                Toast.makeText(getApplicationContext(), volleyError.getMessage(), Toast.LENGTH_LONG).show();
                MyApplication.showAlertDialog("Error : " + volleyError.getMessage(), activity);
                hideProgress();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("key", apiKey);
                params.put("powder", powderKey);
                params.put("email", email);
                params.put("nama", name);
                params.put("user_id", MyApplication.userId);
                return params;
            }

        };

        id.elritro.new20.utils.VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "simpan_pengaturan_umum");
    }

    /**
     * Same request flow as saveProfile, against the password endpoint. On success the reply's
     * "login_token" replaces the stored session token.
     */
    private void changePassword(final String oldPassword, final String newPassword) {

        progressDialog.setTitle("Ganti Password");
        progressDialog.setMessage("Sedang Mengganti password...");
        showProgress();

        final String apiKey = MyApplication.getApiKey();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                MyApplication.getApiUrl() + "action_user_change_pass.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        hideProgress();
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.getString("status").equals("1")) {

                                MyApplication.showAlertDialog("Sukses mengubah password akun kamu!", activity);
                                // The success alert is already shown at this point. If
                                // "login_token" is missing, getString throws and the session keeps
                                // the old token.
                                String newToken = jsonObject.getString("login_token");

                                MyApplication.updateUserSession(MyApplication.userId, MyApplication.userName, MyApplication.userEmail, MyApplication.userImage, MyApplication.userGender, newToken, MyApplication.userType, MyApplication.userExpiration, MyApplication.userExpiredText, MyApplication.userIsExpired);


                            } else {
                                MyApplication.showAlertDialog(jsonObject.getString("error"), activity);
                                hideProgress();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                errorBundle.putString("error", volleyError.toString());
                MyApplication.logFbEvent("volley error save2", errorBundle, activity);
                Toast.makeText(getApplicationContext(), volleyError.getMessage(), Toast.LENGTH_LONG).show();
                MyApplication.showAlertDialog("Error : " + volleyError.getMessage(), activity);
                hideProgress();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("key", apiKey);
                params.put("powder", powderKey);
                params.put("old_pass", oldPassword);
                params.put("new_pass", newPassword);
                params.put("user_id", MyApplication.userId);
                return params;
            }

        };

        id.elritro.new20.utils.VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "ganti_password");
    }

    /**
     * JPEG quality 20 on the 0–100 scale shrinks the payload before Base64 grows it by 4/3. For
     * example, 30,000 bytes become 40,000 characters. Base64.DEFAULT also adds a
     * newline every 76 characters, about 527 more here.
     */
    public void uploadPhoto() {

        byte[] byteArray;

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // compress writes JPEG bytes into the in-memory stream. The original bitmap is left as it
        // is.
        selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 20, stream);
        byteArray = stream.toByteArray();
        final String encodedImage;
        encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);

        // onPreExecute and onPostExecute run on the UI thread, and doInBackground runs the
        // blocking HTTP post off it. The Base64 string is captured as a final local.
        class PhotoUploadTask extends AsyncTask<Void, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Replaces the activity's progressDialog field with a new, non-cancelable dialog,
                // which onPostExecute then dismisses.
                progressDialog = ProgressDialog.show(activity, "Sedang mengunggah foto..!", "Please Wait", false, false);
            }

            @Override
            protected String doInBackground(Void... v) {

                HttpPostClient httpPostClient = new HttpPostClient();
                HashMap<String, String> postDataParams = new HashMap<String, String>();
                postDataParams.put("key", apiKey);
                postDataParams.put("image", encodedImage);
                postDataParams.put("powder", powderKey);
                postDataParams.put("user_id", MyApplication.userId);

                // The request is built from baseUrl, not MyApplication.getApiUrl() as the Volley
                // calls do.
                return httpPostClient.post(baseUrl + "/action_user_change_photo.php", postDataParams);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                progressDialog.dismiss();
                try {
                    // post returns "" on a non-200 reply or any exception. new JSONObject("")
                    // throws JSONException, so those failures land in the catch and show the error
                    // alert.
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("status").equals("1")) {
                        MyApplication.showAlertDialog("SUKSES!... Foto profile kamu berhasil di ganti!, untuk bisa merubah foto di aplikasi kamu harus membuka ulang aplikasi streamhub.example", activity);
                        String new_image = jsonObject.getString("new_image");
                        MyApplication.updateUserSession(MyApplication.userId, MyApplication.userName, MyApplication.userEmail, new_image, MyApplication.userGender, MyApplication.userToken, MyApplication.userType, MyApplication.userExpiration, MyApplication.userExpiredText, MyApplication.userIsExpired);
                    } else {
                        MyApplication.showAlertDialog(jsonObject.getString("error"), activity);
                    }
                } catch (JSONException e) {
                    MyApplication.showAlertDialog("Sepertinya ada kesalahan, silahkan laporkan ke admin, ERRORCODE611", activity);
                }
            }
        }
        new PhotoUploadTask().execute();
    }

    /**
     * Declared as an inner, non-static class so buildQuery can reach the activity's firstEntry
     * field.
     */
    public class HttpPostClient {

        public String post(String serviceUrl, HashMap<String, String> postDataParams) {

            String result = "";
            try {
                URL url = new URL(serviceUrl);

                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                // Both the connect and read timeouts are 19,000 ms. A timeout becomes an
                // exception, which the catch turns into an empty result.
                httpURLConnection.setReadTimeout(19000);
                httpURLConnection.setConnectTimeout(19000);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);

                OutputStream os = httpURLConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // The body is the urlencoded pairs written as UTF-8. Closing the stream here,
                // before getResponseCode, sends the request.
                writer.write(buildQuery(postDataParams));
                writer.flush();
                writer.close();
                os.close();

                int responseCode = httpURLConnection.getResponseCode();
                // Only HTTP 200 is read. Any other status returns "", just like a failure.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                    final StringBuilder sb = new StringBuilder();
                    String line;
                    // readLine drops line breaks, so a reply like {"status":\n"1"} is joined as
                    // {"status":"1"}, which still parses as JSON.
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }
                    result = sb.toString();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        private String buildQuery(HashMap<String, String> params) throws UnsupportedEncodingException {

            StringBuilder postData = new StringBuilder();

            // HashMap iteration order is unspecified, so the pairs can appear in any order in the
            // body.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (firstEntry) firstEntry = false;
                else postData.append("&");

                // Both key and value are form-encoded. Base64 characters such as "+", "/", "=" and
                // the newlines become escapes; for example, "a+b=" becomes "a%2Bb%3D".
                postData.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                postData.append("=");
                postData.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            return postData.toString();
        }

    }

}
