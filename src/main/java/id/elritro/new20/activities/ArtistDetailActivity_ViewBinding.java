/*
 * Connects ArtistDetailActivity's annotated fields to views found in the given root and routes
 * clicks on the show-films button to click_lihat_detail. The constructor fails at once if a
 * required view is missing or has the wrong type. unbind nulls each field and removes the listener
 * so the views can be released; a second unbind throws.
 */
package id.elritro.new20.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import id.elritro.new20.R;

public class ArtistDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private ArtistDetailActivity target;

  /**
   * Kept so unbind can still remove the click listener after the target field is cleared.
   */
  private View btnShowMovieView;

  public ArtistDetailActivity_ViewBinding(final ArtistDetailActivity target, View source) {
    this.target = target;

    View view;
    target.l_a_cover = Utils.findRequiredViewAsType(source, R.id.artistCover, "field 'l_a_cover'", ImageView.class);
    target.l_a_image = Utils.findRequiredViewAsType(source, R.id.artistImage, "field 'l_a_image'", ImageView.class);
    target.l_a_name = Utils.findRequiredViewAsType(source, R.id.artistName, "field 'l_a_name'", TextView.class);
    target.l_jumlah_movie = Utils.findRequiredViewAsType(source, R.id.jumlahMovie, "field 'l_jumlah_movie'", TextView.class);
    target.progress_general = Utils.findRequiredViewAsType(source, R.id.progress_general, "field 'progress_general'", ProgressBar.class);
    target.l_artist_content = Utils.findRequiredViewAsType(source, R.id.artistContent, "field 'l_artist_content'", WebView.class);
    view = Utils.findRequiredView(source, R.id.btn_show_movie, "field 'btn_show_movie' and method 'click_lihat_detail'");
    target.btn_show_movie = Utils.castView(view, R.id.btn_show_movie, "field 'btn_show_movie'", Button.class);
    btnShowMovieView = view;
    // ButterKnife's debouncing listener filters rapid repeat clicks before calling the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_lihat_detail(v);
      }
    });
  }

  @Override
  public void unbind() {
    ArtistDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.l_a_cover = null;
    target.l_a_image = null;
    target.l_a_name = null;
    target.l_jumlah_movie = null;
    target.progress_general = null;
    target.l_artist_content = null;
    target.btn_show_movie = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    btnShowMovieView.setOnClickListener(null);
    btnShowMovieView = null;
  }
}
