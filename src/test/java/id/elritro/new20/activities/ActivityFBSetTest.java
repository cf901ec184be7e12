/*
 * Drives the screen that gives a signed-in user an email and password sign-in, against the stub
 * API server. The tests check the alert the screen shows, the session email kept in MyApplication,
 * and whether the server then accepts that pair at its own login endpoint. setUp stores a session
 * before the activity is built, so the email field starts filled from it.
 */
package id.elritro.new20.activities;

import static id.elritro.new20.TestHost.latestAlert;
import static id.elritro.new20.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import apistub.ApiServer;

import id.elritro.new20.R;
import id.elritro.new20.TestHost;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityFBSetTest {
    /**
     * Kept so a test can call the stub server directly through its base URL, bypassing the app.
     */
    private ApiServer api;
    private ActivityFBSet screen;

    @Before
    public void setUp() {
        api = TestHost.signedOutWithStoredConfig();
        MyApplication.updateUserSession("7", "Sari Wulandari", "sari@mail.example", "", "female", "t", 1, "", "", false);
        screen = Robolectric.setupActivity(ActivityFBSet.class);
    }

    /**
     * Fills both fields, taps save and blocks until any alert shows; callers then read latestAlert
     * for the server's answer.
     */
    private void save(String email, String password) {
        screen.email_fb.setText(email);
        screen.pass_fb.setText(password);
        TestHost.click(screen.findViewById(R.id.btn_save1));
        waitFor("the server's answer", () -> latestAlert() != null);
    }

    @Test
    public void emailAndPasswordSignInWithoutFacebookAfterwards() throws Exception {
        assertEquals("sari@mail.example", screen.email_fb.getText().toString());
        save("sari.fb@mail.example", "fb-rahasia");
        assertTrue(latestAlert().startsWith("Sukses mengatur login facebook"));
        assertEquals("sari.fb@mail.example", MyApplication.userEmail);

        // Calls the stub's login endpoint directly, so a status of 1 proves the server stored the
        // new pair, not just that the app changed its session.
        try (InputStream login = new URL(api.baseUrl() + "login.php?email=sari.fb@mail.example&password=fb-rahasia").openStream()) {
            assertTrue(new String(login.readAllBytes(), StandardCharsets.UTF_8).contains("\"status\":\"1\""));
        }
    }

    @Test
    public void emptyPasswordShowsTheServersErrorAndKeepsTheEmail() {
        save("sari.fb@mail.example", "");
        assertEquals("Email yang valid dan password wajib diisi", latestAlert());
        // A refused save leaves the session email at the value stored in setUp.
        assertEquals("sari@mail.example", MyApplication.userEmail);
    }
}
