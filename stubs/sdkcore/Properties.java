/*
 * Stand-in for the core SDK's event properties, which this project can't have.
 */
package sdkcore;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Properties {
    public final Map<String, Object> attributes = new LinkedHashMap<>();
    public boolean isInteractive = true;

    public final Properties addAttribute(String name, Object value) {
        attributes.put(name, value);
        return this;
    }

    public final Properties setNonInteractive() {
        isInteractive = false;
        return this;
    }
}
