/*
 * Binds RegisterActivity's three buttons and its form views by id, assigning each to its field.
 * The buttons are wired to btnSignIn, btnSignUp and btnSignFacebook through debouncing listeners.
 * ButterKnife.bind must run this before the activity reads any of those fields. unbind removes the
 * listeners and this class's own view references but leaves the activity's fields set.
 */
package id.elritro.new20.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import id.elritro.new20.R;

public class RegisterActivity_ViewBinding implements Unbinder {
    /**
     * unbind sets this to null, which marks the binding as cleared.
     */
    private RegisterActivity target;

    private View signInView;

    private View signUpView;

    private View signFacebookView;

    public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is missing from the layout, naming the field and
        // method, so a layout change fails here rather than at first use.
        view = Utils.findRequiredView(source, R.id.btnSignIn, "field 'btn_login' and method 'btnSignIn'");
        target.btn_login = Utils.castView(view, R.id.btnSignIn, "field 'btn_login'", Button.class);
        signInView = view;
        // DebouncingOnClickListener ignores further clicks until the main looper has handled the
        // first, so a quick double tap opens one screen.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnSignIn();
            }
        });
        // The sign-up button calls btnSignUp, which validates the form and registers.
        view = Utils.findRequiredView(source, R.id.btnSignUp, "field 'btn_register' and method 'btnSignUp'");
        target.btn_register = Utils.castView(view, R.id.btnSignUp, "field 'btn_register'", Button.class);
        signUpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnSignUp();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnSignFacebook, "field 'btn_fb' and method 'btnSignFacebook'");
        target.btn_fb = Utils.castView(view, R.id.btnSignFacebook, "field 'btn_fb'", Button.class);
        signFacebookView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnSignFacebook();
            }
        });
        // Views without a click handler are only looked up and cast; findRequiredViewAsType throws
        // if a view is missing or of another type.
        target.txt_email = Utils.findRequiredViewAsType(source, R.id.txt_email, "field 'txt_email'", EditText.class);
        target.txt_password = Utils.findRequiredViewAsType(source, R.id.txt_password, "field 'txt_password'", EditText.class);
        target.txt_name = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txt_name'", EditText.class);
        target.txt_forgot = Utils.findRequiredViewAsType(source, R.id.txt_forgot, "field 'txt_forgot'", TextView.class);
        target.spinner1 = Utils.findRequiredViewAsType(source, R.id.spinner1, "field 'spinner1'", Spinner.class);
    }

    @Override
    public void unbind() {
        // Calling unbind a second time throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        signInView.setOnClickListener(null);
        signInView = null;
        signUpView.setOnClickListener(null);
        signUpView = null;
        signFacebookView.setOnClickListener(null);
        signFacebookView = null;
    }
}
