/*
 * The parsed form of a stored campaign's meta JSON. CampaignMapper builds it, and it is read when
 * a campaign is shown or its failure is logged.
 */
package campaignmodel;

import org.json.JSONObject;

/**
 * expiryTime is in seconds; trigger is null for a campaign that has none.
 */
public final class CampaignMeta {
    public final String campaignId;
    public final String campaignName;
    /**
     * May be null, since CampaignMapper reads it with optJSONObject. The shown impression carries
     * it as it is.
     */
    public final JSONObject campaignContext;
    /**
     * The stored trigger path of the same campaign holds this value in milliseconds, so a meta
     * value of S becomes S * 1000 there.
     */
    public final long expiryTime;
    public final CampaignTrigger trigger;

    public CampaignMeta(String campaignId, String campaignName, JSONObject campaignContext, long expiryTime, CampaignTrigger trigger) {
        this.campaignId = campaignId;
        this.campaignName = campaignName;
        this.campaignContext = campaignContext;
        this.expiryTime = expiryTime;
        this.trigger = trigger;
    }

    public final String getCampaignId() {
        return campaignId;
    }

    public final String getCampaignName() {
        return campaignName;
    }

    public final JSONObject getCampaignContext() {
        return campaignContext;
    }

    public final long getExpiryTime() {
        return expiryTime;
    }

    public final CampaignTrigger getTrigger() {
        return trigger;
    }
}
