/*
 * One visit of a booking, kept as one row per visit and keyed by id. It carries a UI tick flag for
 * selection, and createOrupdateDate upserts the stored fields.
 */
package au.jallemex.app.db.table;

import android.content.ContentValues;

import au.jallemex.app.app.MainApplication;

import java.io.Serializable;

public class BookingMultipleDays implements Serializable {
    private int id;
    /**
     * Package-private so that Booking.saveBookings can set it.
     */
    int booking_id;
    private String date;
    private String visit_status;
    private boolean update_visit_status_offline;
    /**
     * Transient, so the tick is pure UI state: Java serialization drops it when the visit travels
     * in an Intent, and Gson skips it by default.
     */
    private transient boolean isChecked;

    public int getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setVisit_status(String visit_status) {
        this.visit_status = visit_status;
    }

    public void setUpdate_visit_status_offline(boolean update_visit_status_offline) {
        this.update_visit_status_offline = update_visit_status_offline;
    }

    public static void createOrupdateDate(BookingMultipleDays visit) {
        ContentValues values = new ContentValues();
        values.put("id", visit.id);
        values.put("booking_id", visit.booking_id);
        // The server answers with only id and status; the stored date stays.
        if (visit.date != null) {
            values.put("date", visit.date);
        }
        // A null status is written as SQL NULL, replacing the stored status.
        values.put("visit_status", visit.visit_status);
        values.put("update_visit_status_offline", visit.update_visit_status_offline);
        // update returns the number of rows it changed. On 0 the visit is new and the same values
        // are inserted; an existing row keeps any column left out of values.
        if (MainApplication.db.update("booking_multiple_days", values, "id=?", new String[]{String.valueOf(visit.id)}) == 0) {
            MainApplication.db.insert("booking_multiple_days", null, values);
        }
    }
}
