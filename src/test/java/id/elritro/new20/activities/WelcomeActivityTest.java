/*
 * Robolectric tests of WelcomeActivity, each started from a cleared user session. A guest's first
 * launch shows the "Harap Baca!" dialog, and a second launch in the same test shows none, so the
 * first showing is remembered across launches. The four-slide pager moves the indicator dots, and
 * recreating the activity brings back its slide fragments. With no network it starts
 * ActivityNoInet and finishes, and with a stored session it goes to MainActivity. The live chat
 * button opens the Intercom messenger without registering a user.
 */
package id.elritro.new20.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import id.elritro.new20.R;
import id.elritro.new20.TestHost;

import io.intercom.android.sdk.Intercom;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every test starts as a guest; signedInUserGoesStraightToMain stores its own session
        // after this.
        MyApplication.clearUserSession();
    }

    /**
     * The drawable resource an indicator's background was inflated from, read through its
     * Robolectric shadow, so a test can tell ic_dot from ic_dot_white.
     */
    private static int dot(View indicator) {
        return shadowOf(indicator.getBackground()).getCreatedFromResId();
    }

    @Test
    public void firstOpenShowsTheInfoDialogOnceAndTheDotsFollowTheSlides() {
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(info);
        assertTrue(info.isShowing());
        assertEquals("Harap Baca!", ((TextView) info.findViewById(R.id.mainTitle)).getText().toString());

        // Worked case: on slide 0 indicator1 shows ic_dot and indicator3 shows ic_dot_white; after
        // setCurrentItem(2) the two swap.
        assertEquals(4, welcome.viewPager.getAdapter().getCount());
        assertEquals(R.drawable.ic_dot, dot(welcome.indicator1));
        assertEquals(R.drawable.ic_dot_white, dot(welcome.indicator3));
        welcome.viewPager.setCurrentItem(2);
        assertEquals(R.drawable.ic_dot_white, dot(welcome.indicator1));
        assertEquals(R.drawable.ic_dot, dot(welcome.indicator3));

        // Forgets the first dialog, so the null check below can only see a dialog the second
        // launch showed.
        ShadowAlertDialog.reset();
        Robolectric.setupActivity(WelcomeActivity.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aRecreatedWelcomeShowsTheSlideItShowed() {
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Moves off the first slide before recreate(), so the test covers restoring the slide
        // fragments rather than building them fresh.
        controller.get().viewPager.setCurrentItem(1);
        controller.recreate();
        List<String> slides = new ArrayList<>();
        // Collects the first text of each fragment the recreated activity's fragment manager
        // holds; the welcome_1 text must be among them.
        for (Fragment slide : controller.get().getSupportFragmentManager().getFragments()) {
            slides.add(firstText(slide.getView()));
        }
        assertTrue(slides.contains(app.getString(R.string.welcome_1)));
    }

    /**
     * Depth-first, children in order: returns the text of the first TextView found, or null when
     * the view is null, holds no TextView, or is a plain View.
     */
    private static String firstText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        // The instanceof check sits in the loop condition, so a non-ViewGroup view skips the loop
        // and the method returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = firstText(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    @Test
    public void offlineOpensTheNoInternetScreen() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline before the activity is created.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        // getNextStartedActivity takes the next Intent the app started off the queue and returns
        // it.
        assertEquals(ActivityNoInet.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void signedInUserGoesStraightToMain() {
        // Stores a signed-in session for user "7" before launch, which sends the activity straight
        // on to MainActivity.
        MyApplication.updateUserSession("7", "Sari", "sari@mail.example", "", "female", "t", 1, "", "", false);

        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // A signed-in launch shows no info dialog at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void liveChatOpensTheMessengerForTheGuest() {
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        TestHost.click(welcome.findViewById(R.id.btn_live_chat));

        Intercom intercom = Intercom.client();
        assertTrue(intercom.messengerShown);
        // A guest gets the messenger with no user registered with Intercom.
        assertNull(intercom.registeredUserId);
    }
}
