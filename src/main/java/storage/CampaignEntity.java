/*
 * One row of INAPP_CAMPAIGNS as InAppRepository stores and reads it. CampaignMapper parses the
 * meta text. This is a different type from the trigger path campaign.CampaignEntity.
 */
package storage;

/**
 * A stored in-app campaign: its id and its meta as synced, in JSON.
 */
public final class CampaignEntity {
    public final String campaignId;
    public final String campaignMeta;

    public CampaignEntity(String campaignId, String campaignMeta) {
        this.campaignId = campaignId;
        this.campaignMeta = campaignMeta;
    }

    public final String getCampaignId() {
        return campaignId;
    }

    public final String getCampaignMeta() {
        return campaignMeta;
    }
}
