/*
 * Stand-in for the core SDK's tracked event, which this project can't have.
 */
package sdkmodel;

import org.json.JSONObject;

public final class EnrichedEvent {
    public final String name;
    public final JSONObject attributes;

    public EnrichedEvent(String name, JSONObject attributes) {
        this.name = name;
        this.attributes = attributes;
    }

    public final String getName() {
        return name;
    }

    public final JSONObject getAttributes() {
        return attributes;
    }

    @Override
    public String toString() {
        return "EnrichedEvent(name=" + name + ", attributes=" + attributes + ")";
    }
}
