/*
 * Robolectric tests of the triggered in-app flow from end to end. Each test runs a meta sync
 * through InAppController and sends events through TriggeredInAppHandler. It then checks the
 * instance's tracked analytics events, its delivery failures and its stored trigger paths. Every
 * test starts an instance with a random id, so shared registries, the analytics list and databases
 * keep the tests apart.
 */
package inapp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import analytics.Analytics;

import android.content.Context;

import evaluation.CampaignModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import repository.CampaignMapper;

import sdkcore.AppVisibility;

import sdkmodel.EnrichedEvent;
import sdkmodel.SdkInstance;

import stats.TriggerFailureReason;

import storage.CampaignEntity;
import storage.DataAccessor;

import trigger.local.LocalRepositoryImpl;

@RunWith(RobolectricTestRunner.class)
public class TriggeredInAppHandlerTest {
    /**
     * Shows on pay within 60 s after add; the stored wait is 60000 ms.
     */
    private static final String SECONDARY = "{\"primary_event\":\"add\",\"secondary_event\":\"pay\",\"wait_period\":60}";
    /**
     * A 0 s wait expires on any later millisecond, so a few milliseconds of sleep make it run out.
     */
    private static final String EXPIRING = "{\"primary_event\":\"open\",\"secondary_event\":\"pay\",\"wait_period\":0}";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Meta expiry one hour ahead, in seconds.
     */
    private final long future = System.currentTimeMillis() / 1000 + 3600;

    private SdkInstance sdkInstance;
    private TriggeredInAppHandler handler;

    private void start(boolean inAppEnabled) {
        // A random instance id isolates each test's registry entries, database and tracked events.
        sdkInstance = new SdkInstance(UUID.randomUUID().toString(), inAppEnabled);
        AppVisibility.setAppInBackground(false);
        handler = InAppRegistry.INSTANCE.getTriggeredInAppHandler(context, sdkInstance);
        // Foreground and app open are set up front, so the only conditions left are those each
        // test changes.
        handler.onAppOpen();
    }

    /**
     * Builds meta JSON in the shape CampaignMapper parses. A null condition leaves out trigger
     * entirely.
     */
    private static CampaignEntity campaign(String id, long expiryTime, String condition) throws JSONException {
        JSONObject meta = new JSONObject().put("campaign_id", id).put("campaign_name", "name " + id)
                .put("campaign_context", new JSONObject().put("cid", id)).put("expiry_time", expiryTime);
        if (condition != null) {
            meta.put("trigger", new JSONObject().put("condition", new JSONObject(condition)));
        }
        return new CampaignEntity(id, meta.toString());
    }

    private void sync(CampaignEntity... campaigns) throws JSONException {
        // Syncs the way a real sync does, through storage, cache, the synced flag and the handler
        // hand-off.
        InAppRegistry.INSTANCE.getController(sdkInstance).onMetaSyncSuccess(context, Arrays.asList(campaigns));
    }

    private void event(String name) {
        handler.showTriggeredInAppIfPossible(new EnrichedEvent(name, new JSONObject()));
    }

    /**
     * Filters the process-wide analytics list down to this instance.
     */
    private List<Analytics.TrackedEvent> tracked() {
        List<Analytics.TrackedEvent> events = new ArrayList<>();
        for (Analytics.TrackedEvent event : Analytics.INSTANCE.events) {
            if (event.instanceId.equals(sdkInstance.getInstanceMeta().getInstanceId())) {
                events.add(event);
            }
        }
        return events;
    }

    /**
     * The campaign_id of every tracked event of the instance, in order.
     */
    private List<Object> shownIds() {
        List<Object> ids = new ArrayList<>();
        for (Analytics.TrackedEvent event : tracked()) {
            ids.add(event.attributes.get("campaign_id"));
        }
        return ids;
    }

    private List<String> failures(TriggerFailureReason reason) throws Exception {
        // Waits on an empty task so failures logged by queued work are visible before reading.
        sdkInstance.getTaskHandler().submit(() -> { }).get();
        return InAppRegistry.INSTANCE.getDeliveryLogger(sdkInstance).triggerFailures.getOrDefault(reason, Collections.emptyList());
    }

    private List<campaign.CampaignEntity> storedPaths() {
        // A new repository over the same database reads what the flow stored.
        return new LocalRepositoryImpl(context, DataAccessor.getInstance(context, sdkInstance), sdkInstance)
                .getActiveCampaignsForModule(CampaignModule.IN_APP);
    }

    @Test
    public void primaryEventShowsFirstCampaignInCacheOrder() throws Exception {
        start(true);
        String buy = "{\"primary_event\":\"buy\"}";
        sync(campaign("a", future, buy), campaign("b", future, buy));
        CampaignMapper mapper = new CampaignMapper();
        // The cache is reset after the sync to the reverse order: b, then a.
        InAppRegistry.INSTANCE.getCache(sdkInstance).setCampaigns(Arrays.asList(
                mapper.toCampaign(campaign("b", future, buy)), mapper.toCampaign(campaign("a", future, buy))));

        event("buy");

        List<Analytics.TrackedEvent> events = tracked();
        assertEquals(1, events.size());
        Analytics.TrackedEvent shown = events.get(0);
        assertEquals("MOE_IN_APP_SHOWN", shown.name);
        // One impression for two eligible campaigns, and it is the first in cache order, not in
        // sync order.
        assertEquals("b", shown.attributes.get("campaign_id"));
        assertEquals("name b", shown.attributes.get("campaign_name"));
        assertEquals("b", ((JSONObject) shown.attributes.get("campaign_context")).getString("cid"));
        assertFalse(shown.isInteractive);
    }

    @Test
    public void secondaryEventWithinWaitShowsCampaign() throws Exception {
        start(true);
        sync(campaign("s", future, SECONDARY));
        // pay before any add finds no open wait, so nothing shows.
        event("pay");
        event("add");
        assertTrue(tracked().isEmpty());
        event("pay");
        // pay after add within 60 s shows s exactly once.
        assertEquals(Arrays.asList("s"), shownIds());
    }

    @Test
    public void expiredWaitIsRecordedFromCacheOrStorage() throws Exception {
        start(true);
        sync(campaign("e", future, EXPIRING));
        // open starts the 0 ms wait.
        event("open");
        Thread.sleep(5);
        // The wait ran out during the sleep, so this evaluation resets it and reports failure
        // before matching. pay then finds no open wait and nothing is shown.
        event("pay");
        assertTrue(tracked().isEmpty());
        assertEquals(Arrays.asList("e"), failures(TriggerFailureReason.TRIGGERED_CONDITION_SECONDARY_PATH_EXPIRED));

        event("open");
        // The second round restarts the wait and then empties the cache. The failure must still be
        // recorded a second time.
        InAppRegistry.INSTANCE.getCache(sdkInstance).setCampaigns(Collections.emptyList());
        Thread.sleep(5);
        event("other");
        assertEquals(Arrays.asList("e", "e"), failures(TriggerFailureReason.TRIGGERED_CONDITION_SECONDARY_PATH_EXPIRED));
    }

    @Test
    public void disabledModuleShowsAndRecordsNothing() throws Exception {
        start(false);
        sync(campaign("d", future, "{\"primary_event\":\"buy\"}"));
        // The background would give a user-not-on-app failure, but with the module off nothing is
        // recorded at all.
        AppVisibility.setAppInBackground(true);
        event("buy");
        assertTrue(tracked().isEmpty());
        assertTrue(InAppRegistry.INSTANCE.getDeliveryLogger(sdkInstance).triggerFailures.isEmpty());
    }

    @Test
    public void appInBackgroundRecordsFailureAndShowsNothing() throws Exception {
        start(true);
        sync(campaign("g", future, "{\"primary_event\":\"buy\"}"));
        AppVisibility.setAppInBackground(true);
        event("buy");
        assertTrue(tracked().isEmpty());
        // The campaign matched, but the app is in the background, so it is logged under this
        // reason and not shown.
        assertEquals(Arrays.asList("g"), failures(TriggerFailureReason.TRIGGERED_CONDITION_USER_NOT_ON_APP));
    }

    @Test
    public void campaignsBeforeMetaSyncWaitAndAreShownOnce() throws Exception {
        start(true);
        CampaignEntity pending = campaign("p", future, "{\"primary_event\":\"buy\"}");
        // The cache is filled without a sync, so the controller's synced flag stays false.
        InAppRegistry.INSTANCE.getCache(sdkInstance).setCampaigns(Arrays.asList(new CampaignMapper().toCampaign(pending)));
        handler.onMetaSyncCompleted();
        // With only the cache set and onMetaSyncCompleted called directly, buy leaves p in
        // pendingCampaigns and shows nothing.
        event("buy");
        assertEquals(Arrays.asList("p"), new ArrayList<>(handler.pendingCampaigns.keySet()));
        assertTrue(tracked().isEmpty());

        sync(pending);
        // onMetaSyncSuccess already ran processPendingCampaignsIfAny. This second call checks that
        // p is shown only once and that the pending map is empty afterwards.
        handler.processPendingCampaignsIfAny();
        assertEquals(Arrays.asList("p"), shownIds());
        assertTrue(handler.pendingCampaigns.isEmpty());
    }

    @Test
    public void metaSyncKeepsPathsOfTriggeredCampaigns() throws Exception {
        start(true);
        long past = System.currentTimeMillis() / 1000 - 60;
        // t has a secondary path, n has no trigger, and x expired a minute ago.
        sync(campaign("t", future, SECONDARY), campaign("n", future, null), campaign("x", past, "{\"primary_event\":\"buy\"}"));
        // buy is x's primary event, but x is expired, so nothing shows.
        event("buy");
        assertTrue(tracked().isEmpty());
        List<campaign.CampaignEntity> paths = storedPaths();
        assertEquals(2, paths.size());
        // The first stored path has its 60 s wait as 60000 ms and no open wait.
        assertEquals(60000, paths.get(0).getTimeForSecondaryEvent());
        assertEquals(-1, paths.get(0).getPrimaryEventTime());

        // A re-sync with only t and an expiry ten seconds later, which updates t and prunes every
        // other path.
        sync(campaign("t", future + 10, SECONDARY));
        paths = storedPaths();
        assertEquals(1, paths.size());
        assertEquals("t", paths.get(0).getCampaignId());
        // The path expiry is the meta's seconds times 1000.
        assertEquals((future + 10) * 1000, paths.get(0).getExpiryTime());
    }

    @Test
    public void deleteDataRemovesPaths() throws Exception {
        start(true);
        sync(campaign("r", future, "{\"primary_event\":\"buy\"}"));
        handler.deleteData();
        // After deleteData no path is stored, and a later buy tracks nothing.
        assertTrue(storedPaths().isEmpty());
        event("buy");
        assertTrue(tracked().isEmpty());
    }
}
