/*
 * The campaign id, name and context that the event logger records on shown, click and dismiss
 * events. InAppController builds one from a campaign's meta to track an impression.
 */
package payload;

import org.json.JSONObject;

public final class CampaignPayload {
    public final String campaignId;
    public final String campaignName;
    public final JSONObject campaignContext;

    public CampaignPayload(String campaignId, String campaignName, JSONObject campaignContext) {
        this.campaignId = campaignId;
        this.campaignName = campaignName;
        this.campaignContext = campaignContext;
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
}
