/*
 * Shows a dialog where the user accepts or declines the visits of one booking, then applies that
 * choice online or stores it offline. getInstance hands in the status, booking, visits and
 * callback, and onCreateDialog builds the view from MainApplication.sLastActivity with titles
 * chosen by status. Confirm runs a worker thread with three paths. Online acceptance sends the
 * visit JSON, saves returned bookings and reports through the callback. Online decline opens
 * RejectedQuestionsDialog instead. Offline, it marks checked visits for later upload, flags the
 * booking unsynced and reports success once the user acknowledges an alert.
 */
package au.jallemex.app.dialog.bookingdetailsdialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.jallemex.app.R;
import au.jallemex.app.Utils.MsgWrapper;
import au.jallemex.app.Utils.Utils;
import au.jallemex.app.adapter.bookingdetails.AcceptOrDeclineVisitAdapter;
import au.jallemex.app.api.RequestWrapper;
import au.jallemex.app.api.respone.AcceptStatusResponse;
import au.jallemex.app.app.MainApplication;
import au.jallemex.app.db.table.Booking;
import au.jallemex.app.db.table.BookingMultipleDays;
import au.jallemex.app.dialog.RejectedQuestionsDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AcceptOrDeclineVisitsDialog extends DialogFragment {
    /**
     * Supplied only through getInstance; its onSuccess and onFail receive the text built by
     * getMsg.
     */
    OnConfirmCallback onConfirmCallback;
    /**
     * Compared case-insensitively with "accepted" and "declined"; any value other than "accepted"
     * gets the decline title, button text and messages.
     */
    String status;
    private Booking booking;
    /**
     * All visits feed the list and the JSON payload, but the offline path writes back only those
     * whose isChecked is true.
     */
    List<BookingMultipleDays> bookingMultipleDays;

    /**
     * Only status is also kept in the arguments, so a recreated fragment keeps it; the booking, its
     * visits and the callback are not restored.
     */
    public static DialogFragment getInstance(String status, Booking booking, List<BookingMultipleDays> bookingMultipleDays, AcceptOrDeclineVisitsDialog.OnConfirmCallback onConfirmCallback) {
        AcceptOrDeclineVisitsDialog acceptOrDeclineVisitsDialog = new AcceptOrDeclineVisitsDialog();
        acceptOrDeclineVisitsDialog.setData(status, booking, bookingMultipleDays, onConfirmCallback);
        return acceptOrDeclineVisitsDialog;
    }

    /**
     * Keeps the objects in fields for this instance and copies status into a Bundle, which
     * onCreate later reads back.
     */
    private void setData(String status, Booking booking, List<BookingMultipleDays> bookingMultipleDays, AcceptOrDeclineVisitsDialog.OnConfirmCallback onConfirmCallback) {
        this.onConfirmCallback = onConfirmCallback;
        this.booking = booking;
        this.bookingMultipleDays = bookingMultipleDays;
        this.status = status;
        Bundle arguments = new Bundle();
        arguments.putString("status", status);
        setArguments(arguments);
    }

    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Clearing the window background lets the inflated layout draw its own background instead
        // of the default dialog frame.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Overwrites the field from the arguments, so after recreation status still holds the
        // value given to getInstance.
        status = getArguments().getString("status");
    }

    public Dialog onCreateDialog(Bundle bundle) {
        // Both the Dialog and the inflater use the last tracked activity rather than this
        // fragment's host; the view is inflated with no parent and sized later by setLayout.
        Dialog dialog = new Dialog(MainApplication.sLastActivity);
        View view = MainApplication.sLastActivity.getLayoutInflater().inflate(R.layout.dialog_accept_or_decline_vsitis, null);
        RecyclerView rv_visits = view.findViewById(R.id.rv_visits);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        TextView tv_title = view.findViewById(R.id.tv_title);
        ProgressBar pb_confirm = view.findViewById(R.id.pb_confirm);
        // For example, "Accepted" shows the accept texts, while "declined" or any other value
        // shows the decline texts.
        if (status.equalsIgnoreCase("accepted")) {
            tv_title.setText(getString(R.string.accept_appointment));
            tv_confirm.setText(getString(R.string.accept));
        } else {
            tv_title.setText(getString(R.string.decline_appointment));
            tv_confirm.setText(getString(R.string.decline));
        }
        rv_visits.setLayoutManager(new LinearLayoutManager(MainApplication.sLastActivity));
        rv_visits.addItemDecoration(new DividerItemDecoration(rv_visits.getContext(), DividerItemDecoration.VERTICAL));
        // With a null or empty list no adapter is set, so the list shows nothing.
        if (bookingMultipleDays != null && !bookingMultipleDays.isEmpty())
            rv_visits.setAdapter(new AcceptOrDeclineVisitAdapter(bookingMultipleDays));
        // Network and database work run on a new plain thread; the first tap disables confirm, so
        // the request is sent once.
        tv_confirm.setOnClickListener(confirmView -> { confirmView.setEnabled(false); new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (MainApplication.isConnected) {
                        // Built once before branching because both online paths use it: acceptance
                        // sends it, decline passes it on to the questions dialog.
                        JSONObject jo_visits_status = Utils.getJsonObjectVisitStatus(bookingMultipleDays, status);
                        if (status.equalsIgnoreCase("accepted")) {
                            // The progress ring is shown while the request blocks this worker
                            // thread and is hidden only after the callback has run and the
                            // dismissal has been posted.
                            MsgWrapper.showRingProgress(pb_confirm, tv_confirm);
                            AcceptStatusResponse acceptStatusResponse = RequestWrapper.acceptOrRejectVisits(jo_visits_status, booking.getId());
                            // Success needs a non-null response that is authorised and carries a
                            // result object; returned bookings are saved only when the list is
                            // non-empty. These callbacks run on the worker thread, not the UI
                            // thread.
                            if (acceptStatusResponse != null) {
                                if (acceptStatusResponse.getAuthrezed()) {
                                    AcceptStatusResponse.ResultObject resultObject = acceptStatusResponse.getResultObject();
                                    if (resultObject != null) {
                                        ArrayList<Booking> bookings = resultObject.getBookings();
                                        if (bookings != null && bookings.size() > 0) {
                                            Booking.saveBookings(bookings);
                                        }
                                        onConfirmCallback.onSuccess(getMsg(true));
                                    } else {
                                        onConfirmCallback.onFail(getMsg(false));
                                    }
                                } else {
                                    onConfirmCallback.onFail(getMsg(false));
                                }
                            } else {
                                onConfirmCallback.onFail(getMsg(false));
                            }
                            // Dismissal must happen on the UI thread; the state-loss variant
                            // avoids an exception if the activity has already saved its state, and
                            // nothing is dismissed when no activity is tracked.
                            if (MainApplication.sLastActivity != null) {
                                MainApplication.sLastActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            dismissAllowingStateLoss();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                            MsgWrapper.dismissRingProgress(pb_confirm, tv_confirm);
                        } else if (status.equalsIgnoreCase("declined")) {
                            try {
                                if (MainApplication.sLastActivity != null) {
                                    MainApplication.sLastActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                RejectedQuestionsDialog.getInstance(booking, jo_visits_status, 1).show(MainApplication.sLastActivity.getSupportFragmentManager(), "RejectedQuestions");
                                                dismissAllowingStateLoss();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        }
                    } else {

                        // Example: with three visits where only the second is checked, only the
                        // second is stored, with visit_status set to status and its offline-update
                        // flag set to true.
                        for (int i = 0; i < bookingMultipleDays.size(); i++) {
                            if (bookingMultipleDays.get(i).isChecked()) {
                                BookingMultipleDays bookingMultipleDaysTemp = bookingMultipleDays.get(i);
                                bookingMultipleDaysTemp.setUpdate_visit_status_offline(true);
                                bookingMultipleDaysTemp.setVisit_status(status);
                                BookingMultipleDays.createOrupdateDate(bookingMultipleDaysTemp);
                            }
                        }
                        // Marks the whole booking as not synced, whichever visits were changed.
                        Booking.setIsSyncByBookingID(booking.getId(), false);
                        try {
                            if (MainApplication.sLastActivity != null) {
                                MainApplication.sLastActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // The alert is built on the UI thread. This dialog
                                            // stays open until OK is pressed; OK then dismisses it
                                            // and reports success, since the change is already
                                            // stored locally.
                                            AlertDialog.Builder builder = new AlertDialog.Builder(MainApplication.sLastActivity);
                                            builder.setTitle(MainApplication.sLastActivity.getString(R.string.Offline_mode_title));
                                            builder.setMessage(MainApplication.sLastActivity.getString(R.string.Offline_mode));
                                            builder.setPositiveButton(MainApplication.sLastActivity.getString(R.string.Ok), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dismissAllowingStateLoss();
                                                    onConfirmCallback.onSuccess(getMsg(true));
                                                }
                                            });
                                            builder.create().show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                } catch (Exception e) {
                    // A failure on the worker thread is only printed, so the confirm button stays
                    // disabled and the dialog stays open.
                    e.printStackTrace();
                }
            }
        }).start(); });

        // Cancelling closes the dialog without calling either callback method.
        tv_cancel.setOnClickListener(cancelView -> dismissAllowingStateLoss());
        // Touching outside cancels the dialog the same way, also without a callback.
        dialog.setCanceledOnTouchOutside(true);
        if (dialog.getWindow() != null) {
            // requestFeature must come before setContentView or the window throws.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setContentView(view);
            // Full width with wrapping height; it is applied after setContentView, on the same
            // window.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    /**
     * Picks one of four strings from the flag and status. For example, success with "accepted"
     * gives you_have_accepted_this_job, and failure with "declined" gives failed_decline_service.
     */
    private String getMsg(boolean success) {
        if (success) {
            return status.equalsIgnoreCase("accepted") ? getString(R.string.you_have_accepted_this_job) : getString(R.string.you_have_declined_this_job);
        } else {
            return status.equalsIgnoreCase("accepted") ? getString(R.string.failed_accept_service) : getString(R.string.failed_decline_service);
        }

    }

    /**
     * onSuccess is called after an accepted request succeeds, on the worker thread, or after the
     * offline alert's OK, on the UI thread. onFail is called only when an accepted request fails.
     */
    public interface OnConfirmCallback {
        void onSuccess(String msg);

        void onFail(String msg);
    }

}
