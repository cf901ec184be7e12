/*
 * Connects the filter button in SearchActivity2's layout to fab_filter_search through a debounced
 * click listener, the only binding that activity declares. unbind clears the listener and both
 * references. It may run once; a second call throws IllegalStateException.
 */
package id.elritro.new20.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import id.elritro.new20.R;

public class SearchActivity2_ViewBinding implements Unbinder {
   private SearchActivity2 target;
   private View fabFilterView;

   public SearchActivity2_ViewBinding(final SearchActivity2 target, View source) {
      this.target = target;
      // findRequiredView throws an exception naming the method when the layout has no view with
      // this id.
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
      SearchActivity2 boundTarget = this.target;
      if (boundTarget == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         this.fabFilterView.setOnClickListener(null);
         this.fabFilterView = null;
      }
   }


}
