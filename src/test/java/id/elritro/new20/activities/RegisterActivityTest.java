/*
 * Drives the sign-up form against the test server. A helper fills the name, email and password
 * fields, sets the gender spinner and taps the sign-up button. Each test then reads the outcome
 * from MyApplication's session fields, the started intent, field errors or the latest alert.
 */
package id.elritro.new20.activities;

import static id.elritro.new20.TestHost.latestAlert;
import static id.elritro.new20.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import id.elritro.new20.TestHost;
import id.elritro.new20.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Before
    public void setUp() {
        TestHost.signedOutWithStoredConfig();
    }

    /**
     * Gender is a spinner position; the success test passes 1 and expects "female" in the session.
     */
    private RegisterActivity register(String name, String email, String password, int gender) {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        register.txt_name.setText(name);
        register.txt_email.setText(email);
        register.txt_password.setText(password);
        register.spinner1.setSelection(gender);
        TestHost.click(register.findViewById(R.id.btnSignUp));
        return register;
    }

    @Test
    public void newAccountIsCreatedSignedInAndOpensMain() {
        // System.nanoTime makes the address differ on every run, so the server never reports it as
        // already registered.
        String email = "dewi" + System.nanoTime() + "@mail.example";
        RegisterActivity register = register("Dewi Lestari", email, "kopi123", 1);
        // Waiting on isFinishing orders the checks below after the server's answer, since the
        // activity closes only once sign-up succeeds.
        waitFor("the register answer", register::isFinishing);

        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("Dewi Lestari", MyApplication.userName);
        assertEquals(email, MyApplication.userEmail);
        assertEquals("female", MyApplication.userGender);
        assertEquals(main.getStringExtra("user_id"), MyApplication.userId);
    }

    @Test
    public void takenEmailShowsTheServersError() {
        register("Sari Lagi", "sari@mail.example", "apa saja", 0);
        waitFor("the error alert", () -> latestAlert() != null);
        assertEquals("Email sari@mail.example sudah terdaftar, silahkan login", latestAlert());
        // A refused sign-up must leave the session's user id at "0".
        assertEquals("0", MyApplication.userId);
    }

    @Test
    public void formChecksEmptyFieldsAndEmailWithoutAt() {
        RegisterActivity register = register("", "bukan-email", "", 0);
        assertEquals("Please Fill out this field", register.txt_name.getError().toString());
        assertEquals("Please input valid email!", register.txt_email.getError().toString());
        assertEquals("Please Fill out this field", register.txt_password.getError().toString());
        // The form's own checks stop the request, so no server alert may appear.
        assertNull(latestAlert());
    }
}
