/*
 * Connects WelcomeActivity to its layout for ButterKnife. The constructor looks up each required
 * view, stores the indicators and pager in the activity's fields, and attaches click listeners
 * that call the activity's button methods. It keeps its own references to the four buttons so that
 * unbind can detach their listeners and clear every field it set.
 */
package id.elritro.new20.activities;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import id.elritro.new20.R;

public class WelcomeActivity_ViewBinding implements Unbinder {
  private WelcomeActivity target;

  private View viewSignIn;

  private View viewSignUp;

  private View viewLiveChat;

  private View viewSignFacebook;

  public WelcomeActivity_ViewBinding(final WelcomeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the quoted field or method when the id is
    // missing, so every one of these ids must exist in R.layout.welcome.
    target.indicator1 = Utils.findRequiredView(source, R.id.indicator1, "field 'indicator1'");
    target.indicator2 = Utils.findRequiredView(source, R.id.indicator2, "field 'indicator2'");
    target.indicator3 = Utils.findRequiredView(source, R.id.indicator3, "field 'indicator3'");
    target.indicator4 = Utils.findRequiredView(source, R.id.indicator4, "field 'indicator4'");
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.btnSignIn, "method 'btnSignIn'");
    viewSignIn = view;
    // DebouncingOnClickListener filters rapid repeat taps before calling doClick, which calls the
    // matching activity method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnSignIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSignUp, "method 'btnSingUp'");
    viewSignUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnSingUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_live_chat, "method 'btn_live_chat'");
    viewLiveChat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btn_live_chat();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSignFacebook, "method 'btnSignFacebook'");
    viewSignFacebook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnSignFacebook();
      }
    });
  }

  @Override
  public void unbind() {
    // target is cleared first, so a second unbind finds null and throws IllegalStateException.
    WelcomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indicator1 = null;
    target.indicator2 = null;
    target.indicator3 = null;
    target.indicator4 = null;
    target.viewPager = null;

    viewSignIn.setOnClickListener(null);
    viewSignIn = null;
    viewSignUp.setOnClickListener(null);
    viewSignUp = null;
    viewLiveChat.setOnClickListener(null);
    viewLiveChat = null;
    viewSignFacebook.setOnClickListener(null);
    viewSignFacebook = null;
  }
}
