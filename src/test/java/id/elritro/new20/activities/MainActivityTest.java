/*
 * Tests of the main screen for a signed-in session. The tab layout and its view pager both hold
 * five pages. Each listed options-menu item starts its own activity, and logging out resets
 * MyApplication's session fields and returns to WelcomeActivity. Menu taps go through
 * Robolectric's ShadowActivity.clickMenuItem, and each started intent is read once from the
 * application's queue.
 */
package id.elritro.new20.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import id.elritro.new20.TestHost;
import id.elritro.new20.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;

    @Before
    public void setUp() {
        TestHost.signedOutWithStoredConfig();
        app = RuntimeEnvironment.getApplication();
        MyApplication.updateUserSession("7", "Sari Wulandari", "sari@mail.example", "", "female", "t", 1, "", "", false);
    }

    @Test
    public void tabsHoldTheMovieListsAndTheMenuOpensEachScreen() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(5, tabs.getTabCount());
        assertEquals("Terbaru", tabs.getTabAt(0).getText().toString());
        assertEquals("Favorit", tabs.getTabAt(4).getText().toString());
        assertEquals(5, ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter().getCount());

        ShadowActivity shadow = shadowOf(main);
        // items and screens are parallel arrays: items[i] must start screens[i], so a new menu
        // entry needs an element at the same index in both.
        int[] items = {R.id.action_search, R.id.action_history, R.id.action_drama, R.id.action_tv,
                R.id.action_setting, R.id.action_facebook, R.id.action_premium};
        Class<?>[] screens = {SearchActivity2.class, RecentActivity.class, DramaPopulerActivity.class,
                ChannelActivity.class, ActivitySetting.class, ActivityFBSet.class, ActivityPremium.class};
        for (int i = 0; i < items.length; i++) {
            shadow.clickMenuItem(items[i]);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity its own tap started.
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void logOutClearsTheSessionAndReturnsToWelcome() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_logout);

        // These are the signed-out values: id "0", numeric id 0, and the token as the literal
        // string "null".
        assertEquals("0", MyApplication.userId);
        assertEquals(0, MyApplication.userIdNum);
        assertEquals("null", MyApplication.userToken);
        assertEquals(WelcomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The main screen finishes after starting WelcomeActivity.
        assertTrue(main.isFinishing());
    }
}
