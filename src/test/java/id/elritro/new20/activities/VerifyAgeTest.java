/*
 * Tests the age-verification screen for a signed-in user not yet confirmed as 18 or over. The
 * server's status decides whether the route buttons or the done layout show. The Facebook, Google
 * and ID-card routes each confirm the user, refuse them, or send them to another screen. The
 * Facebook profile and token set by a test are cleared afterward, so they never answer another
 * test's verification. The server's own record is checked separately by reading verify_age_cek.php
 * directly.
 */
package id.elritro.new20.activities;

import static id.elritro.new20.TestHost.latestAlert;
import static id.elritro.new20.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import apistub.ApiServer;

import com.facebook.AccessToken;
import com.facebook.Profile;

import id.elritro.new20.R;
import id.elritro.new20.TestHost;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VerifyAgeTest {
    private ApiServer api;

    @Before
    public void setUp() {
        api = TestHost.signedOutWithStoredConfig();
        MyApplication.updateUserSession("7", "Sari Wulandari", "sari@mail.example", "", "female", "t", 1, "", "", false);
        MyApplication.setUserAge18Plus("0");
    }

    @After
    public void signOutOfFacebook() {
        Profile.setCurrentProfile(null);
        AccessToken.setCurrentAccessToken(null);
    }

    private VerifyAge open() {
        VerifyAge verify = Robolectric.setupActivity(VerifyAge.class);
        // The screen shows one of its two layouts only after the status request answers, so either
        // one becoming visible means the answer is in.
        waitFor("verify_age_cek.php", () -> verify.ly_verifikasi.getVisibility() == View.VISIBLE
                || verify.ly_sudah.getVisibility() == View.VISIBLE);
        return verify;
    }

    private String ageStatus() throws Exception {
        // Reads the server's raw JSON for user 7 over a plain URL connection, apart from the app;
        // try-with-resources closes the stream.
        try (InputStream reply = new URL(api.baseUrl() + "verify_age_cek.php?user_id=7").openStream()) {
            return new String(reply.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void statusShowsTheRoutesOrDone() {
        assertEquals(View.VISIBLE, open().ly_verifikasi.getVisibility());

        MyApplication.updateUserSession("8", "Budi Santoso", "budi@mail.example", "", "male", "t", 1, "", "", false);
        // The test expects user 8 to be verified already on the server, so the done layout shows
        // instead of the routes.
        assertEquals(View.VISIBLE, open().ly_sudah.getVisibility());
    }

    @Test
    public void facebookAgeOf18OrOverConfirmsTheUser() throws Exception {
        // The last argument carries the age the test relies on: 25 here, 16 in the refusal test.
        Profile.setCurrentProfile(new Profile("fb700", "Sari", "", "Wulandari", "Sari Wulandari", null, 25));
        VerifyAge verify = open();
        TestHost.click(verify.findViewById(R.id.btn_verif_fb));
        waitFor("the Facebook answer", verify::isFinishing);

        assertEquals("1", MyApplication.userAgeConfirmed);
        // The local confirmation can arrive before the server records it, so the status is polled,
        // and a failed read counts as not yet.
        waitFor("verif_age_fb.php", () -> {
            try {
                return ageStatus().contains("\"sudah\":\"1\"");
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void facebookAgeUnder18IsRefused() throws Exception {
        Profile.setCurrentProfile(new Profile("fb701", "Sari", "", "Wulandari", "Sari Wulandari", null, 16));
        VerifyAge verify = open();
        TestHost.click(verify.findViewById(R.id.btn_verif_fb));
        // A refusal sets the confirmation to "2" and leaves the screen open instead of finishing
        // it.
        waitFor("the Facebook answer", () -> "2".equals(MyApplication.userAgeConfirmed));

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Maaf saat ini Usia kamu masih di bawah 18 tahun"));
        assertFalse(verify.isFinishing());
        assertTrue(ageStatus().contains("\"sudah\":\"0\""));
    }

    @Test
    public void aFailedFacebookAnswerShowsTheAlert() {
        // A token the request cannot use makes the Facebook step fail, so the confirmation must
        // stay at "0".
        AccessToken.setCurrentAccessToken(new AccessToken("expired", "fb702"));
        VerifyAge verify = open();
        TestHost.click(verify.findViewById(R.id.btn_verif_fb));
        waitFor("the alert", () -> latestAlert() != null);

        assertTrue(latestAlert().startsWith("Maaf sepertinya sistem verifikasi kami sedang di tangguhkan"));
        assertEquals("0", MyApplication.userAgeConfirmed);
    }

    @Test
    public void googleRouteOpensTheBrowser() {
        VerifyAge verify = open();
        TestHost.click(verify.findViewById(R.id.btn_verif_google));
        // The Google route asks first in a dialog, and only its positive button opens the browser.
        TestHost.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));

        Intent browser = shadowOf(verify).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith("https://glogin.verify.example/auth.php?token="));
    }

    @Test
    public void idCardAndSelfieAreSentForReviewOnceBothArePicked() throws Exception {
        VerifyAge verify = open();
        TestHost.click(verify.findViewById(R.id.btn_verif_manual));
        Dialog ktp = ShadowDialog.getLatestDialog();
        TestHost.click(ktp.findViewById(R.id.bt_kirim));
        assertEquals("Harap Pilih Foto Terlebih dahulu!", latestAlert());
        // Sending before any photo is picked only alerts; dismissing that alert lets the later
        // success alert become the latest one.
        ShadowDialog.getLatestDialog().dismiss();

        for (int picker : new int[]{R.id.imb_ktp, R.id.imb_selfi}) {
            TestHost.click(ktp.findViewById(picker));
            // Each picker starts a gallery request for a result, which the test answers with a
            // picture URI as the chosen image.
            Intent gallery = shadowOf(verify).getNextStartedActivityForResult().intent;
            shadowOf(verify).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(TestHost.picture()));
        }
        assertEquals(View.VISIBLE, ktp.findViewById(R.id.img_bukti_selfi).getVisibility());
        TestHost.click(ktp.findViewById(R.id.bt_kirim));
        // Success is reported only after both uploads finish, so the test waits for that alert
        // text.
        waitFor("both uploads", () -> latestAlert() != null && latestAlert().startsWith("SUCCESS!"));

        assertEquals(View.VISIBLE, verify.ly_sudah.getVisibility());
        assertTrue(ageStatus().contains("\"sudah\":\"1\""));
    }
}
