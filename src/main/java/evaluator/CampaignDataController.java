/*
 * Keeps each instance's trigger paths in step with the campaign meta and evaluates events against
 * them. updateCampaignMeta saves, refreshes and prunes the paths. evaluateEvent walks the active
 * paths, resets waits that ran out, matches the event as primary or secondary, writes changed
 * paths back and reports to the listener registered for the instance and module. Repositories and
 * listeners are shared per instance id, so registerListener must run first: results of earlier
 * evaluations are computed and stored but never delivered.
 */
package evaluator;

import android.content.Context;

import campaign.CampaignEntity;

import evaluation.CampaignEvaluationListener;
import evaluation.CampaignFailureReason;
import evaluation.CampaignMetaRecord;
import evaluation.CampaignModule;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import sdkmodel.EnrichedEvent;
import sdkmodel.SdkInstance;

import storage.DataAccessor;

import trigger.local.LocalRepositoryImpl;

/**
 * Evaluates events against the stored trigger paths of a module and reports the result to the
 * module's listener. A path's condition is
 * {"primary_event": name, "secondary_event": name, "wait_period": seconds}; the last two are
 * absent when the primary event alone shows the campaign.
 */
public final class CampaignDataController {
    /**
     * The process-wide singleton. The private constructor keeps the two maps shared by all
     * instances.
     */
    public static final CampaignDataController INSTANCE = new CampaignDataController();

    /**
     * Keyed by instance id concatenated with the enum name, for example "example" plus IN_APP
     * gives "exampleIN_APP". Registering again for the same pair replaces the earlier listener.
     */
    private final Map<String, CampaignEvaluationListener> listeners = new HashMap<>();
    /**
     * One repository per instance id, created lazily by getRepository.
     */
    private final Map<String, LocalRepositoryImpl> repositories = new HashMap<>();

    private CampaignDataController() {
    }

    public final void registerListener(SdkInstance sdkInstance, CampaignModule module, CampaignEvaluationListener listener) {
        listeners.put(sdkInstance.getInstanceMeta().getInstanceId() + module, listener);
    }

    /**
     * Reports the waits that ran out while the app was closed.
     */
    public final void initialise(Context context, SdkInstance sdkInstance, CampaignModule module) {
        // A null event skips all matching, so only the expiry check takes effect: it resets the
        // wait and reports the failure.
        evaluateEvent(context, sdkInstance, module, null);
    }

    /**
     * Saves the paths of new campaigns, updates the expiry of known ones and deletes the paths of
     * campaigns that are no longer in the meta.
     */
    public final void updateCampaignMeta(Context context, SdkInstance sdkInstance, CampaignModule module, List<CampaignMetaRecord> records) {
        LocalRepositoryImpl repository = getRepository(context, sdkInstance);
        // The ids of every campaign in this sync, used afterwards to find stored paths that the
        // meta no longer has.
        Set<String> campaignIds = new HashSet<>();
        for (CampaignMetaRecord record : records) {
            campaignIds.add(record.getCampaignId());
            // A known campaign keeps its path and any open wait; only the expiry changes. This way
            // a re-sync does not lose a pending primary event.
            if (repository.isCampaignPathExist(record.getCampaignId())) {
                repository.updateExpiryTimeForCampaign(record.getCampaignId(), record.getExpiryTime());
            } else {
                // A new path starts with no wait (-1), no job (-1) and no last primary event.
                // wait_period is converted from seconds to milliseconds, so 60 gives 60000, and
                // optLong gives 0 when the key is absent.
                repository.saveCampaignForModule(new CampaignEntity(record.getCampaignId(), module, record.getCondition(), -1,
                        record.getExpiryTime(), record.getCondition().optLong("wait_period") * 1000, -1, null));
            }
        }
        // Pruning runs after saving, so paths just saved survive. With an empty record list, every
        // path the repository returns for the module is deleted.
        for (CampaignEntity path : (List<CampaignEntity>) repository.getActiveCampaignsForModule(module)) {
            if (!campaignIds.contains(path.getCampaignId())) {
                repository.deleteCampaign(path.getCampaignId());
            }
        }
    }

    public final void deleteData(Context context, SdkInstance sdkInstance, CampaignModule module) {
        getRepository(context, sdkInstance).deleteAllCampaignsForModule(module);
    }

    /**
     * A null event only resets and reports the waits that have passed.
     */
    public final void evaluateEvent(Context context, SdkInstance sdkInstance, CampaignModule module, EnrichedEvent event) {
        LocalRepositoryImpl repository = getRepository(context, sdkInstance);
        // One timestamp is used for the whole pass, so every path is judged against the same now.
        long now = System.currentTimeMillis();
        // Insertion-ordered, so the listener receives ids and campaigns in the repository's order.
        Set<String> expiredIds = new LinkedHashSet<>();
        Map<String, EnrichedEvent> eligibleCampaigns = new LinkedHashMap<>();
        for (CampaignEntity path : (List<CampaignEntity>) repository.getActiveCampaignsForModule(module)) {
            // An expired campaign is skipped with no update and no report, so an open wait it had
            // is neither reset nor reported.
            if (path.getExpiryTime() <= now) {
                continue;
            }
            // evaluated starts as the stored path and is swapped for a new entity on each change.
            // The identity check at the end decides whether to write it back.
            CampaignEntity evaluated = path;
            // A wait has run out when more than its length has passed since the primary event.
            // With a 60000 ms wait started at 1000, now 61001 expires it but 61000 does not. A 0
            // ms wait expires on any later millisecond.
            if (path.getPrimaryEventTime() > 0 && now - path.getPrimaryEventTime() > path.getTimeForSecondaryEvent()) {
                expiredIds.add(path.getCampaignId());
                // The reset happens before matching, so the same event cannot count as the
                // secondary of the wait that just ran out.
                evaluated = withWait(path, -1, null);
            }
            if (event != null) {
                JSONObject condition = path.getPath();
                // null when the condition has no secondary_event, which marks a campaign shown on
                // its primary event alone.
                String secondaryEvent = condition.optString("secondary_event", null);
                // Requires an open wait on the updated entity. The campaign is reported with the
                // primary event that started the wait, not with this secondary event.
                if (evaluated.getPrimaryEventTime() > 0 && event.getName().equals(secondaryEvent)) {
                    eligibleCampaigns.put(path.getCampaignId(), evaluated.getLastPrimaryEvent());
                    // Closes the wait, so one primary event lets the secondary show the campaign
                    // only once.
                    evaluated = withWait(evaluated, -1, null);
                } else if (event.getName().equals(condition.optString("primary_event"))) {
                    if (secondaryEvent == null) {
                        // For a primary-only campaign, the current event itself is reported.
                        eligibleCampaigns.put(path.getCampaignId(), event);
                    } else {
                        evaluated = withWait(evaluated, now, event);
                    }
                }
            }
            // Only changed paths are written, which saves a database update for every untouched
            // path.
            if (evaluated != path) {
                repository.updateCampaignForModule(evaluated);
            }
        }
        // Paths are written before the listener lookup, so with no listener the changes persist
        // but the results are lost.
        CampaignEvaluationListener listener = listeners.get(sdkInstance.getInstanceMeta().getInstanceId() + module);
        if (listener == null) {
            return;
        }
        // Failures are reported before successes, and each callback runs only when it has entries.
        if (!expiredIds.isEmpty()) {
            listener.onCampaignEvaluationFailed(CampaignFailureReason.SECONDARY_PATH_TIME_EXPIRED, expiredIds);
        }
        if (!eligibleCampaigns.isEmpty()) {
            listener.onCampaignEvaluationSuccess(eligibleCampaigns);
        }
    }

    /**
     * Copies a path with a new wait state and keeps every other field. The values -1 and null mean
     * no open wait.
     */
    private static CampaignEntity withWait(CampaignEntity path, long primaryEventTime, EnrichedEvent lastPrimaryEvent) {
        return new CampaignEntity(path.getCampaignId(), path.getModule(), path.getPath(), primaryEventTime,
                path.getExpiryTime(), path.getTimeForSecondaryEvent(), path.getJobId(), lastPrimaryEvent);
    }

    /**
     * Synchronized, so concurrent callers share one repository per instance id. The first caller's
     * context builds it.
     */
    private synchronized LocalRepositoryImpl getRepository(Context context, SdkInstance sdkInstance) {
        return repositories.computeIfAbsent(sdkInstance.getInstanceMeta().getInstanceId(),
                id -> new LocalRepositoryImpl(context, DataAccessor.getInstance(context, sdkInstance), sdkInstance));
    }
}
