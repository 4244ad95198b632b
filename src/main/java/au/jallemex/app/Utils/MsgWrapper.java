/*
 * Shows either a progress ring or a text view, never both: one of the pair is made VISIBLE and the
 * other GONE.
 */
package au.jallemex.app.Utils;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

public class MsgWrapper {
    public static void showRingProgress(ProgressBar progressBar, TextView textView) {
        setRingVisible(progressBar, textView, true);
    }

    public static void dismissRingProgress(ProgressBar progressBar, TextView textView) {
        setRingVisible(progressBar, textView, false);
    }

    private static void setRingVisible(ProgressBar progressBar, TextView textView, boolean visible) {
        // Posting to the progress bar lets a worker thread call these methods. The change runs
        // later on the view's thread, not before they return.
        progressBar.post(() -> {
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
            textView.setVisibility(visible ? View.GONE : View.VISIBLE);
        });
    }
}
