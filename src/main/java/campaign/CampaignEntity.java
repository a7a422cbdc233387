/*
 * An immutable trigger path for one campaign and module, with the columns DatabaseContract lists
 * for TRIGGERED_CAMPAIGN_PATHS. CampaignDataController creates a path with no open wait when a
 * campaign is first synced. When a wait starts, ends or runs out, it builds a new instance and
 * stores that in place of the old one; no field is ever changed after construction.
 */
package campaign;

import evaluation.CampaignModule;

import org.json.JSONObject;

import sdkmodel.EnrichedEvent;

/**
 * A stored trigger path. primaryEventTime is -1 unless the path is waiting for its secondary
 * event; lastPrimaryEvent is the event that started the wait.
 */
public final class CampaignEntity {
    public final String campaignId;
    public final CampaignModule module;
    /**
     * The campaign's trigger condition JSON. CampaignDataController reads primary_event,
     * secondary_event and wait_period from it.
     */
    public final JSONObject path;
    /**
     * Epoch milliseconds from System.currentTimeMillis at the primary event.
     * CampaignDataController treats any value not above 0 as no open wait.
     */
    public final long primaryEventTime;
    /**
     * Epoch milliseconds. Evaluation skips a path whose expiry is at or before now.
     */
    public final long expiryTime;
    /**
     * The wait length in milliseconds: wait_period seconds times 1000, so 600 gives 600000. It is
     * 0 when the condition has no wait_period.
     */
    public final long timeForSecondaryEvent;
    /**
     * Paths created by CampaignDataController hold -1, and the value is kept unchanged each time a
     * wait is started or reset.
     */
    public final int jobId;
    public final EnrichedEvent lastPrimaryEvent;

    public CampaignEntity(String campaignId, CampaignModule module, JSONObject path, long primaryEventTime, long expiryTime, long timeForSecondaryEvent, int jobId, EnrichedEvent lastPrimaryEvent) {
        this.campaignId = campaignId;
        this.module = module;
        this.path = path;
        this.primaryEventTime = primaryEventTime;
        this.expiryTime = expiryTime;
        this.timeForSecondaryEvent = timeForSecondaryEvent;
        this.jobId = jobId;
        this.lastPrimaryEvent = lastPrimaryEvent;
    }

    public final String getCampaignId() {
        return campaignId;
    }

    public final CampaignModule getModule() {
        return module;
    }

    public final JSONObject getPath() {
        return path;
    }

    public final long getPrimaryEventTime() {
        return primaryEventTime;
    }

    public final long getExpiryTime() {
        return expiryTime;
    }

    public final long getTimeForSecondaryEvent() {
        return timeForSecondaryEvent;
    }

    public final int getJobId() {
        return jobId;
    }

    public final EnrichedEvent getLastPrimaryEvent() {
        return lastPrimaryEvent;
    }

    @Override
    public String toString() {
        return "CampaignEntity(campaignId=" + campaignId + ", module=" + module + ", path=" + path
                + ", primaryEventTime=" + primaryEventTime + ", expiryTime=" + expiryTime
                + ", timeForSecondaryEvent=" + timeForSecondaryEvent + ", jobId=" + jobId
                + ", lastPrimaryEvent=" + lastPrimaryEvent + ")";
    }
}
