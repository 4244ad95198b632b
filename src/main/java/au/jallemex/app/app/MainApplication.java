/*
 * Holds process-wide state in static fields that other classes read directly. These are the single
 * writable SQLite database opened at start, whether a default network is currently available, and
 * the activity that last came forward.
 */
package au.jallemex.app.app;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.Network;

import androidx.appcompat.app.AppCompatActivity;

public class MainApplication extends Application {
    public static AppCompatActivity sLastActivity;
    public static boolean isConnected;
    public static SQLiteDatabase db;

    @Override
    public void onCreate() {
        super.onCreate();
        // Database version 1 with an empty onUpgrade: the two tables are created only when a new
        // database file is first opened.
        db = new SQLiteOpenHelper(this, "bookings.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE booking (id INTEGER PRIMARY KEY, is_sync INTEGER)");
                // Visit rows refer to their booking through booking_id, with no foreign key.
                // Boolean columns are stored as INTEGER 0 or 1.
                db.execSQL("CREATE TABLE booking_multiple_days (id INTEGER PRIMARY KEY, booking_id INTEGER, date TEXT, visit_status TEXT, update_visit_status_offline INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        // isConnected stays false until the first onAvailable, and turns false again on onLost.
        getSystemService(ConnectivityManager.class).registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                isConnected = true;
            }

            @Override
            public void onLost(Network network) {
                isConnected = false;
            }
        });
    }
}
