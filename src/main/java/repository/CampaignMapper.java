/*
 * Turns a stored in-app campaign into the cached Campaign model by parsing its meta JSON.
 */
package repository;

import campaignmodel.Campaign;
import campaignmodel.CampaignMeta;
import campaignmodel.CampaignTrigger;

import org.json.JSONException;
import org.json.JSONObject;

import storage.CampaignEntity;

/**
 * Parses a stored campaign's meta:
 * {"campaign_id", "campaign_name", "campaign_context", "expiry_time", "trigger": {"condition"}}.
 */
public final class CampaignMapper {
    public final Campaign toCampaign(CampaignEntity entity) throws JSONException {
        // Throws JSONException when the meta text is not a JSON object or lacks campaign_id,
        // campaign_name or expiry_time. campaign_context and trigger are optional.
        JSONObject meta = new JSONObject(entity.getCampaignMeta());
        JSONObject trigger = meta.optJSONObject("trigger");
        return new Campaign(new CampaignMeta(meta.getString("campaign_id"), meta.getString("campaign_name"),
                meta.optJSONObject("campaign_context"), meta.getLong("expiry_time"),
                trigger == null ? null : new CampaignTrigger(trigger.getJSONObject("condition"))));
    }
}
