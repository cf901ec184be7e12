/*
 * Shows a rewarded video ad as soon as the screen opens. Once the reward is granted, it stores
 * today's date in shared preferences and starts gdrive_stream, passing on the cookies, streaming
 * and file_name extras it received. onCreate reads the extras and calls loadRewardAd, which shows
 * a blocking progress dialog and loads from either Facebook or AdMob. The listener of that
 * provider dismisses the dialog and shows the ad once it loads. The rewarded flag is shared by the
 * reward and close callbacks: a reward sets it and opens the stream, and a close without it
 * reports failure.
 */
package id.elritro.new20.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ActivityAdsR extends AppCompatActivity {
    ProgressDialog progressDialog;
    String cookies,streaming,fileName;
    private RewardedVideoAd facebookRewardedAd;
    private com.google.android.gms.ads.reward.RewardedVideoAd admobRewardedAd;
    Context context = this;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    private String currentDate;
    /**
     * Set to true by the reward callbacks and reset to false by the close and leave callbacks, so
     * each ad starts out unrewarded.
     */
    private Boolean rewarded=false;
    /**
     * Preferences file whose keys are the dates on which a reward was earned.
     */
    private String preferencesName="catatan_iklan_fast_plus";


    private void showProgress(){
        if(!progressDialog.isShowing()){
            progressDialog.show();
        }
    }

    private void loadRewardAd(){
        // The user cannot dismiss the dialog, so it stays up until a load or failure callback
        // dismisses it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Sedang memuat iklan...");
        showProgress();

        // With dontUseAdmob set, Facebook is always used and rewardProvider is left unchanged.
        if (MyApplication.dontUseAdmob){
            loadFacebookRewardedAd();
        } else {
            // alternate the provider used for the next reward
            if (MyApplication.rewardProvider.equals("fb")){
                MyApplication.ignoreMessage("reward fb");
                loadFacebookRewardedAd();
                MyApplication.setRewardProvider("admob");
            } else {
                MyApplication.ignoreMessage("reward admob");
                loadAdmobRewardedAd();
                MyApplication.setRewardProvider("fb");
            }
        }
    }

    private void loadFacebookRewardedAd(){
        // A new ad object is built on each load with the fbInterstitial2 placement id, and it is
        // kept in the field so onDestroy can destroy it.
        facebookRewardedAd = new RewardedVideoAd(context, MyApplication.fbInterstitial2);
        facebookRewardedAd.loadAd(facebookRewardedAd.buildLoadAdConfig().withAdListener(new com.facebook.ads.RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                onAdFailedToLoad();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The dialog is dismissed before show so it does not stay over the video.
                dismissProgress();
                facebookRewardedAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onRewardedVideoCompleted() {
                // The flag is set before the close callback checks it, so a completed video is not
                // also reported as failed.
                rewarded=true;
                openStreamAfterReward();
            }

            @Override
            public void onRewardedVideoClosed() {
                if(!rewarded){
                    showRewardFailed();
                }
                rewarded=false;
            }
        }).build());
    }

    private void dismissProgress(){
        if (progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    private void onAdFailedToLoad(){
        dismissProgress();
        // Both providers' load failures end here, and the spinner is removed before the alert
        // appears.
        MyApplication.showAlertDialog(MyApplication.msgRewardError,context);
    }
    private void showRewardFailed(){
        Toast.makeText(ActivityAdsR.this, "Reward Gagal!!!, silahkan coba kembali", Toast.LENGTH_LONG).show();
        MyApplication.showAlertDialog("reward kamu gagal,! biasanya ini terjadi karna kamu menutup iklan video atau kamu tidak mengeklik iklan banner!",context);
    }

    private void openStreamAfterReward(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        sdf.format(date);
        preferences = getSharedPreferences(preferencesName,MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        // mark today as rewarded
        currentDate = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        // The key uses the yyyy/MM/dd pattern with the value "1". commit writes synchronously, so
        // the entry is stored before the stream activity starts.
        preferencesEditor.putString(currentDate,"1");
        preferencesEditor.commit();
        Toast.makeText(ActivityAdsR.this, "Reward berhasil!!!, kamu sudah bisa nonton sepuasnya menggunakan fast+ untuk hari ini!",
                Toast.LENGTH_LONG).show();
        // The three extras are forwarded as received, including any that were absent and are null.
        Intent i = new Intent(context, gdrive_stream.class);
        i.putExtra("cookies", cookies);
        i.putExtra("streaming", streaming);
        i.putExtra("file_name", fileName);
        context.startActivity(i);
    }

    private void loadAdmobRewardedAd(){
        admobRewardedAd = MobileAds.getRewardedVideoAdInstance(context);
        // The listener is set before loadAd so the load callbacks reach it.
        admobRewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                dismissProgress();
                admobRewardedAd.show();
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                // A close without a reward shows the failure messages. The flag is reset in both
                // cases, and dismissProgress does nothing if the dialog is already hidden.
                if(!rewarded){
                    showRewardFailed();
                    dismissProgress();
                }
                rewarded=false;
                dismissProgress();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                rewarded=true;
                openStreamAfterReward();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                // Leaving the app before the reward counts as a failure, while leaving after it
                // only resets the flag.
                if(!rewarded){
                    showRewardFailed();
                    dismissProgress();
                }
                rewarded=false;
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                onAdFailedToLoad();
            }
        });
        admobRewardedAd.loadAd(MyApplication.admobReward, new AdRequest.Builder().build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog must exist before loadRewardAd, which shows it at once.
        progressDialog = new ProgressDialog(context);
        cookies = getIntent().getStringExtra("cookies");
        streaming = getIntent().getStringExtra("streaming");
        fileName = getIntent().getStringExtra("file_name");
        loadRewardAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the AdMob path, where the Facebook ad is never created.
        if (facebookRewardedAd != null) {
            facebookRewardedAd.destroy();
        }
    }
}
