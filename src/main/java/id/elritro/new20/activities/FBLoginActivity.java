/*
 * Signs the user in with Facebook and then registers that login with the app's own server.
 * onCreate sets up the SDK and binds the views, then starts the login button's flow at once when
 * no access token exists. A successful Facebook login, or an existing token, leads to
 * fetchProfile, whose Graph reply supplies the name, id and email for loginToServer. When the
 * server replies with status "1", the session is stored in MyApplication and MainActivity opens.
 * Failures show alert dialogs, and a missing profile sends the user to manual registration. The
 * email field is shared by onSuccess, fetchEmail and fetchProfile, whose Graph requests all run
 * asynchronously.
 */
package id.elritro.new20.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.login.widget.ProfilePictureView;
import com.google.android.gms.analytics.HitBuilders;

import app.network.ApiClient;

import id.elritro.new20.R;
import id.elritro.new20.models.DUsers;
import id.elritro.new20.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FBLoginActivity extends Activity {

    @BindView(R.id.login_button)
    LoginButton login_button;

    @BindView(R.id.picture)
    // ProfilePictureView biasanya dipake untuk tampil gambar profil dari facebook
    ProfilePictureView profilePicture;


    //login manager berperan sebagai objek yang mengatasi input dari FB
    CallbackManager callbackManager;

    // ini adalah manual deklarasi untuk membuat UNTUK variable login  ini adalah untuk fetching nya
    private String firstName, middleName, lastName, fullName, profileImage, extraInfo, email, facebookId;

    /**
     * A modal loading dialog shown while the server login runs. setCancelable(false) in onCreate
     * stops the user from dismissing it.
     */
    private ProgressDialog progressDialog;

    Bundle userParams = new Bundle();

    // variable untuk mengatasi context form
    private Context context = this;

    /**
     * Forwards the login screen's result to callbackManager. Without this, the callback registered
     * in setupLoginButton never receives success, cancel or error.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onCreate(Bundle savedInstanseState) {
        super.onCreate(savedInstanseState);

        //mengaktifkan SDK facebook app
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_fblogin);

        // digunakan untuk memicu casting xml otomatis ke View java
        ButterKnife.bind(this);

        // membuat callback manager
        callbackManager = CallbackManager.Factory.create();

        // jika membutuhkan perizinan dari facebook, isikan facebook ini "public_profile email"
        login_button.setReadPermissions("public_profile email");

        // lalu buat progress dialog yang dimana digunakan sebagai loading ketik aksi login terjadi
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        // mengeksekusi dan menunggu response dari // button click callback
        setupLoginButton();

        // bagian code untuk menyertakan report
        trackScreen();

        // start the Facebook login when there is no access token yet
        if (AccessToken.getCurrentAccessToken() == null) {
            // This runs after setupLoginButton, so the callback is already registered when the
            // click starts the flow.
            login_button.performClick();
        }
    }

    private void trackScreen() {
        MyApplication.defaultTracker.setScreenName("Login With Facebook");
        MyApplication.defaultTracker.send(new HitBuilders.ScreenViewBuilder().build());
        MyApplication.logFbEventSimple("Login With Facebook", context);
        MyApplication.logFirebaseEvent("Login With Facaebook", "No Data");
    }


    private void setupLoginButton() {
        //cek apakah user sudah login atau belum
        if (AccessToken.getCurrentAccessToken() != null) {
            // With a saved token the profile request runs straight away, so a returning user
            // reaches the server login without tapping anything.
            fetchProfile();
        }
        // kondisi ini diguanakn jika user berubah main login ke email, lalu dia ingin login ulang, maka profile harus dikenosngkan dulu!
        login_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccessToken.getCurrentAccessToken() != null) {
                    profilePicture.setProfileId(null);
                }
            }
        });


        //callback untuk loginButton
        login_button.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                // Every profile field is reset to "" first, so values from an earlier login do not
                // survive when the new profile is missing.
                email = "";
                fullName = "";
                profileImage = "";
                extraInfo = "";
                lastName = "";
                middleName = "";
                firstName = "";
                facebookId = "";

                if (AccessToken.getCurrentAccessToken() != null) {
                    // fetchEmail and fetchProfile run as separate async requests, and their
                    // replies can arrive in either order. Only fetchProfile goes on to the server
                    // login.
                    fetchEmail(AccessToken.getCurrentAccessToken());
                    fetchProfile();

                    Profile profile = Profile.getCurrentProfile();
                    // Profile.getCurrentProfile can still be null right after login, and in that
                    // case the fields stay empty.
                    if (profile != null) {
                        facebookId = profile.getId();
                        Log.e("facebook_id", facebookId);
                        firstName = profile.getFirstName();
                        Log.e("f_name", firstName);
                        middleName = profile.getMiddleName();
                        Log.e("m_name", String.valueOf(middleName));
                        lastName = profile.getLastName();
                        Log.e("l_name", lastName);
                        fullName = profile.getName();
                        Log.e("full_name", fullName);
                        profileImage = profile.getProfilePictureUri(400, 400).toString();
                        Log.e("profile_image", profileImage);
                    }
                }
            }

            @Override
            public void onError(FacebookException error) {

            }
        });
    }

    /**
     * Closes the screen 3000 ms later (3 × SECOND_IN_MILLIS), so the alert shown just before stays
     * up for that time.
     */
    private void finishDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 3 * DateUtils.SECOND_IN_MILLIS);
    }


    /**
     * Both helpers check isShowing, so repeated calls neither stack dialogs nor dismiss one twice.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    private void showProgress() {
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    /**
     * Asks the Graph API for the current user's fields and hands the result to loginToServer. It
     * needs a current access token.
     */
    public void fetchProfile() {
        // digunakan untuk request user email and name
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                JSONObject jsonData = response.getJSONObject();
                System.out.println("Json data :" + jsonData);
                try {
                    if (jsonData != null) {
                        // The email in the reply takes priority. Without one, the field value is
                        // used, which is "" after onSuccess or "-" once fetchEmail has answered.
                        String email = FBLoginActivity.this.email;
                        if (jsonData.has("email")) {
                            email = jsonData.getString("email");
                        }
                        // "id" and "name" are read with getString, so a reply missing either one
                        // throws JSONException and ends in the error alert below.
                        profilePicture.setProfileId(jsonData.getString("id"));

                        // When this MyApplication flag is set, no server login happens: an alert
                        // is shown and the screen closes three seconds later.
                        if (MyApplication.isReview) {
                            MyApplication.showAlertDialog("Sorry, Something went wrong, please try again later!", context);
                            finishDelayed();
                        } else {
                            loginToServer(jsonData.getString("name"), email, jsonData.getString("id"));
                        }
                    } else {
                        // A null reply means the Graph request failed. The user is sent to
                        // RegisterActivity and this screen closes after three seconds.
                        MyApplication.showAlertDialog("Sorry... your facebook account can't use login to this app... please use manual registration", getApplicationContext());
                        startActivity(new Intent(FBLoginActivity.this, RegisterActivity.class));
                        finishDelayed();
                    }
                } catch (JSONException e) {
                    MyApplication.showAlertDialog("Error login facebook " + e.getMessage(), context);
                    e.printStackTrace();
                }
            }
        });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,link,email,picture,gender,age_range");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private void loginToServer(String name, String email, final String facebookId) {
        progressDialog.setMessage("Please Wait...");
        showProgress();

        // The decrypted key and the signature hash go with the request, as the list screen also
        // sends them with its requests.
        String app_secret = AppUtils.decryptDefault("HhWiBKkKgmB+Gu2+5dondVfo5m+36Gz5XSx3hJgaJ9glazskeu633hHbSZseVMpL");
        // mengambil signature aplikasi yang sudah dibuat di AppUltils sebelumnya
        String hash_key = AppUtils.getAppSignatureHash(context);

        // Mempersiapkan other informations
        String gender = "Unknow";

        // bagian ApiClient adalah bagian mengembalikan nilai object
        ApiClient.createApi()
                .loginWithFacebook(
                        app_secret,
                        hash_key,
                        name,
                        email,
                        facebookId,
                        gender)
                .enqueue(new Callback<DUsers>() {
                    @Override
                    public void onResponse(Call<DUsers> call, Response<DUsers> response) {
                        hideProgress();
                        DUsers obj = response.body();
                        // A null body, as from an HTTP error, only hides the dialog and leaves the
                        // user on this screen.
                        if (obj != null) {
                            if (obj.status.equals("1")) {
                                String userId = obj.data.id;
                                String userName = obj.data.name;
                                String userImage = obj.data.image;
                                String userEmail = obj.data.email;
                                String Gender = obj.data.gender;
                                String myToken = obj.data.login_token;
                                int statusAdmin = AppUtils.parseInt(obj.data.type);
                                String expirated = obj.data.expirated;
                                String teksExpirated = obj.data.teks_expirated;
                                Boolean isExpirated = obj.data.is_expirated;


                                // The session is saved before MainActivity starts, and the user id
                                // also travels in the "user_id" intent extra.
                                MyApplication.updateUserSession(userId, userName, userEmail, userImage,Gender, myToken, statusAdmin,
                                        expirated, teksExpirated, isExpirated);
                                // pindah activity Ke MainActivity
                                Intent intent = new Intent(FBLoginActivity.this, MainActivity.class);
                                intent.putExtra("user_id", userId);
                                startActivity(intent);
                                // finish() removes the login screen, so going back from
                                // MainActivity does not return here.
                                finish();
                            } else {
                                // Any status other than "1" shows the server's own error text.
                                MyApplication.showAlertDialog(obj.error, context);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<DUsers> call, Throwable t) {
                        hideProgress();
                        MyApplication.showAlertDialog("Ada kesalahan saat mencoba login, tidak dapat terhubung ke server... silahkan coba lagi dan pastikan koneksi internet kamu aktif", context);
                    }
                });
    }


    private void fetchEmail(AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject jsonObject, GraphResponse response) {
                Log.v("LoginActivity", response.toString());

                email = "-";
                // If the reply has no "email" key, getString throws and the catch leaves the "-"
                // set above in place.
                try {
                    // A failed request answers no object: the email stays "-".
                    if (jsonObject != null) email = jsonObject.getString("email");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email,gender,age_range");
        request.setParameters(parameters);
        request.executeAsync();
    }
}
