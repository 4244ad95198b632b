/*
 * Asks why the user is declining by listing reasons from a string array. Picking one adds that
 * reason and the given type to the prepared visits-status JSON and posts it on a new thread. A
 * good reply stores the returned bookings locally. Either way, a toast through
 * MainApplication.sLastActivity reports success or failure.
 */
package au.jallemex.app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import au.jallemex.app.R;
import au.jallemex.app.api.RequestWrapper;
import au.jallemex.app.api.respone.AcceptStatusResponse;
import au.jallemex.app.app.MainApplication;
import au.jallemex.app.db.table.Booking;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

import org.json.JSONObject;

public class RejectedQuestionsDialog extends DialogFragment {
    private Booking booking;
    private JSONObject jo_visits_status;
    private int type;

    public static DialogFragment getInstance(Booking booking, JSONObject jo_visits_status, int type) {
        RejectedQuestionsDialog dialog = new RejectedQuestionsDialog();
        dialog.booking = booking;
        dialog.jo_visits_status = jo_visits_status;
        dialog.type = type;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        String[] reasons = getResources().getStringArray(R.array.decline_reasons);
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.why_declining)
                .setItems(reasons, (dialogInterface, which) -> new Thread(() -> decline(reasons[which])).start())
                .create();
    }

    // Runs once the AlertDialog has closed and this fragment is detached: texts come from the activity.
    private void decline(String reason) {
        // The activity is captured before the request so that the same one supplies the text and
        // shows the toast.
        AppCompatActivity activity = MainApplication.sLastActivity;
        boolean declined = false;
        try {
            // put changes the JSONObject the caller passed in, adding reason and type to it. The
            // booking id chooses the URL path.
            AcceptStatusResponse response = RequestWrapper.acceptOrRejectVisits(jo_visits_status.put("reason", reason).put("type", type), booking.getId());
            // Success needs a non-null reply with authrezed true and a result object. An empty or
            // missing bookings list still counts as declined; nothing is saved in that case.
            if (response != null && response.getAuthrezed() && response.getResultObject() != null) {
                ArrayList<Booking> bookings = response.getResultObject().getBookings();
                if (bookings != null && bookings.size() > 0) {
                    Booking.saveBookings(bookings);
                }
                declined = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // getString is fine off the UI thread; only the Toast has to be posted with runOnUiThread.
        String msg = activity.getString(declined ? R.string.you_have_declined_this_job : R.string.failed_decline_service);
        activity.runOnUiThread(() -> Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show());
    }
}
