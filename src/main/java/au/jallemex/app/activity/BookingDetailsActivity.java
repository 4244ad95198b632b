/*
 * Shows one booking, which arrives in the launching Intent as a serialized extra. The accept and
 * decline buttons each open AcceptOrDeclineVisitsDialog on the booking's visits, passing the
 * status word for that button. The dialog reports back through onSuccess and onFail, and both show
 * the message as a short toast.
 */
package au.jallemex.app.activity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import au.jallemex.app.R;
import au.jallemex.app.app.MainApplication;
import au.jallemex.app.db.table.Booking;
import au.jallemex.app.dialog.bookingdetailsdialogs.AcceptOrDeclineVisitsDialog;

public class BookingDetailsActivity extends AppCompatActivity implements AcceptOrDeclineVisitsDialog.OnConfirmCallback {
    private Booking booking;

    @Override
    protected void onCreate(Bundle bundle) {
        // sLastActivity is set here and again in onResume so it points at this screen.
        // RejectedQuestionsDialog uses it to show its toast after its own fragment is gone.
        MainApplication.sLastActivity = this;
        super.onCreate(bundle);
        setContentView(R.layout.activity_booking_details);
        booking = (Booking) getIntent().getSerializableExtra("booking");
        findViewById(R.id.btn_accept).setOnClickListener(view -> showVisitsDialog("accepted"));
        findViewById(R.id.btn_decline).setOnClickListener(view -> showVisitsDialog("declined"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainApplication.sLastActivity = this;
    }

    private void showVisitsDialog(String status) {
        AcceptOrDeclineVisitsDialog.getInstance(status, booking, booking.getBooking_multiple_days(), this).show(getSupportFragmentManager(), "AcceptOrDeclineVisits");
    }

    @Override
    public void onSuccess(String msg) {
        showToast(msg);
    }

    @Override
    public void onFail(String msg) {
        showToast(msg);
    }

    private void showToast(String msg) {
        // runOnUiThread lets the callbacks be called from any thread, since a Toast must be shown
        // on the UI thread.
        runOnUiThread(() -> Toast.makeText(this, msg, Toast.LENGTH_SHORT).show());
    }
}
