/*
 * Shows the welcomex layout with sign-in, sign-up and FBLoginActivity buttons, each starting its
 * own activity, which ButterKnife.bind wires up after the layout is set. Back sends the task to
 * the background and finishes the screen.
 */
package id.elritro.new20.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import id.elritro.new20.R;

public class WelcomexActivity extends Activity {

    @OnClick(R.id.btnSignIn)
    public void btnSignIn() {
        startActivity(new Intent(WelcomexActivity.this, ActivityLogin.class));

    }

    @OnClick(R.id.btnSignUp)
    public void btnSingUp() {
        startActivity(new Intent(WelcomexActivity.this, RegisterActivity.class));

    }

    @OnClick(R.id.btnSignFacebook)
    public void btnSignFacebook() {
        startActivity(new Intent(WelcomexActivity.this, FBLoginActivity.class));

    }

    @Override
    public void onBackPressed() {
            moveTaskToBack(true);
            finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcomex);
        // Must follow setContentView so the button views exist when they are looked up.
        ButterKnife.bind(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
