/*
 * Wires the VerifyAge layout to the activity in ButterKnife's generated form. The constructor
 * looks up four required views into the activity's fields and attaches debouncing click listeners
 * to four buttons that call the matching activity methods. unbind clears those fields and
 * listeners and can run only once: a second call finds target null and throws.
 */
package id.elritro.new20.activities;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;
import com.facebook.login.widget.ProfilePictureView;

import id.elritro.new20.R;

public class VerifyAge_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private VerifyAge target;

    /**
     * Kept only so unbind can detach their listeners.
     */
    private View fbButton;
    private View googleButton;
    private View manualButton;
    private View closeButton;

    /**
     * findRequiredView and findRequiredViewAsType throw with the given description when an id is
     * missing or has another type, so the layout must contain all eight ids.
     */
    public VerifyAge_ViewBinding(VerifyAge target, View source) {
        this.target = target;
        target.login_button = Utils.findRequiredViewAsType(source, R.id.login_button, "field 'login_button'", LoginButton.class);
        target.ly_sudah = Utils.findRequiredViewAsType(source, R.id.ly_sudah, "field 'ly_sudah'", LinearLayout.class);
        target.ly_verifikasi = Utils.findRequiredViewAsType(source, R.id.ly_verifikasi, "field 'ly_verifikasi'", LinearLayout.class);
        target.profile = Utils.findRequiredViewAsType(source, R.id.picture, "field 'profile'", ProfilePictureView.class);

        closeButton = Utils.findRequiredView(source, R.id.bt_close, "method 'bt_close'");
        // DebouncingOnClickListener ignores clicks that follow a handled one until it re-enables
        // itself, so a fast double tap starts one flow.
        closeButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.bt_close();
            }
        });

        fbButton = Utils.findRequiredView(source, R.id.btn_verif_fb, "method 'btn_verif_fb'");
        fbButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.btn_verif_fb();
            }
        });

        manualButton = Utils.findRequiredView(source, R.id.btn_verif_manual, "method 'btn_verif_manual'");
        manualButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.btn_verif_manual();
            }
        });

        googleButton = Utils.findRequiredView(source, R.id.btn_verif_google, "method 'btn_verif_google'");
        googleButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.btn_verif_google();
            }
        });
    }

    @Override
    public void unbind() {
        VerifyAge target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.login_button = null;
        target.ly_sudah = null;
        target.ly_verifikasi = null;
        target.profile = null;

        fbButton.setOnClickListener(null);
        fbButton = null;
        googleButton.setOnClickListener(null);
        googleButton = null;
        manualButton.setOnClickListener(null);
        manualButton = null;
        closeButton.setOnClickListener(null);
        closeButton = null;
    }
}
