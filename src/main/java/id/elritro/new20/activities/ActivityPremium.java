/*
 * Lets a signed-in user pick a payment method and a billing cycle, then asks the server to create
 * an invoice. On create it reads the stored user (an id of "0" opens WelcomeActivity), then posts
 * to a method-status endpoint whose reply sets one enabled flag per method, shows the method cards
 * and loads their images. Tapping an enabled card records a method code, swaps to the duration
 * panel and fetches prices into the spinner, whose selection sets selectedCycle. The premium
 * button refuses while the cycle is still "not", otherwise it posts method, cycle and user id and
 * opens TagihanActivity on success. All three requests share one ProgressDialog.
 */
package id.elritro.new20.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.analytics.HitBuilders;

import id.elritro.new20.R;
import id.elritro.new20.utils.AppUtils;
import id.elritro.new20.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPremium extends AppCompatActivity {
    /**
     * Kept as a field so the anonymous Volley and dialog listeners can pass this activity as a
     * Context, where a bare this would mean the listener.
     */
    private final Activity activity = this;
    /**
     * Filled by user_login_now with the user's id, name and email plus an "Upgrade Premium"
     * marker, and sent with both the screen-view and invoice events.
     */
    Bundle analyticsParams = new Bundle();
    private String apiKey;
    private String baseUrl;
    @BindView(R.id.ly_durasi) LinearLayout ly_durasi;
    @BindView(R.id.ly_metode) LinearLayout ly_metode;
    @BindView(R.id.metode1) CardView metode1;
    @BindView(R.id.metode2) CardView metode2;
    @BindView(R.id.metode3) CardView metode3;

    @BindView(R.id.bt_premium) AppCompatButton bt_premium;
    @BindView(R.id.bt_batal) AppCompatButton bt_batal;

    @BindView(R.id.gambarMetode1) ImageView gambarMetode1;
    @BindView(R.id.gambarMetode2) ImageView gambarMetode2;
    @BindView(R.id.gambarMetode3) ImageView gambarMetode3;
    @BindView(R.id.gambarMetode4) ImageView gambarMetode4;
    @BindView(R.id.gambarMetode5) ImageView gambarMetode5;
    @BindView(R.id.gambarMetode6) ImageView gambarMetode6;
    @BindView(R.id.gambarMetode7) ImageView gambarMetode7;
    @BindView(R.id.gambarMetode8) ImageView gambarMetode8;
    @BindView(R.id.gambarMetode9) ImageView gambarMetode9;

    @BindView(R.id.daftar_harga) Spinner daftar_harga;

    @BindView(R.id.bt_keunggulan_premium) AppCompatButton bt_keunggulan_premium;
    @BindView(R.id.loading) LinearLayout loading;
    @BindView(R.id.cv_info_premium) CardView cv_info_premium;
    @BindView(R.id.cv_bosan_iklan) CardView cv_bosan_iklan;

    /**
     * "not" is the no-choice value: bt_premium shows an alert instead of creating an invoice while
     * it holds it, and the spinner's placeholder row maps back to it.
     */
    private String selectedCycle = "not";
    /**
     * Stays "0" until a method card is tapped; each card writes its own code ("1" to "9"), which
     * is sent as metode to both the price and invoice requests.
     */
    private String selectedMethod = "0";
    /**
     * These image URLs are built when the object is created, before onCreate runs, from
     * MyApplication.getApiUrl(); they are only loaded into the card images after the status
     * request succeeds.
     */
    private String imageGooglePlay = MyApplication.getApiUrl() + "/static/images/pembayaran/gp.jpg";
    private String imageBank = MyApplication.getApiUrl() + "/static/images/pembayaran/bank.jpg";
    private String imagePulsa = MyApplication.getApiUrl() + "/static/images/pembayaran/tfpulsa.jpg";
    private String imageGopay = MyApplication.getApiUrl() + "/static/images/pembayaran/gopay.jpg";
    private String imageOvo = MyApplication.getApiUrl() + "/static/images/pembayaran/ovo.png";
    private String imageIndomaret = MyApplication.getApiUrl() + "/static/images/pembayaran/indomaret.jpg";
    private String imageAlfamart = MyApplication.getApiUrl() + "/static/images/pembayaran/alfamart.jpg";
    private String imageQris = MyApplication.getApiUrl() + "/static/images/pembayaran/qris.png";
    private String imageDana = MyApplication.getApiUrl() + "/static/images/pembayaran/dana.png";

    private ProgressDialog progressDialog;
    private String userId;
    /**
     * Default title, replaced in onCreate when the intent carries "text_nya"; used both for the
     * toolbar title and the premium button text.
     */
    private String premiumTitle = "Upgrade Premium";

    // Spinner labels and the matching cycle ids; index 0 is the "not" placeholder
    final List<String> priceLabels = new ArrayList<>();
    /**
     * Parallel to priceLabels: the label at index i describes the cycle id at index i, so the
     * spinner position can be used directly as an index here.
     */
    final List<String> priceIds = new ArrayList<>();

    /**
     * Each flag starts true and is overwritten from the status reply; a card's click handler reads
     * only the current value, so a true flag lets the card open the price list.
     */
    Boolean googlePlayEnabled = true;
    Boolean bankEnabled = true;
    Boolean pulsaEnabled = true;
    Boolean gopayEnabled = true;
    Boolean ovoEnabled = true;
    Boolean indomaretEnabled = true;
    Boolean alfamartEnabled = true;
    Boolean qrisEnabled = true;
    Boolean danaEnabled = true;
    /**
     * Set from the "is_bosan" intent extra, absent meaning false.
     */
    Boolean isBosan = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);
        ButterKnife.bind(this);

        isBosan = getIntent().getBooleanExtra("is_bosan", false);

        // Swaps the two cards so cv_bosan_iklan is shown in place of cv_info_premium.
        if (isBosan) {
            cv_bosan_iklan.setVisibility(View.VISIBLE);
            cv_info_premium.setVisibility(View.GONE);
        }

        // Runs first because it sets userId and analyticsParams; finish() inside it does not
        // return from onCreate, so the steps below still run after a redirect to WelcomeActivity.
        user_login_now();
        baseUrl = MyApplication.getApiUrl();
        apiKey = MyApplication.getApiKey();

        // Single dialog reused by loadPrices, createInvoice and the retry path, each resetting its
        // message and cancelability before showing it.
        progressDialog = new ProgressDialog(this);

        if (getIntent().hasExtra("text_nya")) {
            this.premiumTitle = getIntent().getStringExtra("text_nya");
        }

        // Hidden until loadPaymentMethods gets a successful reply and makes it visible again.
        ly_metode.setVisibility(View.GONE);

        loadPaymentMethods();

    }

    @OnClick(R.id.bt_batal)
    public void bt_batal() {
        // Returns from the duration panel to the method cards; selectedCycle and the spinner keep
        // their current values, so a cycle chosen earlier is still set.
        ly_metode.setVisibility(View.VISIBLE);
        ly_durasi.setVisibility(View.GONE);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @OnClick(R.id.bt_keunggulan_premium)
    public void bt_keunggulan_premium() {
        // Opens baseUrl + "/static/premium.php" through AppUtils.openBrowser with its own page
        // title.
        AppUtils.openBrowser(baseUrl + "/static/premium.php", "Kelebihan Akun Premium", activity);
    }

    @OnClick(R.id.bt_premium)
    public void bt_premium() {
        // Blocks the invoice until a real spinner row has been chosen; picking the placeholder row
        // puts "not" back here.
        if (selectedCycle.equals("not")) {
            MyApplication.showAlertDialog("Harap pilih siklus pembayaran kamu, klik  pilih siklus pembayaran", activity);
        } else {
            createInvoice();
        }

    }

    /**
     * Called only from the status success path, so the toolbar title and up arrow appear once that
     * reply has arrived.
     */
    public void setupToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(premiumTitle);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    /**
     * Copies the user fields from MyApplication into userId and the analytics bundle; a user id of
     * "0" is treated as not signed in and sends the user to WelcomeActivity.
     */
    public void user_login_now() {
        String uid = MyApplication.userId;
        String uemail = MyApplication.userEmail;
        String uname = MyApplication.userName;
        userId = uid;
        analyticsParams.putString("user_id", uid);
        analyticsParams.putString("user_name", uname);
        analyticsParams.putString("user_email", uemail);
        analyticsParams.putString("Upgrade Premium", "yes");
        if (userId.equals("0")) {
            startActivity((new Intent(activity, WelcomeActivity.class)));
            finish();
        }

    }

    /**
     * Same pattern as the other eight card handlers: if the method's flag is true, store its code,
     * hide the cards, show the duration panel and load that method's prices; otherwise show a
     * closed-method alert and leave the panels as they are.
     */
    @OnClick(R.id.metode1)
    public void metode1_click() {
        if (bankEnabled) {
            selectedMethod = "1";
            ly_durasi.setVisibility(View.VISIBLE);
            ly_metode.setVisibility(View.GONE);
            loadPrices();
        }else{
            MyApplication.showAlertDialog("Pembayaran menggunakan metode transfer bank saat ini di tutup sementara sampai waktu yang tidak di tentukan", activity);
        }
    }

    @OnClick(R.id.metode2)
    public void metode2_click() {
        if (pulsaEnabled) {
            selectedMethod = "2";
            ly_durasi.setVisibility(View.VISIBLE);
            ly_metode.setVisibility(View.GONE);
            loadPrices();
        }else{
            MyApplication.showAlertDialog("Pembayaran menggunakan metode transfer pulsa saat ini di tutup sementara sampai waktu yang tidak di tentukan", activity);
        }
    }

    @OnClick(R.id.metode3)
    public void metode3_click() {
        if (googlePlayEnabled) {
            selectedMethod = "3";
            ly_durasi.setVisibility(View.VISIBLE);
            ly_metode.setVisibility(View.GONE);
            loadPrices();
        }else{
            MyApplication.showAlertDialog("Pembayaran menggunakan metode Google Play saat ini di tutup sementara sampai waktu yang tidak di tentukan", activity);
        }
    }

    @OnClick(R.id.metode4)
    public void metode4_click() {
        if (gopayEnabled) {
            selectedMethod = "4";
            ly_durasi.setVisibility(View.VISIBLE);
            ly_metode.setVisibility(View.GONE);
            loadPrices();
        }else{
            MyApplication.showAlertDialog("Pembayaran menggunakan metode GO-PAY saat ini di tutup sementara sampai waktu yang tidak di tentukan", activity);
        }
    }

    @OnClick(R.id.metode5)
    public void metode5_click() {
        if (ovoEnabled) {
            selectedMethod = "5";
            ly_durasi.setVisibility(View.VISIBLE);
            ly_metode.setVisibility(View.GONE);
            loadPrices();
        }else{
            MyApplication.showAlertDialog("Pembayaran menggunakan metode OVO saat ini di tutup sementara sampai waktu yang tidak di tentukan", activity);
        }
    }

    @OnClick(R.id.metode6)
    public void metode6_click() {
        if (indomaretEnabled) {
            selectedMethod = "6";
            ly_durasi.setVisibility(View.VISIBLE);
            ly_metode.setVisibility(View.GONE);
            loadPrices();
        }else{
            MyApplication.showAlertDialog("Pembayaran menggunakan metode Indomaret saat ini di tutup sementara sampai waktu yang tidak di tentukan", activity);
        }
    }

    @OnClick(R.id.metode7)
    public void metode7_click() {
        if (alfamartEnabled) {
            selectedMethod = "7";
            ly_durasi.setVisibility(View.VISIBLE);
            ly_metode.setVisibility(View.GONE);
            loadPrices();
        }else{
            MyApplication.showAlertDialog("Pembayaran menggunakan metode Alfamart saat ini di tutup sementara sampai waktu yang tidak di tentukan", activity);
        }
    }

    @OnClick(R.id.metode8)
    public void metode8_click() {
        if (qrisEnabled) {
            selectedMethod = "8";
            ly_durasi.setVisibility(View.VISIBLE);
            ly_metode.setVisibility(View.GONE);
            loadPrices();
        }else{
            MyApplication.showAlertDialog("Pembayaran menggunakan metode QRIS saat ini di tutup sementara sampai waktu yang tidak di tentukan", activity);
        }
    }

    @OnClick(R.id.metode9)
    public void metode9_click() {
        if (danaEnabled) {
            selectedMethod = "9";
            ly_durasi.setVisibility(View.VISIBLE);
            ly_metode.setVisibility(View.GONE);
            loadPrices();
        }else{
            MyApplication.showAlertDialog("Pembayaran menggunakan metode DANA saat ini di tutup sementara sampai waktu yang tidak di tentukan", activity);
        }
    }

    /**
     * Shown whenever a price load fails. "No" only closes the dialog; "Yes" calls loadPrices,
     * which has already shown the progress dialog, then these lines replace its message and stop
     * touches outside from closing it.
     */
    private void showRetryDialog() {
        new AlertDialog.Builder(this).setTitle("Error").setMessage("Ada kesalahan saat memuat daftar harga, apakah kamu ingin mencoba lagi??").setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityPremium.this.loadPrices();
                ActivityPremium.this.progressDialog.setCanceledOnTouchOutside(false);
                ActivityPremium.this.progressDialog.setCancelable(false);
                ActivityPremium.this.progressDialog.setMessage("Sedang memuat data...");
                ActivityPremium.this.showProgress();
            }
        }).show();
    }

    /**
     * Checks isShowing, so the error paths can call it more than once, or when nothing is shown,
     * without effect.
     */
    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void loadPaymentMethods() {
        // Key and user id are sent as query parameters on a POST with no body.
        StringRequest custom = new StringRequest(Request.Method.POST, baseUrl + "payment_method_status.php?key=" + apiKey + "&user_id=" + MyApplication.userId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject resp = new JSONObject(response);
                    // Only status "1" counts as success; any other value falls through to the
                    // alert with the server's "error" text.
                    if (resp.getString("status").equals("1")) {
                        loading.setVisibility(View.GONE);

                        // getBoolean throws JSONException if a key is missing or not a boolean,
                        // which lands in the catch branch and leaves the method panel hidden.
                        googlePlayEnabled = resp.getBoolean("google");
                        gopayEnabled = resp.getBoolean("gopay");
                        bankEnabled = resp.getBoolean("bank");
                        pulsaEnabled = resp.getBoolean("pulsa");
                        ovoEnabled = resp.getBoolean("ovo");
                        indomaretEnabled = resp.getBoolean("indomaret");
                        alfamartEnabled = resp.getBoolean("alfamart");
                        qrisEnabled = resp.getBoolean("qris");
                        danaEnabled = resp.getBoolean("dana");

                        ly_metode.setVisibility(View.VISIBLE);

                        bt_premium.setText(premiumTitle);
                        AppUtils.loadImage(activity, gambarMetode1, imageBank);
                        AppUtils.loadImage(activity, gambarMetode2, imagePulsa);
                        AppUtils.loadImage(activity, gambarMetode3, imageGooglePlay);
                        AppUtils.loadImage(activity, gambarMetode4, imageGopay);
                        AppUtils.loadImage(activity, gambarMetode5, imageOvo);
                        AppUtils.loadImage(activity, gambarMetode6, imageIndomaret);
                        AppUtils.loadImage(activity, gambarMetode7, imageAlfamart);
                        AppUtils.loadImage(activity, gambarMetode8, imageQris);
                        AppUtils.loadImage(activity, gambarMetode9, imageDana);

                        // The return below skips the failure alert; the loading view is hidden
                        // only on this path.
                        setupToolbar();
                        trackScreenView();
                        return;
                    }
                    // getString("error") also throws when the reply has no error text, sending
                    // control to the catch branch's alert instead.
                    MyApplication.showAlertDialog("Sepertinya ada kesalahan saat mencoba mengambil data metode pembayaran!, pastikan koneksi kamu stabil, ERRORCODE175 atau error " + resp.getString("error"), activity);
                    dismissProgress();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissProgress();
                    MyApplication.showAlertDialog("Sepertinya ada kesalahan saat mencoba mengambil data metode pembayaran!, pastikan koneksi kamu stabil, ERRORCODE177", activity);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyApplication.showAlertDialog("Sepertinya ada kesalahan saat memproses upgrade premium kamu!, pastikan koneksi kamu stabil, ERRORCODE176", activity);
                dismissProgress();
            }
        });
        // Queued through the shared VolleySingleton under the tag "load_metode"; the reply arrives
        // later on the listeners above.
        VolleySingleton.getInstance(this.getApplicationContext()).addToRequestQueue(custom, "load_metode");
    }

    /**
     * Shows a non-cancelable progress dialog, then requests the price list for the current
     * selectedMethod and rebuilds the spinner from it.
     */
    private void loadPrices() {
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Sedang Mengambil daftar harga....");
        showProgress();

        StringBuilder sb = new StringBuilder();
        sb.append(baseUrl);
        sb.append("get_harga.php?key=");
        sb.append(apiKey);
        sb.append("&metode=");
        sb.append(selectedMethod);

        StringRequest custom = new StringRequest(Request.Method.POST, sb.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);

                    if (json.getString("status").equals("1")) {
                        daftar_harga.setVisibility(View.VISIBLE);
                        JSONArray json_data = json.getJSONArray("data");

                        // Clearing first keeps rows from piling up when the user goes back and
                        // picks another method, which calls this again.
                        priceLabels.clear();
                        priceIds.clear();

                        // Row 0 is always the placeholder mapped to "not". Example: data [{id:"3",
                        // harga_rp:"10.000", judul:"1 Bulan"}] gives labels ["Klik untuk…",
                        // "(10.000) 1 Bulan"] and ids ["not", "3"].
                        priceLabels.add("Klik untuk memilih Siklus Pembayaran");
                        priceIds.add("not");

                        for (int i = 0; i < json_data.length(); i++) {
                            JSONObject pricing = json_data.getJSONObject(i);
                            String price_item = "(" + pricing.getString("harga_rp") + ") " + pricing.getString("judul");
                            priceLabels.add(price_item);
                            priceIds.add(pricing.getString("id"));
                        }

                        setupPriceSpinner();
                        dismissProgress();
                        return;
                    }

                    // A reply whose status is not "1" is treated like a network failure and offers
                    // a retry.
                    showRetryDialog();
                    dismissProgress();
                } catch (JSONException exception) {
                    exception.printStackTrace();
                    dismissProgress();
                    showRetryDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showRetryDialog();
                dismissProgress();
            }
        });
        VolleySingleton.getInstance(this.getApplicationContext()).addToRequestQueue(custom, "get_episodes");
    }

    /**
     * Logs the invoice event before sending, then shows a cancelable progress dialog and posts
     * method, cycle and user id with is_new=1.
     */
    private void createInvoice() {
        MyApplication.logFbEvent("User create invoice", this.analyticsParams, this.activity);
        MyApplication.logFirebaseEvent("User create invoice", MyApplication.userId);

        progressDialog.setCancelable(true);
        progressDialog.setMessage("Sedang membuat tagihan....");
        showProgress();

        StringBuilder sb = new StringBuilder();
        sb.append(baseUrl);
        sb.append("action_premium.php?key=");
        sb.append(apiKey);
        sb.append("&metode=");
        sb.append(selectedMethod);
        sb.append("&siklus=");
        sb.append(selectedCycle);
        sb.append("&user_id=");
        sb.append(MyApplication.userId);
        sb.append("&is_new=1");

        StringRequest custom = new StringRequest(Request.Method.POST, sb.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getString("status").equals("1")) {
                        // Throws if the invoice id is missing from the response
                        json.getString("id_tagihan");
                        // The dialog is closed only after the invoice id check has passed, so a
                        // reply without one reaches the catch branch's alert instead.
                        dismissProgress();
                        Toast.makeText(activity, "Tagihan kamu berhasil di buat, silahkan lakukan pembayaran!", Toast.LENGTH_LONG).show();

                        // Starts TagihanActivity without finishing this one, so going back returns
                        // to this screen.
                        Intent intent = new Intent(activity, TagihanActivity.class);
                        activity.startActivity(intent);
                    } else {
                        MyApplication.showAlertDialog("Sepertinya ada kesalahan saat memproses upgrade/perpanjang premium kamu!, pastikan koneksi kamu stabil, ERRORCODE175 atau error " + json.getString("error"), activity);
                        dismissProgress();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissProgress();
                    MyApplication.showAlertDialog("Sepertinya ada kesalahan saat memproses upgrade/perpanjang premium kamu!, pastikan koneksi kamu stabil, ERRORCODE177", activity);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyApplication.showAlertDialog("Sepertinya ada kesalahan saat memproses upgrade premium kamu!, pastikan koneksi kamu stabil, ERRORCODE176", activity);
                dismissProgress();
            }
        });
        VolleySingleton.getInstance(this.getApplicationContext()).addToRequestQueue(custom, "proses_upgrade");
    }

    /**
     * Checks isShowing so that callers such as the retry path can call it even when loadPrices has
     * already shown the dialog.
     */
    private void showProgress() {
        if (!this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }
    }

    /**
     * Builds a new adapter over priceLabels on each successful load and maps each selected
     * position to the id at the same index in priceIds.
     */
    private void setupPriceSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_ku, priceLabels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        daftar_harga.setAdapter(adapter);
        daftar_harga.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                selectedCycle = priceIds.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Called once the method status has loaded: sets the analytics screen name, sends a
     * screen-view hit, and logs the same event to the two other loggers with the user data.
     */
    private void trackScreenView() {
        MyApplication.defaultTracker.setScreenName("Upgrade Premium");
        MyApplication.defaultTracker.send(new HitBuilders.ScreenViewBuilder().build());
        MyApplication.logFbEvent("Upgrade Premium", this.analyticsParams, this);
        MyApplication.logFirebaseEvent("Upgrade Premium", MyApplication.userId);
    }
}
