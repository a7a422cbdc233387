/*
 * The callback contract through which CampaignDataController hands evaluation results to one
 * listener per instance and module.
 */
package evaluation;

import java.util.Map;
import java.util.Set;

/**
 * Receives the results of evaluating an event against a module's trigger paths.
 */
public interface CampaignEvaluationListener {
    /**
     * @param eligibleCampaigns campaign id to the event that makes it eligible, in stored order.
     */
    void onCampaignEvaluationSuccess(Map eligibleCampaigns);

    /**
     * Receives the ids, in stored order, whose wait ran out. It is called before any success call
     * of the same evaluation.
     */
    void onCampaignEvaluationFailed(CampaignFailureReason campaignFailureReason, Set campaignIds);
}
