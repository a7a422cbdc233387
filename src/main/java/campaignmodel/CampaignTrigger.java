/*
 * Holds the JSON object under trigger.condition in a campaign's meta. It has the same keys a
 * stored path's condition is read for.
 */
package campaignmodel;

import org.json.JSONObject;

public final class CampaignTrigger {
    public final JSONObject condition;

    public CampaignTrigger(JSONObject condition) {
        this.condition = condition;
    }

    public final JSONObject getCondition() {
        return condition;
    }
}
