/*
 * Converts an EnrichedEvent to and from the JSON kept in the last primary event column, under the
 * keys enrichedEventName and enrichedEventAttribute; a null event is written as {} and read back
 * as null.
 */
package trigger.local;

import sdkmodel.EnrichedEvent;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EnrichedEventUtils {
  public static final JSONObject toJson(EnrichedEvent enrichedEvent) throws JSONException {
    if (enrichedEvent == null) return new JSONObject();

    return new JSONObject()
        .put("enrichedEventName", enrichedEvent.getName())
        .put("enrichedEventAttribute", enrichedEvent.getAttributes());
  }

  public static final EnrichedEvent fromJson(JSONObject event) throws JSONException {
    if (!event.has("enrichedEventName")) return null;

    String enrichedEventName = event.getString("enrichedEventName");
    // A missing or non-object attribute value falls back to an empty object, so a rebuilt event
    // never has null attributes.
    JSONObject storedAttributes = event.optJSONObject("enrichedEventAttribute");
    JSONObject attributes = storedAttributes == null ? new JSONObject() : storedAttributes;

    return new EnrichedEvent(enrichedEventName, attributes);
  }
}
