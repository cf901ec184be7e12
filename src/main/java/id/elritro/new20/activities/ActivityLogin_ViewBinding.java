/*
 * Binds ActivityLogin's views by id and forwards their clicks, in the form ButterKnife generates.
 * The constructor looks up each view, stores it in the activity's field, and attaches a debouncing
 * click listener to the five clickable ones; live chat gets a listener but has no field in the
 * activity. Each clickable view is also kept in a field here, so unbind can detach its listener.
 * unbind clears the activity's fields and those listeners, and a second call throws.
 */
package id.elritro.new20.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import id.elritro.new20.R;

public class ActivityLogin_ViewBinding implements Unbinder {
    private ActivityLogin target;

    private View loginView;
    private View registerView;
    private View facebookView;
    private View forgotView;
    private View liveChatView;

    public ActivityLogin_ViewBinding(final ActivityLogin target, View source) {
        this.target = target;

        // One local variable is reused for each lookup; the per-view fields keep the references
        // after it moves on to the next view.
        View view;
        // findRequiredView throws, naming the quoted field and method, when the id is not in the
        // layout; castView does the same when the view has the wrong type.
        view = Utils.findRequiredView(source, R.id.btnSignIn, "field 'btn_login' and method 'login_click'");
        target.btn_login = Utils.castView(view, R.id.btnSignIn, "field 'btn_login'", Button.class);
        loginView = view;
        // DebouncingOnClickListener ignores further clicks until the current one has been handled,
        // so a quick double tap cannot start two logins.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.login_click();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnSignUp, "field 'btn_register' and method 'btnSignUp'");
        target.btn_register = Utils.castView(view, R.id.btnSignUp, "field 'btn_register'", Button.class);
        registerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btnSignUp();
            }
        });

        view = Utils.findRequiredView(source, R.id.btnSignFacebook, "field 'btn_fb' and method 'btnSignFacebook'");
        target.btn_fb = Utils.castView(view, R.id.btnSignFacebook, "field 'btn_fb'", Button.class);
        facebookView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btnSignFacebook();
            }
        });

        // These two views are only read, never clicked, so they need no listener and no field of
        // their own here.
        target.txt_email = Utils.findRequiredViewAsType(source, R.id.txt_email, "field 'txt_email'", EditText.class);
        target.txt_password = Utils.findRequiredViewAsType(source, R.id.txt_password, "field 'txt_password'", EditText.class);

        view = Utils.findRequiredView(source, R.id.txt_forgot, "field 'txt_forgot' and method 'txt_forgot'");
        target.txt_forgot = Utils.castView(view, R.id.txt_forgot, "field 'txt_forgot'", TextView.class);
        forgotView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.txt_forgot();
            }
        });

        // Live chat has no field in the activity, only a click handler, so just the listener is
        // wired.
        view = Utils.findRequiredView(source, R.id.btn_live_chat, "method 'btn_live_chat'");
        liveChatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btn_live_chat();
            }
        });
    }

    @Override
    public void unbind() {
        ActivityLogin target = this.target;
        // Throws on a second call, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btn_login = null;
        target.btn_register = null;
        target.btn_fb = null;
        target.txt_email = null;
        target.txt_password = null;
        target.txt_forgot = null;

        // Each stored view has its listener removed before the reference is dropped, so the views
        // no longer call into the activity.
        loginView.setOnClickListener(null);
        loginView = null;
        registerView.setOnClickListener(null);
        registerView = null;
        facebookView.setOnClickListener(null);
        facebookView = null;
        forgotView.setOnClickListener(null);
        forgotView = null;
        liveChatView.setOnClickListener(null);
        liveChatView = null;
    }
}
