/*
 * Covers buying premium against the stub server. The payment screen loads its methods, a chosen
 * method fills a price spinner, and ordering a cycle opens TagihanActivity, whose list shows the
 * invoice and opens a detail dialog. The helpers chain in order: openPremium waits for the methods
 * layout, gopayPrices taps a method and waits for its prices, order selects a cycle and waits for
 * a started screen, and openInvoices waits for rows or the failure layout. Invoices stay on the
 * stub between calls, so one test places seven orders and then pages through them. Guests are sent
 * from both screens to WelcomeActivity.
 */
package id.elritro.new20.activities;

import static id.elritro.new20.TestHost.click;
import static id.elritro.new20.TestHost.latestAlert;
import static id.elritro.new20.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import id.elritro.new20.TestHost;
import id.elritro.new20.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityPremiumTest {

    @Before
    public void setUp() {
        TestHost.signedOutWithStoredConfig();
        MyApplication.updateUserSession("7", "Sari Wulandari", "sari@mail.example", "", "female", "t", 1, "", "", false);
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static ActivityPremium openPremium() {
        ActivityPremium premium = Robolectric.setupActivity(ActivityPremium.class);
        // Waiting on the layout's visibility keeps taps from reaching methods that are not yet
        // shown.
        waitFor("the payment methods", () -> premium.ly_metode.getVisibility() == View.VISIBLE);
        return premium;
    }

    /** Taps GO-PAY and waits for its prices. */
    private static ActivityPremium gopayPrices() {
        ActivityPremium premium = openPremium();
        click(premium.findViewById(R.id.metode4));
        // More than one entry is taken as the prices having loaded; the main test then expects
        // five, with position 2 being three months at 65000.
        waitFor("the prices", () -> premium.daftar_harga.getCount() > 1);
        return premium;
    }

    /** Chooses the cycle at that spinner position and orders; the screen the app opens. */
    private static Intent order(ActivityPremium premium, int cycle) {
        premium.daftar_harga.setSelection(cycle);
        // The selection is polled until it takes, so the order carries the intended cycle rather
        // than the earlier one.
        waitFor("the cycle", () -> premium.daftar_harga.getSelectedItemPosition() == cycle);
        click(premium.bt_premium);
        // Peeking leaves the intent queued; nextStarted then takes and returns it.
        waitFor("the invoice", () -> shadowOf(premium).peekNextStartedActivity() != null);
        return nextStarted();
    }

    private static TagihanActivity openInvoices() {
        TagihanActivity invoices = Robolectric.setupActivity(TagihanActivity.class);
        // Either condition ends the wait, so callers must check which one occurred: a filled list
        // or the failure layout.
        waitFor("the invoices", () -> ((RecyclerView) invoices.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0
                || invoices.findViewById(R.id.lyt_failed).getVisibility() == View.VISIBLE);
        return invoices;
    }

    @Test
    public void chosenMethodAndCycleMakeAnInvoiceThatIsListedAndShown() {
        ActivityPremium premium = gopayPrices();
        Spinner prices = premium.daftar_harga;
        assertEquals(5, prices.getCount());
        assertEquals("(65000) 3 Bulan", prices.getItemAtPosition(2).toString());
        assertEquals(TagihanActivity.class.getName(), order(premium, 2).getComponent().getClassName());

        TagihanActivity invoices = openInvoices();
        RecyclerView list = invoices.findViewById(R.id.recycler_view);
        // Only one order was placed in this test, so the list holds exactly one row.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("#1001", ((TextView) row.findViewById(R.id.invoice_id)).getText().toString());
        assertEquals("Rp 65000", ((TextView) row.findViewById(R.id.invoice_total)).getText().toString());
        assertEquals("gopay", ((TextView) row.findViewById(R.id.invoice_method)).getText().toString());
        assertEquals("Belum dibayar", ((TextView) row.findViewById(R.id.invoice_status)).getText().toString());

        // Tapping a row opens an AlertDialog titled with the invoice number and listing its cycle,
        // method and status.
        click(row);
        AlertDialog detail = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Tagihan #1001", shadowOf(detail).getTitle().toString());
        assertTrue(shadowOf(detail).getMessage().toString().contains("Siklus: 3 bulan\nMetode: gopay\nStatus: Belum dibayar"));
        // Ordering leaves the user type at the 1 stored in setUp.
        assertEquals(1, MyApplication.userType);
    }

    @Test
    public void closedMethodAndMissingCycleAreRefusedWithTheirAlerts() {
        ActivityPremium premium = openPremium();
        // A closed method answers only with an alert, and the duration layout stays hidden.
        click(premium.metode2);
        assertTrue(latestAlert().startsWith("Pembayaran menggunakan metode transfer pulsa saat ini di tutup"));
        assertEquals(View.GONE, premium.ly_durasi.getVisibility());

        click(premium.findViewById(R.id.metode4));
        waitFor("the prices", () -> premium.daftar_harga.getCount() > 1);
        assertEquals(View.VISIBLE, premium.ly_durasi.getVisibility());
        // Ordering with no cycle chosen is refused with an alert, so no screen is started.
        click(premium.bt_premium);
        assertTrue(latestAlert().startsWith("Harap pilih siklus pembayaran kamu"));
        assertNull(nextStarted());
    }

    @Test
    public void noInvoicesYetShowsTheServersWordsThenRetryPagesThroughThem() {
        // Opened before any order exists, so the failure layout shows the server's empty-list
        // message.
        TagihanActivity invoices = openInvoices();
        assertEquals(View.VISIBLE, invoices.findViewById(R.id.lyt_failed).getVisibility());
        assertTrue(((TextView) invoices.findViewById(R.id.error_description)).getText().toString().startsWith("Kamu belum punya tagihan"));

        ActivityPremium premium = gopayPrices();
        for (int i = 0; i < 7; i++) {
            order(premium, 1);
        }
        RecyclerView list = invoices.findViewById(R.id.recycler_view);
        // The invoice screen stayed open while orders were placed on the other screen; retry
        // reloads from the first page.
        click(invoices.findViewById(R.id.bt_retry));
        // Seven invoices with a first page of six: the newest, #1007, comes first, and the seventh
        // row arrives only with the next page.
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 6);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("#1007", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.invoice_id)).getText().toString());

        // Scrolling far past the end reaches the last row, which triggers loading the next page.
        list.scrollBy(0, 10_000);
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 7);
    }

    @Test
    public void guestIsSentToWelcome() {
        // Drops the session stored in setUp, so both screens see a guest.
        MyApplication.clearUserSession();
        ActivityPremium premium = Robolectric.setupActivity(ActivityPremium.class);
        assertTrue(premium.isFinishing());
        assertEquals(WelcomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Each nextStarted takes one intent, so this second call reads the redirect started by
        // TagihanActivity.
        TagihanActivity invoices = Robolectric.setupActivity(TagihanActivity.class);
        assertTrue(invoices.isFinishing());
        assertEquals(WelcomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
