/*
 * A booking that Gson builds from server JSON and that screens pass to each other as a
 * Serializable. saveBookings writes each booking row and then each of its visits into
 * booking_multiple_days. setIsSyncByBookingID changes only the sync flag.
 */
package au.jallemex.app.db.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import au.jallemex.app.app.MainApplication;

import java.io.Serializable;
import java.util.ArrayList;

public class Booking implements Serializable {
    private int id;
    private ArrayList<BookingMultipleDays> booking_multiple_days;

    public int getId() {
        return id;
    }

    public ArrayList<BookingMultipleDays> getBooking_multiple_days() {
        return booking_multiple_days;
    }

    public static void saveBookings(ArrayList<Booking> bookings) {
        for (Booking booking : bookings) {
            ContentValues values = new ContentValues();
            values.put("id", booking.id);
            // Bookings saved from a server reply are marked synced, with true stored as 1.
            values.put("is_sync", true);
            // CONFLICT_REPLACE overwrites a row that has the same id, so saving a booking twice
            // still leaves one row.
            MainApplication.db.insertWithOnConflict("booking", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            // Requires a non-null visit list for every booking.
            for (BookingMultipleDays visit : booking.booking_multiple_days) {
                // Each visit is tied to its parent's id before saving, which overwrites any
                // booking_id it already had.
                visit.booking_id = booking.id;
                BookingMultipleDays.createOrupdateDate(visit);
            }
        }
    }

    public static void setIsSyncByBookingID(int id, boolean isSync) {
        ContentValues values = new ContentValues();
        values.put("is_sync", isSync);
        // If no row has that id, nothing changes.
        MainApplication.db.update("booking", values, "id=?", new String[]{String.valueOf(id)});
    }
}
