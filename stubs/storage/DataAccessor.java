/*
 * Stand-in for the core SDK's storage access, which this project can't have: one per instance id,
 * shared by all its callers.
 */
package storage;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import sdkmodel.SdkInstance;

public final class DataAccessor {
    private static final Map<String, DataAccessor> accessors = new HashMap<>();

    public final DbAdapter dbAdapter;
    public final Preferences preferences;

    private DataAccessor(Context context, String instanceId) {
        this.dbAdapter = new DbAdapter(context, instanceId);
        this.preferences = new Preferences(context.getSharedPreferences("pref_" + instanceId, Context.MODE_PRIVATE));
    }

    public static synchronized DataAccessor getInstance(Context context, SdkInstance sdkInstance) {
        String instanceId = sdkInstance.getInstanceMeta().getInstanceId();
        return accessors.computeIfAbsent(instanceId, id -> new DataAccessor(context.getApplicationContext(), id));
    }

    public final DbAdapter getLocalDbHandler() {
        return dbAdapter;
    }

    public final Preferences getPreferences() {
        return preferences;
    }
}
