/*
 * Connects the clear-history button in RecentActivity's layout to its clear_history method and
 * removes that listener on unbind. findRequiredView throws when the layout has no
 * fab_clear_history view.
 */
package id.elritro.new20.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import id.elritro.new20.R;

public class RecentActivity_ViewBinding implements Unbinder {
    private RecentActivity target;

    private View clearHistoryView;

    public RecentActivity_ViewBinding(final RecentActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.fab_clear_history, "method 'clear_history'");
        clearHistoryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clear_history(v);
            }
        });
    }

    @Override
    public void unbind() {
        // A second call throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        clearHistoryView.setOnClickListener(null);
        clearHistoryView = null;
    }
}
