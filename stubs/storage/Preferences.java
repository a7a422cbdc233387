/*
 * Stand-in for the core SDK's preferences, which this project can't have.
 */
package storage;

import android.content.SharedPreferences;

public final class Preferences {
    public final SharedPreferences sharedPreferences;

    public Preferences(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    public final void putInt(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public final int getInt(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }
}
