/*
 * Wraps a campaign's parsed meta. This is the unit the in-memory cache holds and InAppController
 * shows.
 */
package campaignmodel;

public final class Campaign {
    public final CampaignMeta campaignMeta;

    public Campaign(CampaignMeta campaignMeta) {
        this.campaignMeta = campaignMeta;
    }

    public final CampaignMeta getCampaignMeta() {
        return campaignMeta;
    }
}
