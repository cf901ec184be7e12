/*
 * Fills FBLoginActivity's login button and profile picture fields from the given view, throwing if
 * either id is missing or has the wrong type. unbind clears both fields once and throws if it is
 * called again.
 */
package id.elritro.new20.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;
import com.facebook.login.widget.ProfilePictureView;

import id.elritro.new20.R;

public class FBLoginActivity_ViewBinding implements Unbinder {
    private FBLoginActivity target;

    public FBLoginActivity_ViewBinding(FBLoginActivity target, View source) {
        this.target = target;

        target.login_button = Utils.findRequiredViewAsType(source, R.id.login_button,"field 'login_button'", LoginButton.class);
        target.profilePicture = Utils.findRequiredViewAsType(source, R.id.picture,"field 'profilePicture'", ProfilePictureView.class);
    }

    @Override
    public void unbind() {
        FBLoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes any second unbind call fail at the check above.
        this.target = null;

        target.login_button = null;
        target.profilePicture = null;
    }
}
