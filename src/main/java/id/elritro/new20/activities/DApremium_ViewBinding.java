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
    private DApremium target;

    private View viewBrowser360;

    private View viewBrowser480;

    private View viewBrowser720;

    private View viewDirect360;

    private View viewDirect480;

    private View viewDirect720;

    private View viewAlternatif;

    private View viewTontonIklan;

    public DApremium_ViewBinding(final DApremium target, View source) {
        this.target = target;

        target.txt_filename = Utils.b(source,R.id.txt_filename,"field 'txt_filename'", TextView.class);
        target.ly_main = Utils.b(source, R.id.ly_main,"field 'ly_main'", LinearLayout.class);
        View view;
        view = Utils.a(source,
                R.id.btd_browser_360,"field 'btd_browser_360' and method 'btd_browser_360'");
        target.btd_browser_360 = Utils.a(view,
                R.id.btd_browser_360,"field 'btd_browser_360'", AppCompatButton.class);
        viewBrowser360 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btd_browser_360();
            }
        });
        view = Utils.a(source,
                R.id.btd_browser_480,"field 'btd_browser_480' and method 'btd_browser_480'");
        target.btd_browser_480 = Utils.a(view,
                R.id.btd_browser_480,"field 'btd_browser_480'", AppCompatButton.class);
        viewBrowser480 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btd_browser_480();
            }
        });
        view = Utils.a(source,
                R.id.btd_browser_720,"field 'btd_browser_720' and method 'btd_browser_720'");
        target.btd_browser_720 = Utils.a(view,
                R.id.btd_browser_720,"field 'btd_browser_720'", AppCompatButton.class);
        viewBrowser720 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btd_browser_720();
            }
        });
        view = Utils.a(source,
                R.id.btd_dirrect_360,"field 'btd_dirrect_360' and method 'btd_dirrect_360'");
        target.btd_dirrect_360 = Utils.a(view,
                R.id.btd_dirrect_360,"field 'btd_dirrect_360'", AppCompatButton.class);
        viewDirect360 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btd_dirrect_360();
            }
        });
        view = Utils.a(source,
                R.id.btd_dirrect_480,"field 'btd_dirrect_480' and method 'btd_dirrect_480'");
        target.btd_dirrect_480 = Utils.a(view,
                R.id.btd_dirrect_480,"field 'btd_dirrect_480'", AppCompatButton.class);
        viewDirect480 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btd_dirrect_480();
            }
        });
        view = Utils.a(source,
                R.id.btd_dirrect_720,"field 'btd_dirrect_720' and method 'btd_dirrect_720'");
        target.btd_dirrect_720 = Utils.a(view,
                R.id.btd_dirrect_720,"field 'btd_dirrect_720'", AppCompatButton.class);
        viewDirect720 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btd_dirrect_720();
            }
        });
        target.pb_main = Utils.b(source, R.id.pb_main,"field 'pb_main'", ProgressBar.class);
        target.ly_download_dibatasi = Utils.b(source, R.id.download_dibatasi,"field 'ly_download_dibatasi'", RelativeLayout.class);
        target.cv_download_browser = Utils.b(source, R.id.cv_download_browser,"field 'cv_download_browser'", CardView.class);
        target.icon_download = Utils.b(source, R.id.icon_download,"field 'icon_download'", ImageView.class);
        target.cv_download_alternatif = Utils.b(source, R.id.cv_download_alternatif,"field 'cv_download_alternatif'", CardView.class);
        view = Utils.a(source,
                R.id.btd_alternatif,"field 'btd_alternatif' and method 'btd_alternatif'");
        target.btd_alternatif = Utils.a(view,
                R.id.btd_alternatif,"field 'btd_alternatif'", AppCompatButton.class);
        viewAlternatif = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btd_alternatif();
            }
        });
        view = Utils.a(source,
                R.id.bt_tonton_iklan,"method 'bt_tonton_iklan'");
        viewTontonIklan = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.bt_tonton_iklan();
            }
        });
    }

}
