/*
 * Gson target for the visit status reply: an authorisation flag plus a result object holding
 * updated bookings. The field names must match the JSON keys exactly, including authrezed.
 */
package au.jallemex.app.api.respone;

import au.jallemex.app.db.table.Booking;

import java.util.ArrayList;

public class AcceptStatusResponse {
    private boolean authrezed;
    private ResultObject resultObject;

    public boolean getAuthrezed() {
        return authrezed;
    }

    public ResultObject getResultObject() {
        return resultObject;
    }

    public static class ResultObject {
        private ArrayList<Booking> bookings;

        public ArrayList<Booking> getBookings() {
            return bookings;
        }
    }
}
