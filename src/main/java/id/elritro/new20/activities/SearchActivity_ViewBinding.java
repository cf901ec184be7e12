/*
 * Binds three views of SearchActivity's layout to its et_search, bt_clear and progressBar fields,
 * and wires the filter button to fab_filter_search with a debounced click listener. The
 * constructor writes the fields directly, so they are usable as soon as it returns. The required
 * lookups throw an exception naming the field or method when the id is missing or, for typed
 * lookups, when the view has another type. unbind nulls the fields and drops the listener, and a
 * second call throws IllegalStateException.
 */
package id.elritro.new20.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import id.elritro.new20.R;

public class SearchActivity_ViewBinding implements Unbinder {
   private SearchActivity target;
   private View fabFilterView;

   public SearchActivity_ViewBinding(final SearchActivity target, View source) {
      this.target = target;
      target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
      target.bt_clear = Utils.findRequiredViewAsType(source, R.id.bt_clear, "field 'bt_clear'", ImageButton.class);
      target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
      View view = Utils.findRequiredView(source, R.id.fab_filter_search, "method 'fab_filter_search'");
      this.fabFilterView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.fab_filter_search();
         }
      });
   }

   @Override
   public void unbind() {
      SearchActivity boundTarget = this.target;
      if (boundTarget == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         boundTarget.et_search = null;
         boundTarget.bt_clear = null;
         boundTarget.progressBar = null;
         this.fabFilterView.setOnClickListener(null);
         this.fabFilterView = null;
      }
   }


}
