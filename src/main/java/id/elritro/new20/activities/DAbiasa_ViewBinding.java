/*
 * Wires a DAbiasa screen to its inflated layout. The constructor looks up each required view by id
 * and casts it into the matching target field. For each clickable view it installs a listener that
 * forwards to the same-named method on the target. The views given listeners are also kept in
 * private fields so that unbind can detach them later. Construct once after the layout is inflated
 * and call unbind at most once, since a second call throws.
 */
package id.elritro.new20.activities;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import id.elritro.new20.R;

public class DAbiasa_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null here marks the binding as already released.
   */
  private DAbiasa target;

  /**
   * Kept only so unbind can remove its click listener. There is one such field for every view
   * given a listener, including the three whose button is not stored on the target.
   */
  private View viewBrowser360;

  private View viewBrowser480;

  private View viewBrowser720;

  private View viewDirrect360;

  private View viewDirrect480;

  private View viewDirrect720;

  private View viewUpgrade;

  private View viewAlternatif;

  private View viewTontonIklan;

  public DAbiasa_ViewBinding(final DAbiasa target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view has another type,
    // so a layout lacking any of these ids fails at bind time rather than later with a null field.
    target.txt_filename = Utils.findRequiredViewAsType(source, R.id.txt_filename, "field 'txt_filename'", TextView.class);
    target.ly_main = Utils.findRequiredViewAsType(source, R.id.ly_main, "field 'ly_main'", LinearLayout.class);
    target.button2 = Utils.findRequiredViewAsType(source, R.id.button2, "field 'button2'", Button.class);
    // The view is fetched once and used for both the field and the click handler; the description
    // names both uses so a missing id reports each of them.
    view = Utils.findRequiredView(source, R.id.btd_browser_360, "field 'btd_browser_360' and method 'btd_browser_360'");
    target.btd_browser_360 = Utils.castView(view, R.id.btd_browser_360, "field 'btd_browser_360'", AppCompatButton.class);
    viewBrowser360 = view;
    // ButterKnife's debouncing listener ignores a click that arrives while a previous debounced
    // click is still being handled, so a double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btd_browser_360();
      }
    });
    view = Utils.findRequiredView(source, R.id.btd_browser_480, "field 'btd_browser_480' and method 'btd_browser_480'");
    target.btd_browser_480 = Utils.castView(view, R.id.btd_browser_480, "field 'btd_browser_480'", AppCompatButton.class);
    viewBrowser480 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btd_browser_480();
      }
    });
    view = Utils.findRequiredView(source, R.id.btd_browser_720, "field 'btd_browser_720' and method 'btd_browser_720'");
    target.btd_browser_720 = Utils.castView(view, R.id.btd_browser_720, "field 'btd_browser_720'", AppCompatButton.class);
    viewBrowser720 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btd_browser_720();
      }
    });
    view = Utils.findRequiredView(source, R.id.btd_dirrect_360, "field 'btd_dirrect_360' and method 'btd_dirrect_360'");
    target.btd_dirrect_360 = Utils.castView(view, R.id.btd_dirrect_360, "field 'btd_dirrect_360'", AppCompatButton.class);
    viewDirrect360 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btd_dirrect_360();
      }
    });
    view = Utils.findRequiredView(source, R.id.btd_dirrect_480, "field 'btd_dirrect_480' and method 'btd_dirrect_480'");
    target.btd_dirrect_480 = Utils.castView(view, R.id.btd_dirrect_480, "field 'btd_dirrect_480'", AppCompatButton.class);
    viewDirrect480 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btd_dirrect_480();
      }
    });
    view = Utils.findRequiredView(source, R.id.btd_dirrect_720, "field 'btd_dirrect_720' and method 'btd_dirrect_720'");
    target.btd_dirrect_720 = Utils.castView(view, R.id.btd_dirrect_720, "field 'btd_dirrect_720'", AppCompatButton.class);
    viewDirrect720 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btd_dirrect_720();
      }
    });
    target.pb_main = Utils.findRequiredViewAsType(source, R.id.pb_main, "field 'pb_main'", ProgressBar.class);
    target.ly_download_dibatasi = Utils.findRequiredViewAsType(source, R.id.download_dibatasi, "field 'ly_download_dibatasi'", RelativeLayout.class);
    // Only a click method is bound for this id; the target has no field for this button, so unbind
    // has just the listener to drop.
    view = Utils.findRequiredView(source, R.id.bt_upgrade, "method 'bt_upgrade'");
    viewUpgrade = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bt_upgrade();
      }
    });
    view = Utils.findRequiredView(source, R.id.btd_alternatif, "method 'btd_alternatif'");
    viewAlternatif = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btd_alternatif();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_tonton_iklan, "method 'bt_tonton_iklan'");
    viewTontonIklan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bt_tonton_iklan();
      }
    });
  }

  @Override
  public void unbind() {
    // Read into a local before clearing so the fields below can still be reached; nulling
    // this.target first makes any second unbind hit the exception.
    DAbiasa target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btd_browser_360 = null;
    target.btd_browser_480 = null;
    target.btd_browser_720 = null;
    target.btd_dirrect_360 = null;
    target.btd_dirrect_480 = null;
    target.btd_dirrect_720 = null;
    target.button2 = null;
    target.ly_download_dibatasi = null;
    target.ly_main = null;
    target.pb_main = null;
    target.txt_filename = null;

    // Listeners are removed as well as fields cleared because each anonymous listener holds the
    // target, which would otherwise stay reachable through the view.
    viewBrowser360.setOnClickListener(null);
    viewBrowser360 = null;
    viewBrowser480.setOnClickListener(null);
    viewBrowser480 = null;
    viewBrowser720.setOnClickListener(null);
    viewBrowser720 = null;
    viewDirrect360.setOnClickListener(null);
    viewDirrect360 = null;
    viewDirrect480.setOnClickListener(null);
    viewDirrect480 = null;
    viewDirrect720.setOnClickListener(null);
    viewDirrect720 = null;
    viewUpgrade.setOnClickListener(null);
    viewUpgrade = null;
    viewAlternatif.setOnClickListener(null);
    viewAlternatif = null;
    viewTontonIklan.setOnClickListener(null);
    viewTontonIklan = null;
  }
}
