/*
 * The input to CampaignDataController.updateCampaignMeta, one per campaign in a sync. The
 * condition becomes the path JSON, and its wait_period sets the path's wait length.
 */
package evaluation;

import org.json.JSONObject;

/**
 * A campaign's trigger condition as synced with the meta. expiryTime is in milliseconds.
 */
public final class CampaignMetaRecord {
    public final String campaignId;
    /**
     * Must be non-null for a campaign that has no stored path yet, because its wait_period is read
     * from it directly.
     */
    public final JSONObject condition;
    public final long expiryTime;

    public CampaignMetaRecord(String campaignId, JSONObject condition, long expiryTime) {
        this.campaignId = campaignId;
        this.condition = condition;
        this.expiryTime = expiryTime;
    }

    public final String getCampaignId() {
        return campaignId;
    }

    public final JSONObject getCondition() {
        return condition;
    }

    public final long getExpiryTime() {
        return expiryTime;
    }
}
