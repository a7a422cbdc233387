/*
 * Keeps trigger failures in memory for one instance and logs each campaign as it is recorded.
 */
package stats;

import campaignmodel.Campaign;

import com.moengage.core.internal.logger.Logger;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import sdkmodel.SdkInstance;

/**
 * Records why campaigns were not delivered: the campaign ids per reason, in the order they were
 * logged, for the stats upload to read.
 */
public final class DeliveryLogger {
    public final SdkInstance sdkInstance;
    /**
     * An EnumMap, so reasons iterate in declaration order. The lists keep duplicates: a campaign
     * that fails twice appears twice, as the expiry test expects with ["e", "e"].
     */
    public final Map<TriggerFailureReason, List<String>> triggerFailures = new EnumMap<>(TriggerFailureReason.class);

    public DeliveryLogger(SdkInstance sdkInstance) {
        this.sdkInstance = sdkInstance;
    }

    /**
     * Synchronized, so concurrent calls cannot interleave updates of the map and its lists. An
     * empty campaign list records nothing.
     */
    public final synchronized void logTriggerFailure(List<Campaign> campaigns, TriggerFailureReason reason) {
        for (Campaign campaign : campaigns) {
            String campaignId = campaign.getCampaignMeta().getCampaignId();
            Logger.g(sdkInstance.logger, 0, null, null, () -> "InApp_DeliveryLogger logTriggerFailure() : " + campaignId + ", " + reason, 7, null);
            triggerFailures.computeIfAbsent(reason, key -> new ArrayList<>()).add(campaignId);
        }
    }
}
