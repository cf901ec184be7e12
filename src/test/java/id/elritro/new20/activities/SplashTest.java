/*
 * Launches Splash the way the launcher does and checks which screen it opens and what it writes to
 * the shared preferences holding the API config. On the first start no address is stored, so the
 * config is fetched from api.php over https. Later starts use the stored address to pull
 * info.php's settings and, for a signed-in user, data_user.php's profile. Tests that skip the
 * first start write the address themselves and have MyApplication reload it.
 */
package id.elritro.new20.activities;

import static id.elritro.new20.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;



import apistub.ApiServer;

import id.elritro.new20.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private ApiServer api;
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // The returned server is the one whose request counts and settings the tests read and
        // change.
        api = TestHost.start();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("MY_DATA_ELRITRO_ID_PLUS", Context.MODE_PRIVATE);
        // Every test starts signed out; the profile test signs in on its own.
        MyApplication.clearUserSession();
    }

    private Intent launchFromLauncher() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class, launch).setup();
        // Splash finishes after starting the next screen, so the started intent is read only after
        // that.
        waitFor("Splash to open the next screen", () -> splash.get().isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstStartStoresTheApiConfigAndTheNextStartTheServerSettings() {
        Intent next = launchFromLauncher();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        // The address and key come over TLS, so no one on the way can change them.
        waitFor("api.php's config over TLS in prefs", () -> api.requests("https:api.php") > 0
                && "stand-in-key".equals(prefs.getString("API_KEY_E", "")));
        // The plain-http path must have seen no request, so the config can only have come over
        // https.
        assertEquals(0, api.requests("api.php"));
        assertEquals(api.baseUrl(), prefs.getString("API_URL_E", ""));
        assertEquals(api.baseUrl(), MyApplication.getApiUrl());

        // The second start reaches info.php through the stored address.
        launchFromLauncher();
        // The test expects 6 for load_more and 3 for down_limit_basic, both in the prefs and in
        // MyApplication's fields.
        waitFor("info.php's settings in prefs", () -> prefs.getInt("load_more", 0) == 6);
        assertEquals(3, prefs.getInt("down_limit_basic", 0));
        assertEquals("admob", prefs.getString("vungle_or_admob", ""));
        assertEquals(6, MyApplication.loadMoreCount);
        assertEquals(3, MyApplication.downLimitBasic);
    }

    private void useStoredApiConfig() {
        // commit rather than apply, so the address is written before refreshRemoteConfig reads it.
        prefs.edit().putString("API_URL_E", api.baseUrl()).commit();
        MyApplication.refreshRemoteConfig();
    }

    @Test
    public void reviewModeOpensTheReducedWelcome() {
        useStoredApiConfig();
        api.putSetting("is_review", true);
        try {
            Intent next = launchFromLauncher();
            assertEquals(WelcomexActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(MyApplication.isReview);
        } finally {
            api.putSetting("is_review", false);
        }
    }

    @Test
    public void signedInUserIsRefreshedFromDataUser() {
        useStoredApiConfig();
        // The session starts with old values for user 8, so the test can see them replaced by the
        // server's profile.
        MyApplication.updateUserSession("8", "Old Name", "old@mail.example", "", "male", "t", 1, "", "", false);

        launchFromLauncher();
        waitFor("data_user.php's profile", () -> MyApplication.userName.equals("Budi Santoso"));
        assertEquals("budi@mail.example", MyApplication.userEmail);
        assertEquals("1", prefs.getString("user_age_18_plus", ""));
        assertTrue(MyApplication.showAds);
    }
}
