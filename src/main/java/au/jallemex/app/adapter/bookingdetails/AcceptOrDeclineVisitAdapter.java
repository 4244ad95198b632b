/*
 * Lists a booking's visits as checkboxes labelled with each visit's date. Ticking a box writes
 * isChecked straight into that visit object, which is the same flag Utils.getJsonObjectVisitStatus
 * reads to pick the visits to send.
 */
package au.jallemex.app.adapter.bookingdetails;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import au.jallemex.app.R;
import au.jallemex.app.db.table.BookingMultipleDays;

import java.util.List;

public class AcceptOrDeclineVisitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<BookingMultipleDays> bookingMultipleDays;

    public AcceptOrDeclineVisitAdapter(List<BookingMultipleDays> bookingMultipleDays) {
        this.bookingMultipleDays = bookingMultipleDays;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflated layout's root is taken to be the CheckBox itself. An empty anonymous holder
        // is enough because onBindViewHolder casts itemView.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_accept_or_decline_visit, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BookingMultipleDays visit = bookingMultipleDays.get(position);
        CheckBox cb_visit = (CheckBox) holder.itemView;
        // The old listener must be cleared first. A recycled row still carries the listener for
        // the visit it showed before, so setChecked below would otherwise copy this visit's state
        // into that other visit.
        cb_visit.setOnCheckedChangeListener(null);
        cb_visit.setText(visit.getDate());
        cb_visit.setChecked(visit.isChecked());
        cb_visit.setOnCheckedChangeListener((buttonView, isChecked) -> visit.setChecked(isChecked));
    }

    @Override
    public int getItemCount() {
        return bookingMultipleDays.size();
    }
}
