/*
 * Links the activity's fab_add_komen view to its fab_add_komen() method through ButterKnife, and
 * removes that link on unbind.
 */
package id.elritro.new20.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import id.elritro.new20.R;

public class LihatKomentarActivity_ViewBinding implements Unbinder {
    private LihatKomentarActivity target;

    private View fabAddKomenView;

    public LihatKomentarActivity_ViewBinding(final LihatKomentarActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.fab_add_komen, "method 'fab_add_komen'");
        fabAddKomenView = view;
        // DebouncingOnClickListener drops taps that arrive in quick succession, so a double tap
        // opens one dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.fab_add_komen();
            }
        });
    }

    @Override
    public void unbind() {
        LihatKomentarActivity target = this.target;
        // target is cleared below, so a second unbind throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        fabAddKomenView.setOnClickListener(null);
        fabAddKomenView = null;
    }
}
