/*
 * Connects a DAFast screen to its inflated layout. The constructor looks up each view by resource
 * ID under the given root and stores most of them into the target's fields. It attaches debounced
 * click listeners to eight views, and each listener forwards the tap to the same-named method on
 * the target. The binding keeps its own references to those eight clickable views so that unbind
 * can detach the listeners later. Construct it once, after the layout exists, and call unbind at
 * most once; after unbind the target's view fields are null.
 */
package id.elritro.new20.activities;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import id.elritro.new20.R;

public class DAFast_ViewBinding implements Unbinder {
	/**
	 * Set to null by unbind, so it also serves as the flag that says whether the bindings are
	 * still live.
	 */
	private DAFast target;

	/**
	 * These are held only so unbind can remove the listeners. The upgrade and tonton iklan views
	 * have no matching field on the target.
	 */
	private View browser360Button;
	private View browser480Button;
	private View browser720Button;
	private View direct360Button;
	private View direct480Button;
	private View direct720Button;
	private View upgradeButton;
	private View tontonIklanButton;

	public DAFast_ViewBinding(final DAFast target, View source) {
		this.target = target;

		// This lookup fails with the quoted description if the ID is absent from the layout or the
		// view is not a TextView, so a layout mismatch surfaces at construction rather than at
		// first use.
		target.txt_filename = Utils.findRequiredViewAsType(source, R.id.txt_filename, "field 'txt_filename'", TextView.class);

		// The lookup is split into find and cast because the raw View is kept for the listener.
		// The description names both the field and the method, so an error for a missing view
		// reports both uses.
		View browser360View = Utils.findRequiredView(source, R.id.btd_browser_360, "field 'btd_browser_360' and method 'btd_browser_360'");
		target.btd_browser_360 = Utils.castView(browser360View, R.id.btd_browser_360, "field 'btd_browser_360'", AppCompatButton.class);
		this.browser360Button = browser360View;
		// The debouncing listener ignores rapid repeated taps, so a double tap does not run the
		// target's handler twice in quick succession.
		browser360View.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.btd_browser_360();
			}
		});

		View browser480View = Utils.findRequiredView(source, R.id.btd_browser_480, "field 'btd_browser_480' and method 'btd_browser_480'");
		target.btd_browser_480 = Utils.castView(browser480View, R.id.btd_browser_480, "field 'btd_browser_480'", AppCompatButton.class);
		this.browser480Button = browser480View;
		browser480View.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.btd_browser_480();
			}
		});

		View browser720View = Utils.findRequiredView(source, R.id.btd_browser_720, "field 'btd_browser_720' and method 'btd_browser_720'");
		target.btd_browser_720 = Utils.castView(browser720View, R.id.btd_browser_720, "field 'btd_browser_720'", AppCompatButton.class);
		this.browser720Button = browser720View;
		browser720View.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.btd_browser_720();
			}
		});

		View direct360View = Utils.findRequiredView(source, R.id.btd_dirrect_360, "field 'btd_dirrect_360' and method 'btd_dirrect_360'");
		target.btd_dirrect_360 = Utils.castView(direct360View, R.id.btd_dirrect_360, "field 'btd_dirrect_360'", AppCompatButton.class);
		this.direct360Button = direct360View;
		direct360View.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.btd_dirrect_360();
			}
		});

		View direct480View = Utils.findRequiredView(source, R.id.btd_dirrect_480, "field 'btd_dirrect_480' and method 'btd_dirrect_480'");
		target.btd_dirrect_480 = Utils.castView(direct480View, R.id.btd_dirrect_480, "field 'btd_dirrect_480'", AppCompatButton.class);
		this.direct480Button = direct480View;
		direct480View.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.btd_dirrect_480();
			}
		});

		View direct720View = Utils.findRequiredView(source, R.id.btd_dirrect_720, "field 'btd_dirrect_720' and method 'btd_dirrect_720'");
		target.btd_dirrect_720 = Utils.castView(direct720View, R.id.btd_dirrect_720, "field 'btd_dirrect_720'", AppCompatButton.class);
		this.direct720Button = direct720View;
		direct720View.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.btd_dirrect_720();
			}
		});

		// These views are only assigned to fields and get no listener, so unbind has nothing to
		// detach for them beyond nulling the fields.
		target.pb_main = Utils.findRequiredViewAsType(source, R.id.pb_main, "field 'pb_main'", ProgressBar.class);
		target.rl_tonton_iklan = Utils.findRequiredViewAsType(source, R.id.rl_tonton_iklan, "field 'rl_tonton_iklan'", RelativeLayout.class);
		target.rl_download_browser = Utils.findRequiredViewAsType(source, R.id.rl_download_browser, "field 'rl_download_browser'", RelativeLayout.class);
		target.rl_download_dirrect = Utils.findRequiredViewAsType(source, R.id.rl_download_dirrect, "field 'rl_download_dirrect'", RelativeLayout.class);
		target.rl_download_info = Utils.findRequiredViewAsType(source, R.id.rl_download_info, "field 'rl_download_info'", RelativeLayout.class);

		// There is no cast and no field assignment here, because the target uses this view only
		// through its click callback.
		View upgradeView = Utils.findRequiredView(source, R.id.bt_upgrade, "method 'bt_upgrade'");
		this.upgradeButton = upgradeView;
		upgradeView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.bt_upgrade();
			}
		});

		View tontonIklanView = Utils.findRequiredView(source, R.id.bt_tonton_iklan, "method 'bt_tonton_iklan'");
		this.tontonIklanButton = tontonIklanView;
		tontonIklanView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.bt_tonton_iklan();
			}
		});
	}

	@Override
	public void unbind() {
		DAFast target = this.target;
		// The target is cleared on the next line, so a second unbind throws here instead of
		// touching fields that were already nulled.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Nulling the target's fields releases its references to the view hierarchy, for example
		// once the layout is torn down.
		target.btd_browser_360 = null;
		target.btd_browser_480 = null;
		target.btd_browser_720 = null;
		target.btd_dirrect_360 = null;
		target.btd_dirrect_480 = null;
		target.btd_dirrect_720 = null;
		target.pb_main = null;
		target.rl_download_browser = null;
		target.rl_download_dirrect = null;
		target.rl_download_info = null;
		target.rl_tonton_iklan = null;
		target.txt_filename = null;

		// The anonymous listeners capture the target. Removing them stops these views from keeping
		// the target reachable after unbind.
		browser360Button.setOnClickListener(null);
		browser360Button = null;
		browser480Button.setOnClickListener(null);
		browser480Button = null;
		browser720Button.setOnClickListener(null);
		browser720Button = null;
		direct360Button.setOnClickListener(null);
		direct360Button = null;
		direct480Button.setOnClickListener(null);
		direct480Button = null;
		direct720Button.setOnClickListener(null);
		direct720Button = null;
		upgradeButton.setOnClickListener(null);
		upgradeButton = null;
		tontonIklanButton.setOnClickListener(null);
		tontonIklanButton = null;
	}
}
