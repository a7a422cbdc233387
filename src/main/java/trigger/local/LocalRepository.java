/*
 * The contract for the per-instance trigger path store that CampaignDataController reads and
 * writes through LocalRepositoryImpl.
 */
package trigger.local;

import campaign.CampaignEntity;

import evaluation.CampaignModule;

import java.util.List;

/**
 * Storage of trigger paths per module, and of the last scheduled job id.
 */
public interface LocalRepository {
    boolean isCampaignPathExist(String campaignId);

    void updateExpiryTimeForCampaign(String campaignId, long expiryTime);

    /**
     * Returns a raw List, which callers cast to a list of campaign.CampaignEntity.
     */
    List getActiveCampaignsForModule(CampaignModule module);

    void saveLastScheduledJobId(int jobId);

    void saveCampaignForModule(CampaignEntity campaignEntity);

    int getLastScheduledJobId();

    List getAllJobIdsForModule(CampaignModule module);

    void deleteAllCampaignsForModule(CampaignModule module);

    /**
     * Writes a path's new wait state. CampaignDataController calls it only when an evaluation
     * changed the path.
     */
    void updateCampaignForModule(CampaignEntity campaignEntity);

    void deleteCampaign(String campaignId);
}
