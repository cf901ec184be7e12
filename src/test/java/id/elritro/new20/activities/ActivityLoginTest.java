/*
 * Exercises the sign-in screen against the stub server. A good pair stores the session in
 * MyApplication statics and starts MainActivity, while a wrong pair or review mode leaves the user
 * id at "0" with an alert. Empty fields are marked locally, and an already stored session skips
 * the form. Server answers arrive asynchronously, so tests wait for the activity to finish or for
 * an alert; nextStarted takes one intent from the application's queue of started activities.
 */
package id.elritro.new20.activities;

import static id.elritro.new20.TestHost.latestAlert;
import static id.elritro.new20.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.network.ApiClient;
import app.network.MovieApi;

import id.elritro.new20.TestHost;
import id.elritro.new20.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityLoginTest {

    @Before
    public void setUp() {
        TestHost.signedOutWithStoredConfig();
    }

    /**
     * Builds a fresh activity each time and does not wait, since empty input is answered at once
     * and server answers are not.
     */
    private ActivityLogin signIn(String email, String password) {
        ActivityLogin login = Robolectric.setupActivity(ActivityLogin.class);
        login.txt_email.setText(email);
        login.txt_password.setText(password);
        TestHost.click(login.findViewById(R.id.btnSignIn));
        return login;
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void goodPasswordSavesTheSessionAndOpensMain() {
        ActivityLogin login = signIn("sari@mail.example", "rahasia123");
        // The login activity finishing is the sign that the answer arrived and the next screen was
        // started.
        waitFor("the login answer", login::isFinishing);

        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("7", main.getStringExtra("user_id"));
        assertEquals("7", MyApplication.userId);
        assertEquals(7, MyApplication.userIdNum);
        assertEquals("Sari Wulandari", MyApplication.userName);
        assertEquals(1, MyApplication.userType);
        assertTrue(MyApplication.showAds);
    }

    @Test
    public void wrongPasswordShowsTheServersError() {
        ActivityLogin login = signIn("sari@mail.example", "salah");
        waitFor("the error alert", () -> latestAlert() != null);
        assertEquals("Email atau password salah", latestAlert());
        // The session stays at the signed-out id.
        assertEquals("0", MyApplication.userId);
        // Null means no screen was started after the refusal.
        assertNull(nextStarted());
    }

    @Test
    public void passwordsTravelInTheBodyNotTheUrl() {
        // The calls are only built, never executed; request() exposes the URL they would send, so
        // a missing password query parameter shows the password is carried elsewhere.
        MovieApi api = ApiClient.createApi();
        assertNull(api.login("k", "h", "sari@mail.example", "rahasia123").request().url().queryParameter("password"));
        assertNull(api.register("k", "h", "Dewi", "dewi@mail.example", "dewi123", "female").request().url().queryParameter("password"));
    }

    @Test
    public void emptyFieldsAreMarkedAndNothingIsSent() {
        // Both fields are checked before anything is sent, so the errors are set at once and no
        // alert follows.
        ActivityLogin login = signIn("", "");
        assertEquals("Please Fill out this field", login.txt_email.getError().toString());
        assertEquals("Please Fill out this field", login.txt_password.getError().toString());
        assertNull(latestAlert());
    }

    @Test
    public void reviewModeRefusesWithItsAlert() {
        // The static flag is set before the activity is built, and the tap then ends in a generic
        // error alert with no session stored.
        MyApplication.isReview = true;
        signIn("sari@mail.example", "rahasia123");
        assertTrue(latestAlert().startsWith("Sorry, Something went wrong"));
        assertEquals("0", MyApplication.userId);
    }

    @Test
    public void signedInUserGoesStraightToMain() {
        // With a session already stored, the screen finishes while being created and starts
        // another screen without any tap.
        MyApplication.updateUserSession("7", "Sari", "sari@mail.example", "", "female", "t", 1, "", "", false);
        ActivityLogin login = Robolectric.setupActivity(ActivityLogin.class);
        assertTrue(login.isFinishing());
        assertNotNull(nextStarted());
    }
}
