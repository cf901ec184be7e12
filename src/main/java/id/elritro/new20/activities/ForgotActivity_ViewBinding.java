/*
 * Provides the ButterKnife binding for ForgotActivity. The constructor finds the reset button and
 * email field in the source view, stores them on the activity and sends debounced button clicks to
 * resetpw. unbind clears those fields and the click listener, and calling it a second time throws
 * IllegalStateException.
 */
package id.elritro.new20.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import id.elritro.new20.R;

public class ForgotActivity_ViewBinding implements Unbinder {
  private ForgotActivity target;

  /**
   * Kept so that unbind can detach the click listener from the button.
   */
  private View resetView;

  public ForgotActivity_ViewBinding(final ForgotActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout, using the description string to name the field
    // and method that needed it.
    view = Utils.findRequiredView(source, R.id.btnReset, "field 'btn_reset' and method 'resetpw'");
    target.btn_reset = Utils.castView(view, R.id.btnReset, "field 'btn_reset'", Button.class);
    resetView = view;
    // DebouncingOnClickListener filters out rapid repeated clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resetpw();
      }
    });
    target.txt_email = Utils.findRequiredViewAsType(source, R.id.txt_email, "field 'txt_email'", EditText.class);
  }

  @Override
  public void unbind() {
    ForgotActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_reset = null;
    target.txt_email = null;

    resetView.setOnClickListener(null);
    resetView = null;
  }
}
