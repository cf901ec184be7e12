/*
 * Connects ActivitySetting's view fields and click handlers to the views of its layout, and later
 * undoes that. The constructor finds each view by id, failing if one is missing or of the wrong
 * type, and assigns it to the matching field on the target. For each clickable view it sets a
 * listener that calls the target's handler of the same name. The views that carry listeners are
 * kept in fields so unbind can detach them. unbind nulls the target's fields and listeners, and
 * works only once.
 */
package id.elritro.new20.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import id.elritro.new20.R;

public class ActivitySetting_ViewBinding implements Unbinder {

  /**
   * Set to null by unbind; a null here marks the bindings as already cleared.
   */
  private ActivitySetting target;

  /**
   * These view fields exist only so that unbind can remove the click listeners they hold.
   */
  private View btnNotifView;

  private View btnUnnotifView;

  private View swNotifAllView;

  private View swModernPlayerView;

  private View clearSearchView;

  private View saveProfileView;

  private View savePasswordView;

  private View photoView;

  public ActivitySetting_ViewBinding(final ActivitySetting target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not an EditText, and the
    // quoted description is used in that error message.
    target.txt_name = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txt_name'", EditText.class);
    target.txt_email = Utils.findRequiredViewAsType(source, R.id.txt_email, "field 'txt_email'", EditText.class);
    target.txt_new_pass = Utils.findRequiredViewAsType(source, R.id.txt_new_pass, "field 'txt_new_pass'", EditText.class);
    target.txt_old_pass = Utils.findRequiredViewAsType(source, R.id.txt_old_pass, "field 'txt_old_pass'", EditText.class);
    target.l_image = Utils.findRequiredViewAsType(source, R.id.l_user_image, "field 'l_image'", ImageView.class);
    target.txt_info_notif = Utils.findRequiredViewAsType(source, R.id.txt_info_notif, "field 'txt_info_notif'", TextView.class);
    // One lookup serves both the field and the click handler: castView assigns it to the field,
    // and the same view gets the listener.
    view = Utils.findRequiredView(source, R.id.btn_notif, "field 'btn_notif' and method 'btn_notif'");
    target.btn_notif = Utils.castView(view, R.id.btn_notif, "field 'btn_notif'", AppCompatButton.class);
    btnNotifView = view;
    // DebouncingOnClickListener ignores a rapid repeat tap, so one quick double tap fires
    // btn_notif only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_notif();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_unnotif, "field 'btn_unnotif' and method 'btn_unnotif'");
    target.btn_unnotif = Utils.castView(view, R.id.btn_unnotif, "field 'btn_unnotif'", AppCompatButton.class);
    btnUnnotifView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_unnotif();
      }
    });
    view = Utils.findRequiredView(source, R.id.sw_notif_all, "field 'sw_notif_all' and method 'sw_notif_all'");
    target.sw_notif_all = Utils.castView(view, R.id.sw_notif_all, "field 'sw_notif_all'", SwitchCompat.class);
    swNotifAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sw_notif_all();
      }
    });
    view = Utils.findRequiredView(source, R.id.sw_modern_player, "field 'sw_modern_player' and method 'sw_modern_player'");
    target.sw_modern_player = Utils.castView(view, R.id.sw_modern_player, "field 'sw_modern_player'", SwitchCompat.class);
    swModernPlayerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sw_modern_player();
      }
    });
    target.txtUserId = Utils.findRequiredViewAsType(source, R.id.txtUserId, "field 'txtUserId'", TextView.class);
    // The clear-search, save and photo buttons are bound only for clicks and have no field on the
    // target.
    view = Utils.findRequiredView(source, R.id.btn_clear_search, "method 'btn_clear_search'");
    clearSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_clear_search();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save1, "method 'btn_save1'");
    saveProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_save1();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save2, "method 'btn_save2'");
    savePasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_save2();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_foto, "method 'btn_foto'");
    photoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_foto();
      }
    });
  }

  @Override
  public void unbind() {
    ActivitySetting target = this.target;
    // A second unbind throws, because the first one has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txt_name = null;
    target.txt_email = null;
    target.txt_new_pass = null;
    target.txt_old_pass = null;
    target.l_image = null;
    target.txt_info_notif = null;
    target.btn_notif = null;
    target.btn_unnotif = null;
    target.sw_notif_all = null;
    target.sw_modern_player = null;
    target.txtUserId = null;

    // Removing each listener drops the reference from the view back to the activity through the
    // anonymous listener.
    btnNotifView.setOnClickListener(null);
    btnNotifView = null;
    btnUnnotifView.setOnClickListener(null);
    btnUnnotifView = null;
    swNotifAllView.setOnClickListener(null);
    swNotifAllView = null;
    swModernPlayerView.setOnClickListener(null);
    swModernPlayerView = null;
    clearSearchView.setOnClickListener(null);
    clearSearchView = null;
    saveProfileView.setOnClickListener(null);
    saveProfileView = null;
    savePasswordView.setOnClickListener(null);
    savePasswordView = null;
    photoView.setOnClickListener(null);
    photoView = null;
  }
}
