/*
 * Robolectric tests of LihatKomentarActivity, the comment list for one movie, run with a signed-in
 * session. open builds the intent with m_id, m_title and jumlah_komentar, then waits until the
 * list has rows or the failure view shows. row binds a fresh view holder for position n straight
 * through the adapter, so rows can be read without layout or scrolling. post and replies drive the
 * add-comment and reply dialogs found with ShadowDialog.getLatestDialog. The tests check
 * newest-first order, the reply count label, when the send button is enabled, and loading in pages
 * of five.
 */
package id.elritro.new20.activities;

import static id.elritro.new20.TestHost.click;
import static id.elritro.new20.TestHost.latestAlert;
import static id.elritro.new20.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apistub.ApiServer;

import id.elritro.new20.R;
import id.elritro.new20.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A movie's comments and their replies (J25), opened with the extras MovieDetailActivity sends. */
@RunWith(RobolectricTestRunner.class)
public class LihatKomentarActivityTest {
    /**
     * Used to change a user's type on the server.
     */
    private ApiServer api;

    @Before
    public void setUp() {
        api = TestHost.signedOutWithStoredConfig();
        MyApplication.updateUserSession("7", "Sari Wulandari", "sari@mail.example", "", "female", "t", 1, "", "", false);
    }

    private static LihatKomentarActivity open(String movieId, String count) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LihatKomentarActivity.class)
                .putExtra("m_id", movieId).putExtra("m_title", "Film " + movieId).putExtra("jumlah_komentar", count);
        LihatKomentarActivity comments = Robolectric.buildActivity(LihatKomentarActivity.class, intent).setup().get();
        // Either condition ends the wait, so a movie without comments also returns.
        waitFor("the comments", () -> list(comments).getAdapter().getItemCount() > 0
                || comments.findViewById(R.id.lyt_failed).getVisibility() == View.VISIBLE);
        return comments;
    }

    private static RecyclerView list(LihatKomentarActivity comments) {
        return comments.findViewById(R.id.recycler_view);
    }

    /** Row n as the list binds it. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int n) {
        // The raw adapter is cast so createViewHolder and bindViewHolder accept the same holder
        // type.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // A new holder is made on every call, so the returned view is a detached snapshot. Later
        // changes to the list need another call to row.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(n));
        adapter.bindViewHolder(holder, n);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void waitForRows(RecyclerView list, int rows) {
        waitFor(rows + " rows", () -> list.getAdapter().getItemCount() == rows);
        // After the count is reached, the extra second and the second assertion catch a late load
        // that would push the count past rows.
        TestHost.waitAWhile(1_000);
        assertEquals(rows, list.getAdapter().getItemCount());
    }

    private static void post(LihatKomentarActivity comments, String text) {
        click(comments.findViewById(R.id.fab_add_komen));
        // The click opens the dialog at once, so the latest dialog is the add-comment form.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txt_komen)).setText(text);
        click(dialog.findViewById(R.id.bt_submit));
    }

    /** Taps row n's reply link and waits for the reply dialog's list. */
    private static RecyclerView replies(LihatKomentarActivity comments, int n, int count) {
        click(row(list(comments), n).findViewById(R.id.cm_komentari));
        // This list belongs to the reply dialog just opened, not to the activity's list.
        RecyclerView replies = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view_rc);
        waitFor(count + " replies", () -> replies.getAdapter().getItemCount() == count);
        return replies;
    }

    @Test
    public void commentsShowNewestFirstAndAPostedOneJoinsThem() {
        // After marking user 8 as type 2 on the server, the first row's premium badge shows and
        // the second row's stays gone.
        api.setUserType("8", "2");
        LihatKomentarActivity comments = open("101", "2");
        // The subtitle comes from the jumlah_komentar extra: "2" becomes "2 komentar".
        assertEquals("2 komentar", comments.getSupportActionBar().getSubtitle());
        RecyclerView list = list(comments);
        waitForRows(list, 2);
        View budi = row(list, 0);
        assertEquals("Budi Santoso", text(budi, R.id.cm_name));
        assertEquals("Episode terakhir bikin nangis!", text(budi, R.id.cm_isi));
        // Only the suffix is checked, because the number of days depends on the date the test
        // runs.
        assertTrue(text(budi, R.id.cm_waktu).endsWith("hari yang lalu"));
        assertEquals(View.VISIBLE, budi.findViewById(R.id.cm_premium).getVisibility());
        View sari = row(list, 1);
        assertEquals("Kim Ara aktingnya bagus sekali.", text(sari, R.id.cm_isi));
        // The reply link shows the reply count: one reply gives "Lihat 1 balasan".
        assertEquals("Lihat 1 balasan", text(sari, R.id.cm_komentari));
        assertEquals(View.GONE, sari.findViewById(R.id.cm_premium).getVisibility());

        click(comments.findViewById(R.id.fab_add_komen));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.txt_komen);
        View send = dialog.findViewById(R.id.bt_submit);
        // Send is enabled only for non-blank text; both an empty field and "   " keep it disabled.
        assertFalse(send.isEnabled());
        input.setText("   ");
        assertFalse(send.isEnabled());
        input.setText("Sinematografinya indah ✓");
        assertTrue(send.isEnabled());
        click(send);

        // The new comment goes to the top with the time "baru saja", pushing the former first row
        // down to index 1.
        waitForRows(list, 3);
        assertEquals("Sari Wulandari", text(row(list, 0), R.id.cm_name));
        assertEquals("Sinematografinya indah ✓", text(row(list, 0), R.id.cm_isi));
        assertEquals("baru saja", text(row(list, 0), R.id.cm_waktu));
        assertEquals("Episode terakhir bikin nangis!", text(row(list, 1), R.id.cm_isi));
    }

    @Test
    public void repliesOpenFromACommentAndASentReplyIsCountedAndListed() {
        LihatKomentarActivity comments = open("101", "2");
        // Row 1's reply dialog opens with its single reply.
        RecyclerView replies = replies(comments, 1, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's header repeats the parent comment's text.
        assertEquals("Kim Ara aktingnya bagus sekali.", text(dialog.getWindow().getDecorView(), R.id.cm_isi));
        assertEquals("Setuju, dia juga bagus di drama lain.", text(row(replies, 0), R.id.rc_isi));
        assertEquals("Budi Santoso", text(row(replies, 0), R.id.rc_nama));

        EditText input = dialog.findViewById(R.id.sendMessage);
        // An empty field is stopped inside the app, which shows an alert without a server reply.
        click(dialog.findViewById(R.id.buttonSend));
        assertEquals("Balasan Komentar tidak boleh kosong", latestAlert());
        // Blank text passes the app's check; the server refuses it.
        input.setText("  ");
        click(dialog.findViewById(R.id.buttonSend));
        waitFor("the server's refusal", () -> "Komentar tidak boleh kosong".equals(latestAlert()));

        input.setText("Betul sekali");
        click(dialog.findViewById(R.id.buttonSend));
        RecyclerView shown = replies;
        // The sent reply is added at the end of the open dialog's list, at index 1.
        waitFor("the reply in the open dialog", () -> shown.getAdapter().getItemCount() == 2);
        assertEquals("Betul sekali", text(row(shown, 1), R.id.rc_isi));
        RecyclerView list = list(comments);
        // The parent row's label updates to two replies while the comment list itself keeps two
        // rows, which waitForRows then confirms.
        waitFor("the reply counted", () -> list.getAdapter().getItemCount() == 2 && text(row(list, 1), R.id.cm_komentari).equals("Lihat 2 balasan"));
        waitForRows(list, 2);

        click(dialog.findViewById(R.id.bt_close));
        // Reopening the dialog loads both replies again, with the sent one last under the
        // signed-in user's name.
        replies = replies(comments, 1, 2);
        assertEquals("Betul sekali", text(row(replies, 1), R.id.rc_isi));
        assertEquals("Sari Wulandari", text(row(replies, 1), R.id.rc_nama));
    }

    @Test
    public void aMovieWithoutCommentsShowsTheEmptyViewThenPagesOnceItHasMore() {
        // Movie 102 with count "0" shows the failure view carrying the no-comments title.
        LihatKomentarActivity comments = open("102", "0");
        assertEquals(View.VISIBLE, comments.findViewById(R.id.lyt_failed).getVisibility());
        assertEquals(comments.getString(R.string.movie_no_comments), ((TextView) comments.findViewById(R.id.error_title)).getText().toString());

        RecyclerView list = list(comments);
        // Six comments are posted one by one. shown = min(i, 5), so after posts 1 to 5 the list
        // holds i rows, and after the sixth it stays at 5, the first page, with "Komentar 6" at
        // the top.
        for (int i = 1; i <= 6; i++) {
            post(comments, "Komentar " + i);
            String newest = "Komentar " + i;
            int shown = Math.min(i, 5);
            waitFor(newest, () -> list.getAdapter().getItemCount() == shown && text(row(list, 0), R.id.cm_isi).equals(newest));
        }
        assertEquals(View.VISIBLE, list.getVisibility());
        // Newest first, the five rows are comments 6, 5, 4, 3, 2, so index 4 is "Komentar 2".
        assertEquals("Komentar 2", text(row(list, 4), R.id.cm_isi));
        // A scroll far past the end loads the next page, which brings the count to 6 with the
        // oldest comment last.
        list.scrollBy(0, 100_000);
        waitForRows(list, 6);
        assertEquals("Komentar 1", text(row(list, 5), R.id.cm_isi));
    }
}
