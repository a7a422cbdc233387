/*
 * Stand-in for the core SDK's analytics, which this project can't have. It keeps each tracked
 * event in order and logs it; uploading events is not part of this project.
 */
package analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import sdkcore.Properties;

public final class Analytics {
    public static final Analytics INSTANCE = new Analytics();

    public final List<TrackedEvent> events = Collections.synchronizedList(new ArrayList<>());

    public final void trackEvent(Context context, String eventName, Properties properties, String instanceId) {
        TrackedEvent event = new TrackedEvent(instanceId, eventName, properties.attributes, properties.isInteractive);
        events.add(event);
        Log.i("Analytics", event.toString());
    }

    public static final class TrackedEvent {
        public final String instanceId;
        public final String name;
        public final Map<String, Object> attributes;
        public final boolean isInteractive;

        TrackedEvent(String instanceId, String name, Map<String, Object> attributes, boolean isInteractive) {
            this.instanceId = instanceId;
            this.name = name;
            this.attributes = attributes;
            this.isInteractive = isInteractive;
        }

        @Override
        public String toString() {
            return instanceId + " " + name + " " + attributes + (isInteractive ? "" : " non-interactive");
        }
    }
}
