/*
 * The reasons passed to onCampaignEvaluationFailed. A wait that ran out is the only one.
 */
package evaluation;

public enum CampaignFailureReason {
    SECONDARY_PATH_TIME_EXPIRED
}
