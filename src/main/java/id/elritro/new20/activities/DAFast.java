package id.elritro.new20.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;

import id.elritro.new20.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows the Fast+ download links for the video passed in the intent extras. Users who see ads get
 * the links only after a rewarded ad; a granted reward is recorded per day in shared preferences.
 */
public class DAFast extends DownloadLinksActivity {

    @BindView(R.id.rl_tonton_iklan) RelativeLayout rl_tonton_iklan;
    @BindView(R.id.rl_download_browser) RelativeLayout rl_download_browser;
    @BindView(R.id.rl_download_dirrect) RelativeLayout rl_download_dirrect;
    @BindView(R.id.rl_download_info) RelativeLayout rl_download_info;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    private String preferencesName = "catatan_iklan_download_fast";
    /**
     * Today in yyyy/MM/dd form, the key under which a granted reward is stored as "1".
     */
    private String dateKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupDownload(R.layout.activity_download_dafast, "Download Fast+", "Download Fast+");

        preferences = getSharedPreferences(preferencesName, MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        dateKey = new SimpleDateFormat("yyyy/MM/dd").format(new Date());

        if (MyApplication.showAds) {
            loadBanner();
            // The links stay hidden until today's reward is granted.
            if (preferences.getString(dateKey, "0").equals("1")) {
                rl_tonton_iklan.setVisibility(View.GONE);
                requestDownloadLink();
            } else {
                pb_main.setVisibility(View.GONE);
                rl_tonton_iklan.setVisibility(View.VISIBLE);
            }
        } else {
            premiumFlag = "yes";
            rl_download_info.setVisibility(View.GONE);
            rl_tonton_iklan.setVisibility(View.GONE);
            requestDownloadLink();
        }
    }

    @Override
    void showLinks(boolean visible) {
        rl_download_browser.setVisibility(visible ? View.VISIBLE : View.GONE);
        rl_download_dirrect.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    void requestDownloadLink() {
        requestLinks("generate_link_cdn.php", "",
                "Maaf!, sepertinya video untuk download fast+ ini belum tersedia, silahkan coba lagi nanti!", "#code702");
    }

    /**
     * Marks today as rewarded (commit writes at once), then shows the links.
     */
    @Override
    void onRewardSuccess() {
        preferencesEditor.putString(dateKey, "1");
        preferencesEditor.commit();
        rl_tonton_iklan.setVisibility(View.GONE);

        requestDownloadLink();

        Toast.makeText(this, "Reward berhasil!!!, kamu sudah bisa download sepuasnya menggunakan fast+ untuk hari ini!", Toast.LENGTH_LONG).show();
    }
}
