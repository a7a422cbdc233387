/*
 * The current campaign list of one instance, held per instance by InAppRegistry.
 */
package repository;

import campaignmodel.Campaign;

import java.util.ArrayList;
import java.util.List;

/**
 * The in-memory cache of the synced campaigns, in display order.
 */
public final class CampaignRepository {
    /**
     * Volatile and replaced whole, so readers see either the old list or the new one.
     */
    private volatile List<Campaign> campaigns = new ArrayList<>();

    public final List<Campaign> getCampaigns() {
        return campaigns;
    }

    public final void setCampaigns(List<Campaign> campaigns) {
        // Copies the list, so later changes to the caller's list do not reach the cache.
        this.campaigns = new ArrayList<>(campaigns);
    }
}
