/*
 * Builds the JSON body for a visit status request. Each ticked visit becomes an object with its id
 * and the given status, and these are gathered under booking_multiple_days.
 */
package au.jallemex.app.Utils;

import au.jallemex.app.db.table.BookingMultipleDays;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    public static JSONObject getJsonObjectVisitStatus(List<BookingMultipleDays> bookingMultipleDays, String status) throws JSONException {
        JSONArray visits = new JSONArray();
        for (BookingMultipleDays visit : bookingMultipleDays) {
            // Unticked visits are left out. If none are ticked, the array is empty but still
            // present.
            if (visit.isChecked()) {
                visits.put(new JSONObject().put("id", visit.getId()).put("visit_status", status));
            }
        }
        return new JSONObject().put("booking_multiple_days", visits);
    }
}
