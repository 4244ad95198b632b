/*
 * Robolectric tests for the booking details screen. Each test saves booking 7 with three new
 * visits and starts the local ApiServer on a free port, pointing RequestWrapper at it. The test
 * then drives the accept and decline dialogs with clicks. Results are checked through the latest
 * dialog or toast and through stored(). The connectivity callbacks are fired by hand to choose the
 * online or offline path.
 */
package au.jallemex.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import au.jallemex.app.activity.BookingDetailsActivity;
import au.jallemex.app.api.RequestWrapper;
import au.jallemex.app.app.MainApplication;
import au.jallemex.app.db.table.Booking;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookingDetailsActivityTest {
    private BookingDetailsActivity activity;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Gson reads the unquoted keys and single quotes here because fromJson on a String is
        // lenient. isChecked is transient, so every visit starts unticked.
        Booking booking = new Gson().fromJson("{id:7,booking_multiple_days:[{id:1,date:'2026-12-14',visit_status:'new'},"
                + "{id:2,date:'2026-12-15',visit_status:'new'},{id:3,date:'2026-12-16',visit_status:'new'}]}", Booking.class);
        // Saving first gives each visit a row for later replies to update, and the booking row
        // starts with is_sync 1.
        Booking.saveBookings(new ArrayList<>(Collections.singletonList(booking)));
        // Port 0 lets the system pick a free port, and the real port is read back for BASE_URL.
        server = api.ApiServer.start(0);
        RequestWrapper.BASE_URL = "http://localhost:" + server.getAddress().getPort() + "/";
        // setup runs create, start and resume, so sLastActivity is this activity.
        activity = Robolectric.buildActivity(BookingDetailsActivity.class, new Intent().putExtra("booking", booking)).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private Dialog open(int button) {
        activity.findViewById(button).performClick();
        // Idling the main looper runs the pending fragment transaction so the dialog exists before
        // getLatestDialog is called.
        shadowOf(Looper.getMainLooper()).idle();
        return getLatestDialog();
    }

    private void await(BooleanSupplier done) throws Exception {
        // Polls at most 100 times at 50 ms, about five seconds, idling the main looper each round
        // so UI work posted by the request thread runs. A timeout does not fail here; the asserts
        // that follow catch it.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Dialog confirm(boolean connected, int button, int... ticks) throws Exception {
        // Calls every registered network callback, including the one from MainApplication, so
        // isConnected is set before the dialog opens.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(activity.getSystemService(ConnectivityManager.class)).getNetworkCallbacks()) {
            if (connected) callback.onAvailable(null);
            else callback.onLost(null);
        }
        Dialog dialog = open(button);
        RecyclerView rv_visits = dialog.findViewById(R.id.rv_visits);
        // ticks are row positions, and clicking a row toggles that visit's isChecked.
        for (int i : ticks) rv_visits.getChildAt(i).performClick();
        dialog.findViewById(R.id.tv_confirm).performClick();
        // Waiting ends when the dialog closes or when another dialog, such as the reason list or a
        // prompt, becomes the latest.
        await(() -> !dialog.isShowing() || getLatestDialog() != dialog);
        return dialog;
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private String stored() {
        // Joins each visit as date, status and offline flag, then appends the single booking's
        // is_sync. With nothing changed, this reads every visit as new 0, ending with sync 1.
        return DatabaseUtils.stringForQuery(MainApplication.db, "SELECT group_concat(date||' '||visit_status||' '||update_visit_status_offline, ', ')"
                + "||' sync '||(SELECT is_sync FROM booking) FROM booking_multiple_days", null);
    }

    @Test
    public void start() {
        Dialog dialog = open(R.id.btn_accept);
        RecyclerView rv_visits = dialog.findViewById(R.id.rv_visits);
        // Checks the accept title and button text, that all three visits are listed, and that the
        // third row shows the last visit's date.
        assertEquals("Accept appointment Accept 3 2026-12-16", text(dialog, R.id.tv_title) + " " + text(dialog, R.id.tv_confirm)
                + " " + rv_visits.getChildCount() + " " + ((CheckBox) rv_visits.getChildAt(2)).getText());
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Decline appointment", text(open(R.id.btn_decline), R.id.tv_title));
    }

    @Test
    public void dialogSurvivesRestore() {
        open(R.id.btn_accept);
        MainApplication.sLastActivity = null;
        // The dialog fragment is restored onto the new activity, whose onCreate sets sLastActivity
        // again.
        activity.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Accept appointment", text(getLatestDialog(), R.id.tv_title));
    }

    @Test
    public void acceptOnline() throws Exception {
        // Rows 0 and 2 send ids 1 and 3 as accepted. The server returns booking 7 with just those
        // ids and statuses, so only those two rows change. Their dates are kept because the reply
        // has none, their offline flag is 0, and sync stays 1.
        assertFalse(confirm(true, R.id.btn_accept, 0, 2).isShowing());
        assertEquals("You have accepted this job", getTextOfLatestToast());
        assertEquals("2026-12-14 accepted 0, 2026-12-15 new 0, 2026-12-16 accepted 0 sync 1", stored());
    }

    @Test
    public void declineOnlineAsksWhy() throws Exception {
        // Declining online with row 1 ticked brings up the reason list. Item position 2 picks the
        // third reason.
        confirm(true, R.id.btn_decline, 1);
        ((AlertDialog) getLatestDialog()).getListView().performItemClick(null, 2, 2);
        // The decline request runs on its own thread, so the test waits for its toast.
        await(() -> getTextOfLatestToast() != null);
        assertEquals("You have declined this job", getTextOfLatestToast());
        // Only visit 2 becomes declined. The reason and type travel in the body, but Gson ignores
        // those fields when reading Booking.
        assertEquals("2026-12-14 new 0, 2026-12-15 declined 0, 2026-12-16 new 0 sync 1", stored());
    }

    @Test
    public void acceptFailsWithoutServer() throws Exception {
        // With the server stopped the connection fails, RequestWrapper returns null, and the
        // database stays as it was first saved.
        server.stop(0);
        confirm(true, R.id.btn_accept, 0);
        assertEquals("Failed to accept the job", getTextOfLatestToast());
        assertEquals("2026-12-14 new 0, 2026-12-15 new 0, 2026-12-16 new 0 sync 1", stored());
    }

    @Test
    public void acceptOfflineIsStoredUnsynced() throws Exception {
        // Offline, confirming ticks row 1 and then opens an AlertDialog whose positive button is
        // pressed.
        Dialog dialog = confirm(false, R.id.btn_accept, 1);
        ((AlertDialog) getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("You have accepted this job", getTextOfLatestToast());
        // The second visit is stored as accepted with offline flag 1, and the booking's is_sync
        // drops to 0.
        assertEquals("2026-12-14 new 0, 2026-12-15 accepted 1, 2026-12-16 new 0 sync 0", stored());
    }
}
