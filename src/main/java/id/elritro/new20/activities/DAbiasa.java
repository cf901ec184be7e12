package id.elritro.new20.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import id.elritro.new20.R;
import id.elritro.new20.models.Download_biasa;
import id.elritro.new20.utils.DownloadHistoryStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Shows the normal download links for the video passed in the intent extras. Users who see ads
 * may download MyApplication.downLimitBasic different videos a day; a rewarded ad clears the day's
 * count.
 */
public class DAbiasa extends DownloadLinksActivity {

    @BindView(R.id.ly_main) LinearLayout ly_main;
    @BindView(R.id.button2) Button button2;
    @BindView(R.id.download_dibatasi) RelativeLayout ly_download_dibatasi;
    private String historyPrefix = "catatan_download_biasa";
    private String storagePrefix = "storage_download_biasa";
    private String todayDate, videoAid, episodeNumber, alternativeLink;
    /**
     * False while today's limit is reached; requestDownloadLink then shows the limit panel instead
     * of calling the server.
     */
    private Boolean canDownload = true;
    private DownloadHistoryStore downloadHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupDownload(R.layout.activity_download_dabiasa, "Download", "Download Biasa");

        /*catatan tanggal*/
        todayDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The history key carries the date, so the count starts fresh every day.
        downloadHistory = new DownloadHistoryStore(context, storagePrefix, historyPrefix + todayDate);

        videoAid = getIntent().getStringExtra("aid");
        episodeNumber = getIntent().getStringExtra("ep");
        alternativeLink = getIntent().getStringExtra("link_alternatif");
        if (videoAid == null) {
            videoAid = "0";
        }
        if (episodeNumber == null) {
            episodeNumber = "0";
        }

        ly_download_dibatasi.setVisibility(View.GONE);

        // Only users who see ads are limited; the history is checked before the request because
        // requestDownloadLink reads canDownload.
        if (MyApplication.showAds) {
            saveDownloadHistory();
            loadBanner();
        } else {
            premiumFlag = "yes";
        }
        requestDownloadLink();
    }

    @OnClick(R.id.btd_alternatif)
    public void btd_alternatif() {
        if (alternativeLink == null || alternativeLink.isEmpty() || alternativeLink.equals("0")) {
            MyApplication.showAlertDialog("Maaf!, link alternatif untuk video ini belum tersedia!", context);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(alternativeLink));
            startActivity(intent);
        }
    }

    @Override
    void showLinks(boolean visible) {
        ly_main.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    void requestDownloadLink() {
        if (canDownload) {
            ly_download_dibatasi.setVisibility(View.GONE);
            requestLinks("generate_link_download_ep.php", "&ep=" + episodeNumber + "&aid=" + videoAid,
                    "Maaf!, sepertinya video untuk download ini belum tersedia, silahkan coba lagi nanti atau gunakan link alternatif!", "#code701");
        } else {
            // The limit panel replaces both the progress bar and the links.
            showLinks(false);
            pb_main.setVisibility(View.GONE);
            ly_download_dibatasi.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A video already in today's history may be downloaded again without counting twice. A new
     * video is recorded while today's count is below MyApplication.downLimitBasic; at the limit
     * canDownload turns false.
     */
    private void saveDownloadHistory() {
        ArrayList<Download_biasa> downloadList = downloadHistory.getDownloads();
        if (downloadList == null) {
            downloadList = new ArrayList<>();
        }

        for (int i = 0; i < downloadList.size(); i++) {
            Download_biasa item = downloadList.get(i);
            if (videoAid.equals(item.get_download_biasa_aid()) && fileName.equals(item.get_download_biasa_title())) {
                canDownload = true;
                return;
            }
        }

        if (downloadList.size() >= MyApplication.downLimitBasic) {
            canDownload = false;
            MyApplication.logFbEvent("Download Biasa Dibatasi", logBundle, context);
        } else {
            canDownload = true;
            downloadList.add(new Download_biasa(videoAid, fileName));
            downloadHistory.saveDownloads(downloadList);
        }
    }

    /**
     * Clears today's history, then records the current video as the first download of the fresh
     * count and requests the links.
     */
    @Override
    void onRewardSuccess() {
        ly_download_dibatasi.setVisibility(View.GONE);

        downloadHistory.clear();
        saveDownloadHistory();

        requestDownloadLink();

        Toast.makeText(this, "Reward berhasil!!!, kamu sudah bisa download lagi", Toast.LENGTH_LONG).show();
        MyApplication.showAlertDialog("Reward berhasil!!!, selamat akun kamu kini sudah bisa mendownload kembali", context);
    }
}
