/*
 * Posts a JSON body to the visits_status endpoint of one booking and parses the JSON reply with
 * Gson into an AcceptStatusResponse. The call blocks on network I/O, which Android refuses on the
 * main thread, so callers must run it on a worker thread.
 */
package au.jallemex.app.api;

import au.jallemex.app.api.respone.AcceptStatusResponse;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class RequestWrapper {
    /**
     * Public and mutable so the base address can be redirected, as the test does with its local
     * server's port. It must end with a slash.
     */
    public static String BASE_URL = "http://localhost:8089/";

    public static AcceptStatusResponse acceptOrRejectVisits(JSONObject jsonObject, int bookingId) {
        try {
            // For booking 7 the request goes to bookings/7/visits_status under BASE_URL.
            HttpURLConnection connection = (HttpURLConnection) new URL(BASE_URL + "bookings/" + bookingId + "/visits_status").openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(jsonObject.toString().getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws when the HTTP status is an error, so a rejected request lands
            // in the catch, just like a lost connection.
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                return new Gson().fromJson(reader, AcceptStatusResponse.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure, including an unreadable reply, returns null, so callers must check
            // for null.
            return null;
        }
    }
}
