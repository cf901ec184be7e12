/*
 * Connects OstDetailActivity's annotated fields and click methods to the views under a given root.
 * Each required view is looked up by id and cast; a missing view or a wrong type throws, naming
 * the field or method in the message. Three views get debouncing click listeners that call the
 * activity's handlers, and unbind detaches them and drops the activity reference.
 */
package id.elritro.new20.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import id.elritro.new20.R;

public class OstDetailActivity_ViewBinding implements Unbinder {
    private OstDetailActivity target;

    /**
     * Kept so unbind can remove the listeners that point back to the activity.
     */
    private View buttonAudioView;
    private View playButtonView;
    private View downloadButtonView;

    public OstDetailActivity_ViewBinding(final OstDetailActivity activity, View source) {
        target = activity;

        // Findviewbyid
        activity.l_ost_title  = Utils.findRequiredViewAsType(source, R.id.ost_title, "field 'l_ost_title'", TextView.class);
        activity.l_ost_image  = Utils.findRequiredViewAsType(source, R.id.ost_image, "field 'l_ost_image'", ImageView.class);
        activity.l_musicArt  = Utils.findRequiredViewAsType(source, R.id.musicArt, "field 'l_musicArt'", ImageView.class);
        activity.l_ost_hits  = Utils.findRequiredViewAsType(source, R.id.ost_hits, "field 'l_ost_hits'", TextView.class);
        activity.l_ost_fav  = Utils.findRequiredViewAsType(source, R.id.ost_favorited, "field 'l_ost_fav'", TextView.class);
        activity.title_music_player  = Utils.findRequiredViewAsType(source, R.id.title_music_player, "field 'title_music_player'", TextView.class);

        // Button audio player
        View view = Utils.findRequiredView(source, R.id.buttonAudio,
                "field 'buttonAudio' and method 'click_buttonAudio'");
        activity.buttonAudio = Utils.castView(view, R.id.buttonAudio, "field 'buttonAudio'", ImageView.class);
        buttonAudioView = view;
        // Debouncing ignores a click that arrives before the previous one's re-enable has run on
        // the main thread, so a fast double tap calls the handler once.
        buttonAudioView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.click_buttonAudio();
            }
        });

        // seekbar
        activity.seekbar  = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekbar'", SeekBar.class);
        activity.rl_player  = Utils.findRequiredViewAsType(source, R.id.rl_player, "field 'rl_player'", RelativeLayout.class);
        activity.pb_load_music  = Utils.findRequiredViewAsType(source, R.id.pb_load_music, "field 'pb_load_music'", ProgressBar.class);

        // Round Floating Action Button
        playButtonView = Utils.findRequiredView(source, R.id.btn_play,
                "method 'click_btn_play'");
        playButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.click_btn_play();
            }
        });

        // Download button
        downloadButtonView = Utils.findRequiredView(source, R.id.btn_download_apk,
                "method 'btn_download_apk'");
        downloadButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.btn_download_apk();
            }
        });
    }

    @Override
    public void unbind() {
        // The activity's bound view fields are not reset here; only the listeners and this
        // reference are cleared.
        target = null;

        // Unbinding view
        buttonAudioView.setOnClickListener(null);
        playButtonView.setOnClickListener(null);
        downloadButtonView.setOnClickListener(null);
    }
}
