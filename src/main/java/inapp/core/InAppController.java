/*
 * A per-instance in-app controller, obtained from InAppRegistry. onMetaSyncSuccess replaces the
 * stored and cached campaigns, sets the synced flag and hands over to the instance's
 * TriggeredInAppHandler. showTriggeredInApps takes an ordered campaign map and records an
 * impression for its first entry only.
 */
package inapp.core;

import android.content.Context;

import campaignmodel.Campaign;
import campaignmodel.CampaignMeta;

import com.moengage.core.internal.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import payload.CampaignPayload;

import repository.CampaignMapper;

import sdkmodel.SdkInstance;

import storage.CampaignEntity;

/**
 * Shows triggered campaigns and takes the result of a meta sync.
 */
public final class InAppController {
    public final SdkInstance sdkInstance;
    public final String tag;
    /**
     * Volatile, so a true set by onMetaSyncSuccess is visible to readers on any thread. Nothing
     * here sets it back to false.
     */
    private volatile boolean isMetaSynced;

    public InAppController(SdkInstance sdkInstance) {
        this.sdkInstance = sdkInstance;
        this.tag = "InApp_8.4.0_InAppController";
    }

    public final boolean isMetaSynced() {
        return isMetaSynced;
    }

    /**
     * Shows the first campaign of the map, which comes in display order. Its view needs the
     * payload from the server, which is not part of this code, so the impression is tracked with a
     * payload made from the campaign's meta.
     */
    public final void showTriggeredInApps(Context context, Map<Campaign, ?> campaigns) {
        // An empty map neither logs nor tracks anything.
        if (campaigns.isEmpty()) {
            return;
        }
        // Only the first key in iteration order is used, and the map's values are ignored. The
        // handler test expects "b" when the cache holds b before a.
        CampaignMeta meta = campaigns.keySet().iterator().next().getCampaignMeta();
        Logger.g(sdkInstance.logger, 0, null, null, () -> tag + " showTriggeredInApps() : showing " + meta.getCampaignId(), 7, null);
        // Tracks MOE_IN_APP_SHOWN, non-interactive, with the campaign's id, name and context, as
        // the handler test checks.
        InAppEventLoggerKt.trackShown(context, sdkInstance, new CampaignPayload(meta.getCampaignId(), meta.getCampaignName(), meta.getCampaignContext()));
    }

    /**
     * Takes the campaigns of a completed meta sync: stores them, refreshes the cache, marks meta
     * synced and hands on to the triggered in-app handler.
     */
    public final void onMetaSyncSuccess(Context context, List<CampaignEntity> campaigns) throws JSONException {
        // Storage is replaced first. If the mapper later throws JSONException, storage already
        // holds the new list while the cache and the flag stay unchanged.
        InAppRegistry.INSTANCE.getRepository(context, sdkInstance).storeCampaigns(campaigns);
        CampaignMapper mapper = new CampaignMapper();
        List<Campaign> cached = new ArrayList<>();
        for (CampaignEntity entity : campaigns) {
            cached.add(mapper.toCampaign(entity));
        }
        // The cache keeps the sync's order, which decides which triggered campaign wins.
        InAppRegistry.INSTANCE.getCache(sdkInstance).setCampaigns(cached);
        // Set only after storage and cache are both replaced, so a reader that sees true finds the
        // new campaigns.
        isMetaSynced = true;
        TriggeredInAppHandler handler = InAppRegistry.INSTANCE.getTriggeredInAppHandler(context, sdkInstance);
        // The handler is told the sync completed before it is asked to process the campaigns it
        // held back.
        handler.onMetaSyncCompleted();
        handler.processPendingCampaignsIfAny();
    }
}
