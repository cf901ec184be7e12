/*
 * Wires the three WelcomexActivity buttons. Each required view is looked up, kept in a field and
 * given a debouncing click listener that calls the matching activity method; unbind detaches those
 * listeners and clears the fields.
 */
package id.elritro.new20.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import id.elritro.new20.R;

public class WelcomexActivity_ViewBinding implements Unbinder {
  private WelcomexActivity target;

  private View viewSignIn;

  private View viewSignUp;

  private View viewSignFacebook;

  public WelcomexActivity_ViewBinding(final WelcomexActivity target, View source) {
    this.target = target;

    View view;
    // A missing id in R.layout.welcomex makes findRequiredView throw, with the quoted method name
    // in its message.
    view = Utils.findRequiredView(source, R.id.btnSignIn, "method 'btnSignIn'");
    viewSignIn = view;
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
    WelcomexActivity target = this.target;
    // Clearing target before touching the views means a repeated unbind throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    viewSignIn.setOnClickListener(null);
    viewSignIn = null;
    viewSignUp.setOnClickListener(null);
    viewSignUp = null;
    viewSignFacebook.setOnClickListener(null);
    viewSignFacebook = null;
  }
}
