/*
 * Serves as the welcome screen. When MyApplication.userIdNum is non-zero it forwards straight to
 * MainActivity. Otherwise it shows a four-page ViewPager of PlaceholderFragment pages with four
 * dot indicators, plus buttons leading to login, registration, FBLoginActivity and live chat. A
 * page change listener keeps the highlighted dot in step with the current page. A
 * SharedPreferences flag makes the account information dialog appear only on the first launch, and
 * a missing connection sends the user to ActivityNoInet.
 */
package id.elritro.new20.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.fragments.PlaceholderFragment;

import id.elritro.new20.R;
import id.elritro.new20.utils.AppUtils;
import id.elritro.new20.utils.NetworkUtils;

public class WelcomeActivity extends AppCompatActivity {

    private final Activity activity = this;
    @BindView(R.id.indicator1)
    View indicator1;
    @BindView(R.id.indicator2)
    View indicator2;
    @BindView(R.id.indicator3)
    View indicator3;
    @BindView(R.id.indicator4)
    View indicator4;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    /**
     * Passed unchanged to every PlaceholderFragment the adapter creates; nothing in this class
     * changes it from true.
     */
    private Boolean fragmentFlag = true;
    /**
     * Opened in onCreate only on the branch that builds the pager, so both stay null when the
     * activity forwards to MainActivity.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * Kept in a field so the button listeners, which run later, can dismiss it; it is assigned
     * before show(), so it is set by the time any button is pressed.
     */
    private android.app.AlertDialog infoDialog;

    @OnClick(R.id.btnSignIn)
    public void btnSignIn() {
        startActivity(new Intent(WelcomeActivity.this, ActivityLogin.class));

    }

    @OnClick(R.id.btnSignUp)
    public void btnSingUp() {
        startActivity(new Intent(WelcomeActivity.this, RegisterActivity.class));

    }

    @OnClick(R.id.btnSignFacebook)
    public void btnSignFacebook() {
        startActivity(new Intent(WelcomeActivity.this, FBLoginActivity.class));

    }

    /**
     * Hands the live chat button to AppUtils.identifyIntercomUser; no screen is started here.
     */
    @OnClick(R.id.btn_live_chat)
    public void btn_live_chat(){
        AppUtils.identifyIntercomUser();
    }

    /**
     * Sends the whole task to the background and ends this screen instead of returning to whatever
     * activity started it.
     */
    @Override
    public void onBackPressed() {
            moveTaskToBack(true);
            finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        // Must follow setContentView, because binding looks up the indicator, pager and button
        // views in the inflated layout.
        ButterKnife.bind(this);
        checkInternet();
        // A non-zero MyApplication.userIdNum skips the welcome pages: MainActivity opens and this
        // activity finishes, so back cannot return here.
        if (MyApplication.userIdNum != 0){
            startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
            finish();
        }else {
            prefs = getSharedPreferences("MY_DATA_ELRITRO_ID_PLUS", MODE_PRIVATE);
            prefsEditor = prefs.edit();

            viewPager.setAdapter(new WelcomePagerAdapter(getSupportFragmentManager()));
            viewPager.addOnPageChangeListener(new PageChangeListener());
            // The page change listener is only told about later page changes, so the dot for the
            // initial page is set by hand.
            updateIndicator(0);

            // The key defaults to "yes" when absent, so on a fresh install the dialog shows once;
            // commit writes "no" synchronously, which keeps it from showing on later launches.
            if (prefs.getString("firts_open","yes").equals("yes")){
                showAccountInfoDialog();
                prefsEditor.putString("firts_open", "no");
                prefsEditor.commit();
            }

        }
    }

    /**
     * Inflates dialog_info, fills its three text views with the fixed account notice and shows it
     * as an AlertDialog whose two buttons both just dismiss it.
     */
    private void showAccountInfoDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialog_view = inflater.inflate(R.layout.dialog_info, null, false);
        TextView mainTitle = dialog_view.findViewById(R.id.mainTitle);
        TextView subTitle = dialog_view.findViewById(R.id.subTitle);
        TextView textinfo = dialog_view.findViewById(R.id.textinfo);

        mainTitle.setText("Harap Baca!");
        subTitle.setText("Informasi Akun");
        textinfo.setText("Jika kamu sudah mempunyai akun di aplikasi streaming.example yang lama baik itu akun gratis maupun berbayar, akun tersebut bisa di gunakan di aplikasi ini!, dan apabila akun kamu sudah premium maka akan premium juga di aplikasi ini, jadi silahkan login menggunakan email dan password yang kamu gunakan saat mendaftar .");

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setView(dialog_view);

        builder.setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                infoDialog.dismiss();
            }
        });

        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                infoDialog.dismiss();
            }
        });

        builder.create();
        infoDialog = builder.create();
        infoDialog.show();

    }

    /**
     * When NetworkUtils.isConnected reports no connection, ActivityNoInet is started and this
     * activity finished; when connected nothing happens.
     */
    public void checkInternet() {
        if (NetworkUtils.isConnected(this)) {
        } else {
            startActivity(new Intent(WelcomeActivity.this, ActivityNoInet.class));
            finish();
        }
    }

    /**
     * Paints the dot for the given page with ic_dot and the other three with ic_dot_white;
     * position 2, for example, lights only the third dot. A position outside 0 to 3 leaves all
     * dots unchanged.
     */
    public void updateIndicator(int currentPosition) {
        switch (currentPosition) {
            case 0:
                indicator1.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_dot));
                indicator2.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_dot_white));
                indicator3.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_dot_white));
                indicator4.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_dot_white));
                break;
            case 1:
                indicator1.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_dot_white));
                indicator2.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_dot));
                indicator3.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_dot_white));
                indicator4.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_dot_white));
                break;
            case 2:
                indicator1.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_dot_white));
                indicator2.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_dot_white));
                indicator3.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_dot));
                indicator4.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_dot_white));
                break;
            case 3:
                indicator1.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_dot_white));
                indicator2.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_dot_white));
                indicator3.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_dot_white));
                indicator4.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_dot));
                break;
        }
    }

    /**
     * Supplies a fixed four pages, matching the four indicator views. FragmentPagerAdapter keeps
     * created fragments in the FragmentManager, so getItem builds a new PlaceholderFragment only
     * for a position that has none yet.
     */
    private class WelcomePagerAdapter extends FragmentPagerAdapter {
        private int pageCount = 4;

        public WelcomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int pos) {
            return new PlaceholderFragment(pos, fragmentFlag);
        }
    }

    /**
     * Only onPageSelected acts, passing the settled page to updateIndicator; scroll offsets and
     * scroll state are ignored.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int pos, float posOffet, int posOffetPx) {

        }

        @Override
        public void onPageSelected(int pos) {
            updateIndicator(pos);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
