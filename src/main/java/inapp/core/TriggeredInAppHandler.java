/*
 * Connects campaign evaluation for the in-app module to display and delivery stats.
 * onSdkInitialised registers this object as the evaluation listener and initialises the controller
 * once, guarded by lock and isSdkInitialised. showTriggeredInAppIfPossible submits events, and the
 * outcomes are expected through the two listener callbacks. Results are turned into failure stats
 * when the app is in the background, or parked in pendingCampaigns while meta is unsynced.
 * Otherwise they are resolved to Campaign objects in cache order and passed to the controller to
 * show. onMetaSyncCompleted sends trigger conditions and expiry times to the evaluator, and
 * processPendingCampaignsIfAny replays parked results.
 */
package inapp.core;

import evaluator.CampaignDataController;

import sdkmodel.EnrichedEvent;

import sdkmodel.SdkInstance;

import campaignmodel.Campaign;

import campaignmodel.CampaignTrigger;

import evaluation.CampaignEvaluationListener;

import evaluation.CampaignFailureReason;

import evaluation.CampaignModule;

import evaluation.CampaignMetaRecord;

import storage.CampaignEntity;

import stats.TriggerFailureReason;

import repository.CampaignRepository;

import repository.CampaignMapper;

import sdkcore.AppVisibility;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import com.moengage.core.internal.logger.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public final class TriggeredInAppHandler implements CampaignEvaluationListener {
    public final Context context;
    /**
     * Set to true only inside onSdkInitialised under lock. onAppOpen reads it without the lock,
     * but onSdkInitialised checks it again before doing any work.
     */
    public boolean isSdkInitialised;
    /**
     * Serialises onSdkInitialised so listener registration and controller initialisation happen at
     * most once.
     */
    public final Object lock;
    /**
     * Maps campaign id to EnrichedEvent for results that arrived before meta sync, in insertion
     * order. A later result for the same id replaces the earlier event through putAll, and the
     * whole map is cleared after processPendingCampaignsIfAny replays it.
     */
    public final Map pendingCampaigns;
    public final SdkInstance sdkInstance;
    public final String tag;

    public TriggeredInAppHandler(Context context, SdkInstance sdkInstance) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        this.context = context;
        this.sdkInstance = sdkInstance;
        this.tag = "InApp_8.4.0_TriggeredInAppHandler";
        this.lock = new Object();
        this.pendingCampaigns = new LinkedHashMap();
    }

    @Override
    public void onCampaignEvaluationSuccess(Map eligibleCampaigns) {
        Intrinsics.checkNotNullParameter(eligibleCampaigns, "eligibleCampaigns");
        try {
            Logger.g(this.sdkInstance.logger, 0, null, null, () -> tag + " onCampaignEvaluationSuccess() : " + eligibleCampaigns, 7, null);
            // With the module disabled, results are dropped without a failure stat and without
            // being queued.
            if (!InAppUtils.isModuleEnabled(this.context, this.sdkInstance)) {
                Logger.g(this.sdkInstance.logger, 0, null, null, () -> tag + " onCampaignEvaluationSuccess() : Module not enabled, not processing further", 7, null);
                return;
            }
            if (AppVisibility.isAppInBackground()) {
                Logger.g(this.sdkInstance.logger, 0, null, null, () -> tag + " onCampaignEvaluationSuccess() : User not on app, logging failure.", 7, null);
                // Ids are resolved to campaigns from the cache first and then from storage, so the
                // delivery logger records the user-not-on-app stat for each campaign it finds. Ids
                // found nowhere get no stat.
                InAppRegistry.INSTANCE.getDeliveryLogger(this.sdkInstance).logTriggerFailure(getTriggerCampaigns(eligibleCampaigns.keySet()), TriggerFailureReason.TRIGGERED_CONDITION_USER_NOT_ON_APP);
                return;
            } else if (!InAppRegistry.INSTANCE.getController(this.sdkInstance).isMetaSynced()) {
                Logger.g(this.sdkInstance.logger, 0, null, null, () -> tag + " onCampaignEvaluationSuccess() : InApp meta not synced, adding campaigns to pending list", 7, null);
                // Nothing is shown now. These entries stay until processPendingCampaignsIfAny
                // sends them back through this same method.
                this.pendingCampaigns.putAll(eligibleCampaigns);
                return;
            } else {
                Map campaignsToShow = new LinkedHashMap();
                // Order comes from the cache list, not from the map, and ids that are not cached
                // are dropped without the storage fallback that getTriggerCampaigns uses. For
                // example, a cache of [B, A, C] with eligible ids {A, B} gives campaignsToShow B
                // then A.
                for (Campaign campaign : (List<Campaign>) getTriggerCampaignsInSortedOrder(eligibleCampaigns.keySet())) {
                    EnrichedEvent enrichedEvent = (EnrichedEvent) eligibleCampaigns.get(campaign.getCampaignMeta().getCampaignId());
                    // Guards against an eligible id that maps to a null event, so such a campaign
                    // is not passed to the controller.
                    if (enrichedEvent != null) {
                        campaignsToShow.put(campaign, enrichedEvent);
                    }
                }
                InAppRegistry.INSTANCE.getController(this.sdkInstance).showTriggeredInApps(this.context, campaignsToShow);
            }
        } catch (Throwable th) {
            Logger.g(this.sdkInstance.logger, 1, th, null, () -> tag + " onCampaignEvaluationSuccess() : ", 4, null);
        }
    }

    @Override
    public void onCampaignEvaluationFailed(CampaignFailureReason campaignFailureReason, Set campaignIds) {
        Intrinsics.checkNotNullParameter(campaignFailureReason, "campaignFailureReason");
        Intrinsics.checkNotNullParameter(campaignIds, "campaignIds");
        Logger.g(this.sdkInstance.logger, 0, null, null, () -> tag + " onCampaignEvaluationFailed() : " + campaignFailureReason + ", " + campaignIds, 7, null);
        // Processing is handed to the instance's task handler instead of running inline. The
        // handler is passed in explicitly because processEvaluationFailure is static.
        this.sdkInstance.getTaskHandler().execute(() -> processEvaluationFailure(campaignFailureReason, this, campaignIds));
    }

    // Only an expired secondary path is recorded as a failure stat
    public static final void processEvaluationFailure(CampaignFailureReason campaignFailureReason, TriggeredInAppHandler handler, Set campaignIds) {
        Intrinsics.checkNotNullParameter(campaignFailureReason, "campaignFailureReason");
        Intrinsics.checkNotNullParameter(handler, "handler");
        Intrinsics.checkNotNullParameter(campaignIds, "campaignIds");
        try {
            if (campaignFailureReason == CampaignFailureReason.SECONDARY_PATH_TIME_EXPIRED) {
                // Uses the same cache-then-storage lookup as the success path, so ids that cannot
                // be resolved get no stat.
                InAppRegistry.INSTANCE.getDeliveryLogger(handler.sdkInstance).logTriggerFailure(handler.getTriggerCampaigns(campaignIds), TriggerFailureReason.TRIGGERED_CONDITION_SECONDARY_PATH_EXPIRED);
            } else {
                Logger.g(handler.sdkInstance.logger, 0, null, null, new FailureStatsSkippedLog(handler), 7, null);
            }
        } catch (Throwable th) {
            // A checked exception from getTriggerCampaigns, or any other failure, is logged
            // through FailureLog and not rethrown.
            Logger.g(handler.sdkInstance.logger, 1, th, null, new FailureLog(handler), 4, null);
        }
    }

    public final void deleteData() {
        try {
            Logger.g(this.sdkInstance.logger, 0, null, null, () -> tag + " deleteData() : ", 7, null);
            // Removes only the in-app module's data held by the evaluation controller.
            // pendingCampaigns and isSdkInitialised are left unchanged.
            CampaignDataController.INSTANCE.deleteData(this.context, this.sdkInstance, CampaignModule.IN_APP);
        } catch (Throwable th) {
            Logger.g(this.sdkInstance.logger, 1, th, null, () -> tag + " deleteData() : ", 4, null);
        }
    }

    /**
     * Output follows the iteration order of the id set and leaves out ids found neither in the
     * cache nor in the repository. A stored entity is converted with CampaignMapper. Checked
     * exceptions reach the callers, and both callers catch Throwable.
     */
    public final List getTriggerCampaigns(Set campaignIds) throws JSONException {
        Campaign campaign;
        Logger.g(this.sdkInstance.logger, 0, null, null, () -> tag + " getTriggerCampaignsForCampaignIDs() : " + campaignIds, 7, null);
        List campaigns = new ArrayList();
        CampaignMapper mapper = new CampaignMapper();
        Iterator iterator = campaignIds.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                return campaigns;
            }
            String campaignId = (String) iterator.next();
            // The cache is fetched again and scanned linearly for every id, so the work grows with
            // the number of ids times the number of cached campaigns.
            Iterator<Campaign> cacheIterator = InAppRegistry.INSTANCE.getCache(this.sdkInstance).getCampaigns().iterator();
            while (true) {
                if (!cacheIterator.hasNext()) {
                    // Resetting to null on a miss sends control to the storage fallback. Without
                    // it, campaign would still hold the last cached entry scanned and would be
                    // added wrongly.
                    campaign = null;
                    break;
                }
                campaign = cacheIterator.next();
                if (Intrinsics.areEqual(campaign.getCampaignMeta().getCampaignId(), campaignId)) {
                    Logger.g(this.sdkInstance.logger, 0, null, null, () -> tag + " getTriggerCampaignsForCampaignIDs() : " + campaignId + " fetched from cache", 7, null);
                    break;
                }
            }
            if (campaign == null) {
                Logger.g(this.sdkInstance.logger, 0, null, null, () -> tag + " getTriggerCampaignsForCampaignIDs() : " + campaignId + " not available in cache, trying to fetch from storage", 7, null);
                CampaignEntity entity = InAppRegistry.INSTANCE.getRepository(this.context, this.sdkInstance).getCampaignById(campaignId);
                if (entity != null) {
                    Logger.g(this.sdkInstance.logger, 0, null, null, () -> tag + " getTriggerCampaignsForCampaignIDs() : " + campaignId + " fetched from storage", 7, null);
                    campaign = mapper.toCampaign(entity);
                }
            }
            if (campaign == null) {
                Logger.g(this.sdkInstance.logger, 0, null, null, () -> tag + " getTriggerCampaignsForCampaignIDs() : " + campaignId + " not found", 7, null);
            }
            // A campaign found in either source is added once for this id; a miss adds nothing.
            if (campaign != null) {
                Logger.g(this.sdkInstance.logger, 0, null, null, () -> tag + " getTriggerCampaignsForCampaignIDs() : adding " + campaignId + " to list", 7, null);
                campaigns.add(campaign);
            }
        }
    }

    /**
     * Walks the cache rather than the ids, so output is in cache order and campaigns held only in
     * storage are left out. For example, ids {X, Y} where only Y is cached give [Y].
     */
    public final List getTriggerCampaignsInSortedOrder(Set campaignIds) {
        Logger.g(this.sdkInstance.logger, 0, null, null, () -> tag + " getTriggerCampaignsForCampaignIdsInSortedOrder() : " + campaignIds, 7, null);
        List sortedCampaigns = new ArrayList();
        for (Campaign campaign : InAppRegistry.INSTANCE.getCache(this.sdkInstance).getCampaigns()) {
            if (campaignIds.contains(campaign.getCampaignMeta().getCampaignId())) {
                sortedCampaigns.add(campaign);
            }
        }
        return sortedCampaigns;
    }

    public final void onAppOpen() {
        Logger.g(this.sdkInstance.logger, 0, null, null, () -> tag + " onAppOpen() : ", 7, null);
        // Lets an app open retry an initialisation that did not complete earlier, such as one
        // attempted while the module was disabled. Once initialised, this method only logs.
        if (!this.isSdkInitialised) {
            Logger.g(this.sdkInstance.logger, 0, null, null, () -> tag + " onAppOpen() : will try to process sdk initialisation", 7, null);
            onSdkInitialised();
            return;
        }
    }

    public final void onMetaSyncCompleted() {
        try {
            Logger.g(this.sdkInstance.logger, 0, null, null, () -> tag + " onMetaSyncCompleted() : ", 7, null);
            CampaignRepository cache = InAppRegistry.INSTANCE.getCache(this.sdkInstance);
            List campaignMetaRecords = new ArrayList();
            for (Campaign campaign : cache.getCampaigns()) {
                CampaignTrigger trigger = campaign.getCampaignMeta().getTrigger();
                // Campaigns without a trigger are left out of the records sent to the evaluator.
                if (trigger != null) {
                    // The stored expiry is multiplied by 1000 for the record, so 1700 becomes
                    // 1700000.
                    campaignMetaRecords.add(new CampaignMetaRecord(campaign.getCampaignMeta().getCampaignId(), trigger.getCondition(), campaign.getCampaignMeta().getExpiryTime() * 1000));
                }
            }
            // Sent even when the list is empty, so the evaluator gets an update after every sync.
            CampaignDataController.INSTANCE.updateCampaignMeta(this.context, this.sdkInstance, CampaignModule.IN_APP, campaignMetaRecords);
        } catch (Throwable th) {
            Logger.g(this.sdkInstance.logger, 1, th, null, () -> tag + " onMetaSyncCompleted() : ", 4, null);
        }
    }

    public final void onSdkInitialised() {
        synchronized (this.lock) {
            try {
                Logger.g(this.sdkInstance.logger, 0, null, null, () -> tag + " onSdkInitialised() : ", 7, null);
                // Checking again under lock makes repeated or concurrent calls do the registration
                // and initialisation at most once.
                if (this.isSdkInitialised) {
                    Logger.g(this.sdkInstance.logger, 0, null, null, () -> tag + " onSdkInitialised() : SDK initialisation already processed", 7, null);
                } else if (!InAppUtils.isModuleEnabled(this.context, this.sdkInstance)) {
                    Logger.g(this.sdkInstance.logger, 0, null, null, () -> tag + " onSdkInitialised() : module not enabled", 7, null);
                } else {
                    Logger.g(this.sdkInstance.logger, 0, null, null, () -> tag + " onSdkInitialised() : processing SDK initialisation", 7, null);
                    CampaignDataController controller = CampaignDataController.INSTANCE;
                    // The listener is registered before initialise is called, so this handler is
                    // already in place when initialisation starts.
                    controller.registerListener(this.sdkInstance, CampaignModule.IN_APP, this);
                    controller.initialise(this.context, this.sdkInstance, CampaignModule.IN_APP);
                    // Set only after both calls return. If either throws, the flag stays false and
                    // a later onAppOpen or direct call tries again.
                    this.isSdkInitialised = true;
                }
            } catch (Throwable th) {
                Logger.g(this.sdkInstance.logger, 1, th, null, () -> tag + " onSdkInitialised() : ", 4, null);
            }
        }
    }

    public final void processPendingCampaignsIfAny() {
        Logger.g(this.sdkInstance.logger, 0, null, null, () -> tag + " processPendingCampaignsIfAny() : ", 7, null);
        try {
            if (!this.pendingCampaigns.isEmpty()) {
                Logger.g(this.sdkInstance.logger, 0, null, null, () -> tag + " processPendingCampaignsIfAny() : will process all pending campaign", 7, null);
                // Replays through the full success path, so the module, background and sync checks
                // apply again. If the app is now in the background, the parked results become
                // user-not-on-app failure stats.
                onCampaignEvaluationSuccess(this.pendingCampaigns);
                // Runs after every replay, whether or not anything was shown, because
                // onCampaignEvaluationSuccess catches its own errors.
                this.pendingCampaigns.clear();
            }
        } catch (Throwable th) {
            Logger.g(this.sdkInstance.logger, 1, th, null, () -> tag + " processPendingCampaignsIfAny() : ", 4, null);
        }
    }

    public final void showTriggeredInAppIfPossible(EnrichedEvent enrichedEvent) {
        Intrinsics.checkNotNullParameter(enrichedEvent, "enrichedEvent");
        try {
            Logger.g(this.sdkInstance.logger, 0, null, null, () -> tag + " showTriggeredInAppIfPossible() : " + enrichedEvent, 7, null);
            // Only submits the event for in-app campaign evaluation. Any display happens through
            // the listener callbacks, not here.
            CampaignDataController.INSTANCE.evaluateEvent(this.context, this.sdkInstance, CampaignModule.IN_APP, enrichedEvent);
        } catch (Throwable th) {
            Logger.g(this.sdkInstance.logger, 1, th, null, () -> tag + " showTriggeredInAppIfPossible() : ", 4, null);
        }
    }
}
