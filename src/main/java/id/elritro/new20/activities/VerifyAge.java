/*
 * Runs the age-verification screen. On creation it asks the server whether the current user is
 * already verified and shows either the ly_sudah or the ly_verifikasi panel. From there the user
 * takes one of three routes: a Facebook login whose Graph age_range decides the result, a browser
 * page opened with an encrypted user token, or a manual route where two gallery images are picked
 * in a dialog and uploaded one after the other. The manual route relies on onActivityResult to
 * fill ktpBitmap and selfieBitmap, and on the dialog having set the preview and button fields
 * first. The shared progressDialog and the isFacebookVerify flag tie the asynchronous callbacks
 * back to the activity.
 */
package id.elritro.new20.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.login.widget.ProfilePictureView;
import com.google.android.gms.analytics.HitBuilders;

import id.elritro.new20.R;
import id.elritro.new20.utils.AppUtils;
import id.elritro.new20.utils.VolleySingleton;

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
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyAge extends AppCompatActivity {
    /**
     * Filled by user_login_now and passed to the Facebook event log in trackScreen; onCreate calls
     * user_login_now before trackScreen, so the bundle is filled when it is logged.
     */
    Bundle userData = new Bundle(); 
    private Context context = this;
    /**
     * Request codes given to startActivityForResult; onActivityResult compares requestCode against
     * these to tell which of the two pickers answered, so the two values must stay distinct.
     */
    int ktpRequestCode =55;
    int selfieRequestCode =56;
    /**
     * Built anew on each showKtpDialog call; the close button and the successful second upload
     * hide it.
     */
    Dialog ktpDialog;
    /**
     * Reset by buildQuery at its start and cleared after the first pair, so a separator goes
     * before every pair but the first.
     */
    boolean isFirstParam = true;
    String baseUrl;
    String apiKey;
    @BindView(R.id.login_button) LoginButton login_button;
    @BindView(R.id.picture) ProfilePictureView profile;
    @BindView(R.id.ly_sudah) LinearLayout ly_sudah;
    @BindView(R.id.ly_verifikasi) LinearLayout ly_verifikasi;
    /**
     * Created in verifyWithFacebook and again in setupFacebookLogin; the second instance is the
     * one registered with the login button and the one onActivityResult forwards to.
     */
    CallbackManager callbackManager; 
    private ProgressDialog progressDialog;
    private Uri selectedImageUri;
    /**
     * Set by the Facebook button and cleared by the manual route; onActivityResult forwards to
     * callbackManager only while it is true, and it only becomes true just before callbackManager
     * is created.
     */
    private Boolean isFacebookVerify = false;
    /**
     * Stay null until a picker result decodes; the send button checks both before uploadKtp runs.
     */
    Bitmap ktpBitmap;
    Bitmap selfieBitmap;
    /**
     * Looked up from the dialog layout in showKtpDialog; onActivityResult writes to them, which
     * works because the pickers are only launched from that dialog.
     */
    ImageButton ktpButton;
    ImageButton selfieButton;
    ImageView ktpPreview;
    ImageView selfiePreview;
    @OnClick(R.id.bt_close)
    public void bt_close() {
        finish();
    }
    /**
     * Handles the Facebook login result and the two gallery picks in one pass. A pick with
     * RESULT_OK and a non-null Uri is decoded into the matching bitmap, shown in its preview and
     * its pick button hidden; a cancelled pick, or one without data, leaves the earlier bitmap
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isFacebookVerify) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == ktpRequestCode && resultCode == RESULT_OK
                && null != data && data.getData() != null) {

            selectedImageUri = data.getData();
            try {
                ktpBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
                ktpPreview.setImageBitmap(ktpBitmap);
                ktpPreview.setVisibility(View.VISIBLE);
                ktpButton.setVisibility(View.GONE);
            } catch (IOException e) {
                e.printStackTrace();
                ktpPreview.setVisibility(View.GONE);
                Toast.makeText(context, "Ada kesalahan saat mengambil foto dari galeri!, silahkan coba lagi", Toast.LENGTH_LONG).show();
            }
        }

        if (requestCode == selfieRequestCode && resultCode == RESULT_OK
                && null != data && data.getData() != null) {

            selectedImageUri = data.getData();
            try {
                selfieBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
                selfiePreview.setImageBitmap(selfieBitmap);
                selfiePreview.setVisibility(View.VISIBLE);
                selfieButton.setVisibility(View.GONE);
            } catch (IOException e) {
                e.printStackTrace();
                selfiePreview.setVisibility(View.GONE);
                Toast.makeText(context, "Ada kesalahan saat mengambil foto dari galeri!, silahkan coba lagi", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * The API base URL and key are read first because checkVerifyStatus builds its request from
     * them; the Facebook SDK is initialised before the layout holding the login button is set, and
     * ButterKnife.bind must run before any bound view is touched.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseUrl = MyApplication.getApiUrl();
        apiKey = MyApplication.getApiKey();
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.verifyage);
        ButterKnife.bind(this);

        // Created before checkVerifyStatus, which shows it at once; not cancelable, so only
        // hideProgress closes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        checkVerifyStatus();

        user_login_now();

        trackScreen();
    }

    /**
     * Queues a Volley POST whose parameters travel in the query string. Status 1 with sudah 1
     * shows ly_sudah, status 1 with any other sudah shows ly_verifikasi, and any other status or
     * unparsable JSON hides both panels. For example {"status":"1","sudah":"0"} shows
     * ly_verifikasi and hides ly_sudah.
     */
    private void checkVerifyStatus() {
        progressDialog.setMessage("Loading....");
        showProgress();

        String url = baseUrl + "verify_age_cek.php?&key="+apiKey+ "&user_id=" + MyApplication.userId;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    final JSONObject objects = new JSONObject(response);
                    String status = objects.getString("status");
                    if (status.equals("1")) {
                        String sudah = objects.getString("sudah");
                        if (sudah.equals("1")){
                            //sudah verif
                            ly_sudah.setVisibility(View.VISIBLE);
                            ly_verifikasi.setVisibility(View.GONE);
                        }else{
                            //belum verif
                            ly_sudah.setVisibility(View.GONE);
                            ly_verifikasi.setVisibility(View.VISIBLE);

                        }
                        hideProgress();
                    } else {
                        ly_sudah.setVisibility(View.GONE);
                        ly_verifikasi.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Opppsss... " + objects.getString("error"), Toast.LENGTH_LONG).show();
                        hideProgress();
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Opppsss... error 6 " + e, Toast.LENGTH_LONG).show();
                    ly_sudah.setVisibility(View.GONE);
                    ly_verifikasi.setVisibility(View.GONE);
                    hideProgress();
                }
            }
        }, new Response.ErrorListener() {
            // A network or HTTP failure only shows a toast; both panels keep the visibility set in
            // the layout.
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Opppsss... error 7 : " + error.getMessage(), Toast.LENGTH_LONG).show();
                hideProgress();
            }
        });
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "is_sudah_verif");
    }
    @OnClick(R.id.btn_verif_manual)
    public void btn_verif_manual() {
        startManualVerify();
    }

    @OnClick(R.id.btn_verif_google)
    public void btn_verif_google() {
        showGoogleDialog();
    }

    /**
     * The flag is set before the login starts so the login activity's result reaches
     * callbackManager.
     */
    @OnClick(R.id.btn_verif_fb)
    public void btn_verif_fb() {
        isFacebookVerify = true;
        verifyWithFacebook();
    }

    /**
     * Clearing the flag keeps later picker results from being forwarded to the Facebook callback
     * manager.
     */
    private void startManualVerify () {
        isFacebookVerify = false;
        showKtpDialog();

    }

    /**
     * Shows progress, asks for the public_profile, email and user_age_range permissions, and
     * clicks the login button only when no access token is cached; setupFacebookLogin then checks
     * a cached token at once or waits for the login callback.
     */
    private void verifyWithFacebook() {
        progressDialog.setMessage("Memverifikasi Melalui Facebook....");
        showProgress();
        callbackManager = CallbackManager.Factory.create();
        login_button.setReadPermissions(Arrays.asList("public_profile", "email", "user_age_range"));

        if (AccessToken.getCurrentAccessToken() == null) {
            login_button.performClick();
        }
        setupFacebookLogin();
    }

    /**
     * Asks for consent before leaving the app; on Yes the encrypted user token is appended to the
     * auth page address and opened with ACTION_VIEW, on No the dialog just closes. No result of
     * the browser step is read back here.
     */
    private void showGoogleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Harap Baca!!");
        builder.setMessage("Verifikasi usia menggunakan akun google akan di arahkan ke browser, dan kami sarankan gunakan browser google chrome agar proses login ke akun google kamu lebih mudah.. jika kamu setuju kami akan mengarahkan kamu ke halaman login google dan kami akan memverifikasi usia kamu melalui akun google kamu.. jika kamu setuju klik yes....");
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String url = "https://glogin.verify.example/auth.php?token="+ MyApplication.encryptUserToken();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing
            }
        });
        builder.show();
    }

    /**
     * Both helpers check isShowing, so repeated calls from several callbacks neither stack nor
     * fail.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * With a cached token the age check starts at once; the callback is registered either way, so
     * a later login also reaches verifyFacebookAge. Cancel and error both end the activity.
     */
    private void setupFacebookLogin() {
        if (AccessToken.getCurrentAccessToken() != null) {
            verifyFacebookAge(AccessToken.getCurrentAccessToken());
        }
        callbackManager = CallbackManager.Factory.create();

        login_button.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                verifyFacebookAge(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                Toast.makeText(getApplicationContext(), "Kamu membatalkan Verifikasi Usia melalui Login Facebook", Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(getApplicationContext(), "Ada kesalahan saat login ke facebook " + error.toString(), Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    /**
     * Requests id, name, email and age_range for the token and decides by age_range.min: 18 or
     * more stores "1" via setUserAge18Plus, reports to verif_age_fb.php and closes the screen;
     * below 18 stores "2" and stays open. For example min 21 passes and min 13 fails. A missing
     * age_range or min lands in the catch, which shows an alert and stores nothing.
     */
    private void verifyFacebookAge (AccessToken newAccessToken) {
        GraphRequest request = GraphRequest.newMeRequest(newAccessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                final String TAG = "LoginActivity";
                Log.v(TAG, response.toString());
                hideProgress();
                // A failed request answers no object: it takes the way of an answer without
                // age_range.
                if (object == null) object = new JSONObject();

                try {
                    // The email value is discarded; a missing email only prints a stack trace and
                    // does not stop the age check below.
                    object.getString("email");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    hideProgress();
                    JSONObject age = object.getJSONObject("age_range");
                    int minAge = age.getInt("min");
                    if (minAge >= 18) {
                        Toast.makeText(getApplicationContext(), "Verifikasi Usia Sukses :) , Kamu sekarang sudah bisa menonton film/drama yang mengandung konten 18+, jika masih belum bisa silahkan buka ulang aplikasi DramaApp kamu", Toast.LENGTH_LONG).show();
                        MyApplication.setUserAge18Plus("1");
                        MyApplication.requestUrl(baseUrl + "verif_age_fb.php?key=" + apiKey + "&user_id=" + MyApplication.userId + "&powder=" + MyApplication.encryptApiUrl() + "&token=" + MyApplication.userToken, context);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "Maaf saat ini Usia kamu masih di bawah 18 tahun, jadi kamu belum boleh untuk menonton film/drama ini :)", Toast.LENGTH_LONG).show();
                        MyApplication.setUserAge18Plus("2");
                    }
                } catch (JSONException e) {
                    hideProgress();
                    MyApplication.showAlertDialog("Maaf sepertinya sistem verifikasi kami sedang di tangguhkan oleh pihak facebook, silahkan gunakan metode verifikasi lainya, kami mohon maaf atas ketidaknyamanan ini",context);
                    e.printStackTrace();
                }
            }
        });

        // The fields parameter limits the Graph answer to these keys; age_range must be among them
        // for the check to succeed.
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email,age_range");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Blocking HTTP helper run from the upload tasks' background threads; it is an inner class so
     * buildQuery can reach the activity's isFirstParam.
     */
    public class HttpPoster {

        /**
         * Sends postData form-encoded with 19-second connect and read timeouts and returns the
         * body only for HTTP 200, its lines joined with no separator. Any other status or any
         * exception yields an empty string, which the caller's JSON parse then rejects.
         */
        public String post(String postUrl, HashMap<String, String> postData) {
            String response = "";
            try {
                URL url = new URL(postUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(19000);
                conn.setConnectTimeout(19000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                // The body is written and the stream closed before getResponseCode, which
                // completes the request and reads the status.
                writer.write(buildQuery(postData));
                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        response += line;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }
        /**
         * Joins URL-encoded key=value pairs with &, in the HashMap's iteration order; for {key:k,
         * user_id:7} it gives key=k&user_id=7 or the reverse. An empty map gives an empty string,
         * and a null value makes URLEncoder throw.
         */
        private String buildQuery(HashMap<String, String> params) throws UnsupportedEncodingException {
            StringBuilder result = new StringBuilder();
            VerifyAge.this.isFirstParam = true;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (VerifyAge.this.isFirstParam) {
                    VerifyAge.this.isFirstParam = false;
                } else {
                    result.append("&");
                }

                result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }

            return result.toString();
        }
    }

    /**
     * Builds a fresh full-width dialog and rebinds the four picker fields to its views. The bitmap
     * fields are not cleared, so images picked in an earlier dialog still count for Send. Send
     * needs both bitmaps, and the info text opens an example page in the browser.
     */
    private void showKtpDialog(){
        ktpDialog = new Dialog(context);
        ktpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ktpDialog.setContentView(R.layout.dialog_ktp);
        ktpDialog.setCancelable(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(ktpDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        Button sendButton = ktpDialog.findViewById(R.id.bt_kirim);
        TextView infoText = ktpDialog.findViewById(R.id.txt_info);
         ktpButton = ktpDialog.findViewById(R.id.imb_ktp);
         selfieButton = ktpDialog.findViewById(R.id.imb_selfi);
         ktpPreview = ktpDialog.findViewById(R.id.img_bukti_ktp);
         selfiePreview = ktpDialog.findViewById(R.id.img_bukti_selfi);
        ImageButton close = ktpDialog.findViewById(R.id.bt_close);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ktpBitmap != null && selfieBitmap != null){
                    uploadKtp();
                }else{
                    MyApplication.showAlertDialog("Harap Pilih Foto Terlebih dahulu!",context);
                }
            }
        });
        infoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openBrowser(MyApplication.getApiUrl() + "/static/contoh-foto-ktp.php", "Contoh Foto Yang Benar", context);
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ktpDialog.hide();
            }
        });

        ktpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickKtpImage();
            }
        });

        selfieButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickSelfieImage();
            }
        });

        ktpDialog.show();
        ktpDialog.getWindow().setAttributes(lp);
    }

    /**
     * Both pickers use the same gallery intent and differ only in chooser title and request code,
     * which onActivityResult uses to route the result.
     */
    private void pickKtpImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Pilih Foto KTP kamu"), ktpRequestCode);
    }

    private void pickSelfieImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Pilih Foto Selfi kamu"), selfieRequestCode);
    }

    /**
     * Reports the screen to Analytics, Facebook and Firebase; the Facebook event carries userData,
     * so user_login_now must run first.
     */
    private void trackScreen(){
        MyApplication.defaultTracker.setScreenName("Verify Age");
        MyApplication.defaultTracker.send(new HitBuilders.ScreenViewBuilder().build());
        MyApplication.logFbEvent("Verify Age", userData,context);
        MyApplication.logFirebaseEvent("Verify Age","18+");
    }

    /**
     * Only copies the static user fields into userData; no login happens here.
     */
    public void user_login_now(){
        userData.putString("user_id", MyApplication.userId);
        userData.putString("user_name", MyApplication.userName);
        userData.putString("user_email", MyApplication.userEmail);

    }

    /**
     * Second step of the manual route, started only after the first upload reports status 1. Posts
     * the selfie with key, user_id and powder; status 1 shows a success alert, hides the dialog
     * and shows ly_sudah, another status shows the server's error, and a bad or empty answer shows
     * an alert.
     */
    public void uploadSelfie() {
        MyApplication.logFirebaseEvent("Verify Use KTP", MyApplication.userId);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        selfieBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] bytesImage = byteArrayOutputStream.toByteArray();
        // Compression and Base64 encoding run on the calling UI thread before the task starts; the
        // final string is captured by the local task class.
        final String encodedImage = Base64.encodeToString(bytesImage, Base64.DEFAULT);

        class UploadSelfieTask extends AsyncTask<Void, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // ProgressDialog.show returns a dialog already showing and replaces the shared
                // field, so the following showProgress does nothing and hideProgress later closes
                // this dialog.
                progressDialog = ProgressDialog.show(context, "Sedang mengupload foto selfi kamu, harap tunggu!", "", false, false);
                showProgress();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                hideProgress();
                try {
                    JSONObject objects = new JSONObject(s);
                    String status = objects.getString("status");

                    if (status.equals("1")) {

                        MyApplication.showAlertDialog("SUCCESS!... Biasanya proses review usia secara manual memakan waktu 1 - 24jam, jadi mohon bersabar ya :)",context);
                        ktpDialog.hide();
                        ly_sudah.setVisibility(View.VISIBLE);
                        ly_verifikasi.setVisibility(View.GONE);
                    } else {
                        MyApplication.showAlertDialog(objects.getString("error"),context);
                    }

                } catch (JSONException e) {
                    MyApplication.showAlertDialog("Sepertinya ada kesalahan saat meng-upload foto ktp kamu, silahkan laporkan ke admin, ERRORCODE611", context);
                }
            }

            @Override
            protected String doInBackground(Void... voids) {
                HttpPoster httpService = new HttpPoster();
                HashMap<String, String> postData = new HashMap<String, String>();
                postData.put("key", apiKey);
                postData.put("user_id", MyApplication.userId);
                postData.put("image", encodedImage);
                postData.put("powder", MyApplication.encryptApiUrl());

                return httpService.post(baseUrl + "/verify_age_selfi.php", postData);
            }
        }

        new UploadSelfieTask().execute();
    }

    /**
     * First step of the manual route: encodes the first image as full-quality JPEG in Base64 and
     * posts it to verify_age_ktp.php; on status 1 it starts uploadSelfie, so the selfie goes out
     * only after this image is accepted. The progress dialog closes between the two uploads and
     * the second reopens it.
     */
    public void uploadKtp() {
        MyApplication.logFirebaseEvent("Verify Use KTP", MyApplication.userId);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ktpBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] bytesImage = byteArrayOutputStream.toByteArray();
        final String encodedImage = Base64.encodeToString(bytesImage, Base64.DEFAULT);

        class UploadKtpTask extends AsyncTask<Void, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = ProgressDialog.show(context, "Sedang mengupload foto ktp, harap tunggu!", "", false, false);
                showProgress();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                hideProgress();
                try {
                    JSONObject objects = new JSONObject(s);
                    String status = objects.getString("status");

                    if (status.equals("1")) {
                        uploadSelfie();
                    } else {
                        MyApplication.showAlertDialog(objects.getString("error"),context);
                    }

                } catch (JSONException e) {
                    MyApplication.showAlertDialog("Sepertinya ada kesalahan saat meng-upload foto ktp kamu, silahkan laporkan ke admin, ERRORCODE611", context);
                }
            }

            @Override
            protected String doInBackground(Void... voids) {
                HttpPoster httpService = new HttpPoster();
                HashMap<String, String> postData = new HashMap<String, String>();
                postData.put("key", apiKey);
                postData.put("user_id", MyApplication.userId);
                postData.put("image", encodedImage);
                postData.put("powder", MyApplication.encryptApiUrl());

                return httpService.post(baseUrl + "/verify_age_ktp.php", postData);
            }
        }

        new UploadKtpTask().execute();
    }
}
