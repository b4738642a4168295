/*
 * Stand-in for androidx.activity.EdgeToEdge (androidx.activity 1.8). This build keeps androidx.activity at 1.2.x
 * because newer versions need androidx.core 1.9, whose resources (android:lStar) do not link against the API 29
 * framework that aapt2 links with. enable() lets the window draw behind the system bars.
 */
package androidx.activity;

import androidx.core.view.WindowCompat;

public final class EdgeToEdge {
    private EdgeToEdge() {
    }

    public static void enable(ComponentActivity activity) {
        WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), false);
    }
}
