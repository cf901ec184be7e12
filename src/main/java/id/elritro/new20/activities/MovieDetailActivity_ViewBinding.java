/*
 * Connects MovieDetailActivity's view fields to the views of a layout and routes clicks on eleven
 * views to handler methods on the activity. The constructor looks up each view by id and casts it
 * to the field's type. For each clickable view it also keeps the raw View in a private field so
 * unbind can detach that view's listener later. unbind may run once: it drops the activity
 * reference, nulls every bound field and removes every listener.
 */
package id.elritro.new20.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import id.elritro.new20.R;

public class MovieDetailActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity only between construction and unbind; a null value means the bindings have
   * already been cleared.
   */
  private MovieDetailActivity target;

  /**
   * Each of these View fields keeps a clickable view whose listener this binding installed, so
   * unbind can remove it without looking the view up again. Two of them, for the OST download and
   * the synopsis, have no matching field in the activity.
   */
  private View viewButtonNotif;

  private View viewButtonUnNotif;

  private View viewDownloadBiasa;

  private View viewDownloadPremium;

  private View viewDownloadFast;

  private View viewTonton;

  private View viewImgFav;

  private View viewShowKomentar;

  private View viewImgPlay;

  private View viewDownloadOst;

  private View viewShowSinopsis;

  /**
   * source is the root the ids are searched under. Every lookup is required, so a layout missing
   * any of these ids makes Utils throw, with the quoted field and method names in the message,
   * instead of leaving a field null.
   */
  public MovieDetailActivity_ViewBinding(final MovieDetailActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: it is found once as a plain View, cast for the activity
    // field, then stored for unbind.
    View view;
    target.l_movies_image = Utils.findRequiredViewAsType(source, R.id.moviesImage, "field 'l_movies_image'", ImageView.class);
    target.l_movies_title = Utils.findRequiredViewAsType(source, R.id.moviesTitle, "field 'l_movies_title'", TextView.class);
    target.l_movies_hits = Utils.findRequiredViewAsType(source, R.id.moviesHits, "field 'l_movies_hits'", TextView.class);
    target.info_episode = Utils.findRequiredViewAsType(source, R.id.info_episode, "field 'info_episode'", TextView.class);
    target.l_movie_content = Utils.findRequiredViewAsType(source, R.id.moviesContent, "field 'l_movie_content'", WebView.class);
    // Both notification buttons call the same click_notif handler, so the handler can only tell
    // them apart by the View it receives.
    view = Utils.findRequiredView(source, R.id.buttonNotif, "field 'buttonNotif' and method 'click_notif'");
    target.buttonNotif = Utils.castView(view, R.id.buttonNotif, "field 'buttonNotif'", Button.class);
    viewButtonNotif = view;
    // DebouncingOnClickListener drops a repeat click that arrives before the previous one has been
    // handled, so a double tap runs the handler once. The anonymous class captures target, which
    // is why unbind must detach it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_notif(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonUnNotif, "field 'buttonUnNotif' and method 'click_notif'");
    target.buttonUnNotif = Utils.castView(view, R.id.buttonUnNotif, "field 'buttonUnNotif'", Button.class);
    viewButtonUnNotif = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_notif(v);
      }
    });
    target.ic_notif = Utils.findRequiredViewAsType(source, R.id.ic_notif, "field 'ic_notif'", ImageView.class);
    target.ic_unnotif = Utils.findRequiredViewAsType(source, R.id.ic_unnotif, "field 'ic_unnotif'", ImageView.class);
    target.rl_notif = Utils.findRequiredViewAsType(source, R.id.rl_notif, "field 'rl_notif'", RelativeLayout.class);
    target.pb_add_notif = Utils.findRequiredViewAsType(source, R.id.pb_add_notif, "field 'pb_add_notif'", ProgressBar.class);
    // Each of the three download buttons gets its own handler: click_dabiasa, click_dapremium and
    // click_dafast.
    view = Utils.findRequiredView(source, R.id.bt_download_biasa, "field 'bt_download_biasa' and method 'click_dabiasa'");
    target.bt_download_biasa = Utils.castView(view, R.id.bt_download_biasa, "field 'bt_download_biasa'", Button.class);
    viewDownloadBiasa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_dabiasa(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_download_premium, "field 'bt_download_premium' and method 'click_dapremium'");
    target.bt_download_premium = Utils.castView(view, R.id.bt_download_premium, "field 'bt_download_premium'", Button.class);
    viewDownloadPremium = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_dapremium(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_download_fast, "field 'bt_download_fast' and method 'click_dafast'");
    target.bt_download_fast = Utils.castView(view, R.id.bt_download_fast, "field 'bt_download_fast'", Button.class);
    viewDownloadFast = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_dafast(v);
      }
    });
    // bt_tonton is wired to click_trailer, not to a handler named after the button.
    view = Utils.findRequiredView(source, R.id.bt_tonton, "field 'bt_tonton' and method 'click_trailer'");
    target.bt_tonton = Utils.castView(view, R.id.bt_tonton, "field 'bt_tonton'", Button.class);
    viewTonton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_trailer(v);
      }
    });
    // Views with no listener need only the typed lookup, and unbind only nulls them.
    target.episodes = Utils.findRequiredViewAsType(source, R.id.episodes, "field 'episodes'", Spinner.class);
    target.progress_general = Utils.findRequiredViewAsType(source, R.id.progress_general, "field 'progress_general'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.img_fav, "field 'img_fav' and method 'click_fav'");
    target.img_fav = Utils.castView(view, R.id.img_fav, "field 'img_fav'", FloatingActionButton.class);
    viewImgFav = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_fav(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_show_komentar, "field 'btn_show_komentar' and method 'click_lihat_komentar'");
    target.btn_show_komentar = Utils.castView(view, R.id.btn_show_komentar, "field 'btn_show_komentar'", Button.class);
    viewShowKomentar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_lihat_komentar(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_play, "field 'img_play' and method 'click_img_play'");
    target.img_play = Utils.castView(view, R.id.img_play, "field 'img_play'", ImageView.class);
    viewImgPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_img_play(v);
      }
    });
    target.pb_get_data_episode = Utils.findRequiredViewAsType(source, R.id.pb_get_data_episode, "field 'pb_get_data_episode'", ProgressBar.class);
    target.cv_ost = Utils.findRequiredViewAsType(source, R.id.cv_ost, "field 'cv_ost'", CardView.class);
    target.ly_info_recent = Utils.findRequiredViewAsType(source, R.id.ly_info_recent, "field 'ly_info_recent'", LinearLayout.class);
    target.txt_info_recent = Utils.findRequiredViewAsType(source, R.id.txt_info_recent, "field 'txt_info_recent'", TextView.class);
    target.txt_error_msg = Utils.findRequiredViewAsType(source, R.id.txt_error_msg, "field 'txt_error_msg'", TextView.class);
    target.error_msg = Utils.findRequiredViewAsType(source, R.id.error_msg, "field 'error_msg'", LinearLayout.class);
    target.rm_recycleViewRandom = Utils.findRequiredViewAsType(source, R.id.recyclerViewRandom, "field 'rm_recycleViewRandom'", RecyclerView.class);
    target.retry_random = Utils.findRequiredViewAsType(source, R.id.retry_random, "field 'retry_random'", TextView.class);
    target.pb_random = Utils.findRequiredViewAsType(source, R.id.pb_random, "field 'pb_random'", ProgressBar.class);
    target.rm_recycleViewArtist = Utils.findRequiredViewAsType(source, R.id.recyclerViewArtist, "field 'rm_recycleViewArtist'", RecyclerView.class);
    target.retry_artist = Utils.findRequiredViewAsType(source, R.id.retry_artist, "field 'retry_artist'", TextView.class);
    target.pb_artist = Utils.findRequiredViewAsType(source, R.id.pb_artist, "field 'pb_artist'", ProgressBar.class);
    target.textDaftarArtist = Utils.findRequiredViewAsType(source, R.id.textDaftarArtist, "field 'textDaftarArtist'", TextView.class);
    // These two views are bound for clicks only. The activity has no field for them, so the cast
    // step is skipped and only the listener and the reference for unbind are kept.
    view = Utils.findRequiredView(source, R.id.bt_download_ost, "method 'bt_ost'");
    viewDownloadOst = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bt_ost(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_show_sinpsis, "method 'bt_show_sinpsis'");
    viewShowSinopsis = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bt_show_sinpsis(v);
      }
    });
  }

  /**
   * Must be called at most once; a second call finds target null and throws IllegalStateException.
   */
  @Override
  public void unbind() {
    MovieDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before anything else, so a repeat call fails at the check above
    // even if a later step throws.
    this.target = null;

    // Nulling the fields drops the activity's references into the view tree, so the views can be
    // collected while the activity object lives on.
    target.l_movies_image = null;
    target.l_movies_title = null;
    target.l_movies_hits = null;
    target.info_episode = null;
    target.l_movie_content = null;
    target.buttonNotif = null;
    target.buttonUnNotif = null;
    target.ic_notif = null;
    target.ic_unnotif = null;
    target.rl_notif = null;
    target.pb_add_notif = null;
    target.bt_download_biasa = null;
    target.bt_download_premium = null;
    target.bt_download_fast = null;
    target.bt_tonton = null;
    target.episodes = null;
    target.progress_general = null;
    target.img_fav = null;
    target.btn_show_komentar = null;
    target.img_play = null;
    target.pb_get_data_episode = null;
    target.cv_ost = null;
    target.ly_info_recent = null;
    target.txt_info_recent = null;
    target.txt_error_msg = null;
    target.error_msg = null;
    target.rm_recycleViewRandom = null;
    target.retry_random = null;
    target.pb_random = null;
    target.rm_recycleViewArtist = null;
    target.retry_artist = null;
    target.pb_artist = null;
    target.textDaftarArtist = null;

    // Removing each listener breaks the link from the view back to the activity held by the
    // anonymous listener. These fields are non-null here because the constructor assigns all
    // eleven.
    viewButtonNotif.setOnClickListener(null);
    viewButtonNotif = null;
    viewButtonUnNotif.setOnClickListener(null);
    viewButtonUnNotif = null;
    viewDownloadBiasa.setOnClickListener(null);
    viewDownloadBiasa = null;
    viewDownloadPremium.setOnClickListener(null);
    viewDownloadPremium = null;
    viewDownloadFast.setOnClickListener(null);
    viewDownloadFast = null;
    viewTonton.setOnClickListener(null);
    viewTonton = null;
    viewImgFav.setOnClickListener(null);
    viewImgFav = null;
    viewShowKomentar.setOnClickListener(null);
    viewShowKomentar = null;
    viewImgPlay.setOnClickListener(null);
    viewImgPlay = null;
    viewDownloadOst.setOnClickListener(null);
    viewDownloadOst = null;
    viewShowSinopsis.setOnClickListener(null);
    viewShowSinopsis = null;
  }
}
