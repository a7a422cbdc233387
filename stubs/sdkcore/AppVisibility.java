/*
 * Stand-in for the core SDK's app state, which this project can't have. The host sets it; a
 * process starts in background until an activity is in front.
 */
package sdkcore;

public final class AppVisibility {
    private static volatile boolean isAppInBackground = true;

    public static boolean isAppInBackground() {
        return isAppInBackground;
    }

    public static void setAppInBackground(boolean inBackground) {
        isAppInBackground = inBackground;
    }
}
