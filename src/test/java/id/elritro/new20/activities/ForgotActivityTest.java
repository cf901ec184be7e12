/*
 * Tests of the password reset screen. reset types an address into txt_email, taps btnReset, and
 * returns the activity. The test then waits for TestHost.latestAlert to hold an alert and compares
 * its text. The outcomes covered are a known address, an address the server rejects, and a request
 * sent to a path with nothing behind it through TestHost.useApiUrl. An empty field is stopped
 * before any alert appears.
 */
package id.elritro.new20.activities;

import static id.elritro.new20.TestHost.latestAlert;
import static id.elritro.new20.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import apistub.ApiServer;

import id.elritro.new20.TestHost;
import id.elritro.new20.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForgotActivityTest {

    private ApiServer api;

    @Before
    public void setUp() {
        api = TestHost.signedOutWithStoredConfig();
    }

    private ForgotActivity reset(String email) {
        ForgotActivity forgot = Robolectric.setupActivity(ForgotActivity.class);
        forgot.txt_email.setText(email);
        TestHost.click(forgot.findViewById(R.id.btnReset));
        return forgot;
    }

    @Test
    public void knownEmailGetsTheResetLink() {
        reset("budi@mail.example");
        waitFor("the reset answer", () -> latestAlert() != null);
        assertEquals("Link untuk reset password kamu sudah di kirim ke email budi@mail.example, silahkan cek email kamu", latestAlert());
    }

    @Test
    public void unknownEmailShowsTheServersError() {
        reset("siapa@mail.example");
        waitFor("the error alert", () -> latestAlert() != null);
        assertEquals("Email siapa@mail.example tidak terdaftar", latestAlert());
    }

    @Test
    public void aFailedRequestSaysSo() {
        // Pointing the API at a missing path makes the request itself fail, so the app's own
        // failure text shows instead of a server message.
        TestHost.useApiUrl(api.baseUrl() + "nowhere/");
        reset("budi@mail.example");
        waitFor("the error alert", () -> latestAlert() != null);
        assertEquals("Ada kesalahan saat mencoba mengirim email, silahkan coba lagi", latestAlert());
    }

    @Test
    public void emptyEmailIsMarkedAndNothingIsSent() {
        ForgotActivity forgot = reset("");
        // Checked without waiting: the field error is already set when the click returns, and no
        // alert exists.
        assertEquals("Please Fill out this field", forgot.txt_email.getError().toString());
        assertNull(latestAlert());
    }
}
