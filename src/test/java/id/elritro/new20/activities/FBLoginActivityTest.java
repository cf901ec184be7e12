/*
 * Robolectric tests of FBLoginActivity, built around the Facebook SDK's static current Profile and
 * AccessToken. One test sets a profile with a fresh id before launch and waits for the activity to
 * finish. It then checks that MainActivity was started and MyApplication's session was filled in.
 * The other launches without a profile and expects the screen to stay and the session to stay
 * signed out. signOutOfFacebook clears both statics so no profile leaks into the next test.
 */
package id.elritro.new20.activities;

import static id.elritro.new20.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.Profile;

import id.elritro.new20.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FBLoginActivityTest {
    private Application app;

    @Before
    public void setUp() {
        TestHost.signedOutWithStoredConfig();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void signOutOfFacebook() {
        Profile.setCurrentProfile(null);
        AccessToken.setCurrentAccessToken(null);
    }

    @Test
    public void facebookAccountSignsInThroughFbLogin() {
        // nanoTime gives each run its own Facebook id.
        String facebookId = "fb" + System.nanoTime();
        Profile.setCurrentProfile(new Profile(facebookId, "Rina", "", "Putri", "Rina Putri", null));

        FBLoginActivity login = Robolectric.setupActivity(FBLoginActivity.class);
        // The activity finishing marks the end of the sign-in round trip.
        waitFor("fb_login.php's session", login::isFinishing);

        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("Rina Putri", MyApplication.userName);
        assertEquals(facebookId, login.profilePicture.getProfileId());
        // The id passed to MainActivity is the same one stored in the session.
        assertEquals(main.getStringExtra("user_id"), MyApplication.userId);
    }

    @Test
    public void cancelledSignInLeavesTheScreenOpen() {
        FBLoginActivity login = Robolectric.setupActivity(FBLoginActivity.class);
        TestHost.waitFor("the looper", () -> true);
        assertFalse(login.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        // "0" is the signed-out user id, the same value a logout leaves in MainActivityTest.
        assertEquals("0", MyApplication.userId);
    }
}
