/*
 * Wires ActivityFBSet's views the way ButterKnife's binder does. The constructor looks up the two
 * text fields and the save button by id, failing if any is missing, and routes button clicks to
 * btn_save1; unbind reverses this and can only run once.
 */
package id.elritro.new20.activities;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import id.elritro.new20.R;

public class ActivityFBSet_ViewBinding implements Unbinder {
    private ActivityFBSet target;

    private View view;

    public ActivityFBSet_ViewBinding(final ActivityFBSet target, View source) {
        this.target = target;

        target.email_fb = Utils.findRequiredViewAsType(source, R.id.email_fb, "field 'email_fb'", EditText.class);
        target.pass_fb = Utils.findRequiredViewAsType(source, R.id.pass_fb, "field 'pass_fb'", EditText.class);
        // Only the button is kept in a field, because unbind needs it to remove the click
        // listener.
        view = Utils.findRequiredView(source, R.id.btn_save1, "method 'btn_save1'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btn_save1();
            }
        });
    }

    @Override
    public void unbind() {
        ActivityFBSet target = this.target;
        // A second call throws, since the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.email_fb = null;
        target.pass_fb = null;

        view.setOnClickListener(null);
        view = null;
    }
}
