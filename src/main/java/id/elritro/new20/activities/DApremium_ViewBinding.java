/*
 * Connects the DApremium screen's views to that object's fields and click methods, in the
 * ButterKnife view-binding pattern. The constructor looks up each id in the source view, casts it
 * and stores it on the target. For each button it also attaches a debounced listener that calls
 * the target method of the same name. Every clickable view is kept in a private field so unbind
 * can detach its listener later. unbind may run only once, and afterwards the target's view fields
 * are null.
 */
package id.elritro.new20.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import id.elritro.new20.R;

public class DApremium_ViewBinding implements Unbinder {
    /**
     * The screen being filled in. unbind sets it to null, which is how a second unbind call is
     * detected.
     */
    private DApremium target;

    /**
     * Each of these eight fields holds a view whose click listener the constructor set, so unbind
     * can clear exactly those listeners without looking them up again.
     */
    private View viewBrowser360;

    private View viewBrowser480;

    private View viewBrowser720;

    private View viewDirect360;

    private View viewDirect480;

    private View viewDirect720;

    private View viewAlternatif;

    private View viewTontonIklan;

    /**
     * Every lookup goes through the required-view helpers, so construction stops with an exception
     * at the first id that is absent from source or has the wrong type. The quoted description
     * names the field or method for that error message.
     */
    public DApremium_ViewBinding(final DApremium target, View source) {
        this.target = target;

        target.txt_filename = Utils.findRequiredViewAsType(source,R.id.txt_filename,"field 'txt_filename'", TextView.class);
        target.ly_main = Utils.findRequiredViewAsType(source, R.id.ly_main,"field 'ly_main'", LinearLayout.class);
        View view;
        // The button lookups are split into find, cast and listener steps because one view serves
        // both a field and a click method, and the find message names both.
        view = Utils.findRequiredView(source,
                R.id.btd_browser_360,"field 'btd_browser_360' and method 'btd_browser_360'");
        target.btd_browser_360 = Utils.castView(view,
                R.id.btd_browser_360,"field 'btd_browser_360'", AppCompatButton.class);
        viewBrowser360 = view;
        // The debouncing listener drops rapid repeat taps, so one tap calls btd_browser_360 once.
        // The same pattern repeats for each button below.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btd_browser_360();
            }
        });
        view = Utils.findRequiredView(source,
                R.id.btd_browser_480,"field 'btd_browser_480' and method 'btd_browser_480'");
        target.btd_browser_480 = Utils.castView(view,
                R.id.btd_browser_480,"field 'btd_browser_480'", AppCompatButton.class);
        viewBrowser480 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btd_browser_480();
            }
        });
        view = Utils.findRequiredView(source,
                R.id.btd_browser_720,"field 'btd_browser_720' and method 'btd_browser_720'");
        target.btd_browser_720 = Utils.castView(view,
                R.id.btd_browser_720,"field 'btd_browser_720'", AppCompatButton.class);
        viewBrowser720 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btd_browser_720();
            }
        });
        view = Utils.findRequiredView(source,
                R.id.btd_dirrect_360,"field 'btd_dirrect_360' and method 'btd_dirrect_360'");
        target.btd_dirrect_360 = Utils.castView(view,
                R.id.btd_dirrect_360,"field 'btd_dirrect_360'", AppCompatButton.class);
        viewDirect360 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btd_dirrect_360();
            }
        });
        view = Utils.findRequiredView(source,
                R.id.btd_dirrect_480,"field 'btd_dirrect_480' and method 'btd_dirrect_480'");
        target.btd_dirrect_480 = Utils.castView(view,
                R.id.btd_dirrect_480,"field 'btd_dirrect_480'", AppCompatButton.class);
        viewDirect480 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btd_dirrect_480();
            }
        });
        view = Utils.findRequiredView(source,
                R.id.btd_dirrect_720,"field 'btd_dirrect_720' and method 'btd_dirrect_720'");
        target.btd_dirrect_720 = Utils.castView(view,
                R.id.btd_dirrect_720,"field 'btd_dirrect_720'", AppCompatButton.class);
        viewDirect720 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btd_dirrect_720();
            }
        });
        target.pb_main = Utils.findRequiredViewAsType(source, R.id.pb_main,"field 'pb_main'", ProgressBar.class);
        // The layout id and the field name differ here: the id download_dibatasi fills the field
        // ly_download_dibatasi.
        target.ly_download_dibatasi = Utils.findRequiredViewAsType(source, R.id.download_dibatasi,"field 'ly_download_dibatasi'", RelativeLayout.class);
        target.cv_download_browser = Utils.findRequiredViewAsType(source, R.id.cv_download_browser,"field 'cv_download_browser'", CardView.class);
        target.icon_download = Utils.findRequiredViewAsType(source, R.id.icon_download,"field 'icon_download'", ImageView.class);
        target.cv_download_alternatif = Utils.findRequiredViewAsType(source, R.id.cv_download_alternatif,"field 'cv_download_alternatif'", CardView.class);
        view = Utils.findRequiredView(source,
                R.id.btd_alternatif,"field 'btd_alternatif' and method 'btd_alternatif'");
        target.btd_alternatif = Utils.castView(view,
                R.id.btd_alternatif,"field 'btd_alternatif'", AppCompatButton.class);
        viewAlternatif = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btd_alternatif();
            }
        });
        // This button has only a click method and no field on the target, so it is found and kept
        // for unbind but never cast or stored on the screen.
        view = Utils.findRequiredView(source,
                R.id.bt_tonton_iklan,"method 'bt_tonton_iklan'");
        viewTontonIklan = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.bt_tonton_iklan();
            }
        });
    }

    @Override
    public void unbind() {
        DApremium target = this.target;
        // A second unbind call fails here rather than running the cleanup again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // This is cleared before the other work, so the guard above trips on any later call.
        this.target = null;

        target.btd_alternatif = null;
        target.btd_browser_360 = null;
        target.btd_browser_480 = null;
        target.btd_browser_720 = null;
        target.btd_dirrect_360 = null;
        target.btd_dirrect_480 = null;
        target.btd_dirrect_720 = null;
        target.cv_download_alternatif = null;
        target.cv_download_browser = null;
        target.icon_download = null;
        target.ly_download_dibatasi = null;
        target.ly_main = null;
        target.pb_main = null;
        target.txt_filename = null;

        // Removing the listeners drops their hold on the captured target, so these views no longer
        // reach the screen once unbinding is done.
        viewBrowser360.setOnClickListener(null);
        viewBrowser360 = null;
        viewBrowser480.setOnClickListener(null);
        viewBrowser480 = null;
        viewBrowser720.setOnClickListener(null);
        viewBrowser720 = null;
        viewDirect360.setOnClickListener(null);
        viewDirect360 = null;
        viewDirect480.setOnClickListener(null);
        viewDirect480 = null;
        viewDirect720.setOnClickListener(null);
        viewDirect720 = null;
        viewAlternatif.setOnClickListener(null);
        viewAlternatif = null;
        viewTontonIklan.setOnClickListener(null);
        viewTontonIklan = null;
    }
}
