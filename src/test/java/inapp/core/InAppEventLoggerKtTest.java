/*
 * Checks that the in-app event helpers record events against the instance with the campaign's id
 * and name. It also checks how each helper sets widget id, context, source and interactivity.
 */
package inapp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import analytics.Analytics;

import android.content.Context;

import config.InAppConfigMeta;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import payload.CampaignPayload;

import sdkmodel.SdkInstance;

@RunWith(RobolectricTestRunner.class)
public class InAppEventLoggerKtTest {

    @Test
    public void tracksCampaignEventsForTheInstance() {
        Context context = RuntimeEnvironment.getApplication();
        SdkInstance sdkInstance = new SdkInstance("logger", true);
        JSONObject campaignContext = new JSONObject();
        CampaignPayload payload = new CampaignPayload("c1", "sale", campaignContext);
        // Analytics.INSTANCE is shared by all tests, so only events added after this size are
        // examined.
        int before = Analytics.INSTANCE.events.size();

        // Tries a positive int, zero, a long, a blank string and text. The assertion below expects
        // only 3 and "cta" to be kept as widget_id.
        for (Object widgetId : Arrays.asList(3, 0, 5L, "  ", "cta")) {
            InAppEventLoggerKt.trackClick(context, sdkInstance, payload, widgetId);
        }
        InAppEventLoggerKt.trackShown(context, sdkInstance, payload);
        // A null context, to check that the dismissed event then leaves out campaign_context.
        InAppEventLoggerKt.trackDismissed(context, sdkInstance, new CampaignPayload("c1", "sale", null));
        // Auto dismiss takes a config meta and a source string instead of a payload.
        InAppEventLoggerKt.trackAutoDismiss(context, sdkInstance, new InAppConfigMeta("c1", "sale", campaignContext), "timer");

        List<Analytics.TrackedEvent> events = Analytics.INSTANCE.events.subList(before, Analytics.INSTANCE.events.size());
        List<Object> widgetIds = new ArrayList<>();
        // The five click events come first, in loop order, each interactive.
        for (Analytics.TrackedEvent click : events.subList(0, 5)) {
            assertEquals("MOE_IN_APP_CLICKED", click.name);
            assertTrue(click.isInteractive);
            widgetIds.add(click.attributes.get("widget_id"));
        }
        assertEquals(Arrays.asList(3, null, null, null, "cta"), widgetIds);
        Analytics.TrackedEvent shown = events.get(5);
        assertEquals("MOE_IN_APP_SHOWN", shown.name);
        // Shown and auto dismiss are non-interactive; click and dismiss are interactive.
        assertFalse(shown.isInteractive);
        assertEquals(campaignContext, shown.attributes.get("campaign_context"));
        Analytics.TrackedEvent dismissed = events.get(6);
        assertEquals("MOE_IN_APP_DISMISSED", dismissed.name);
        assertTrue(dismissed.isInteractive);
        assertFalse(dismissed.attributes.containsKey("campaign_context"));
        Analytics.TrackedEvent autoDismiss = events.get(7);
        assertEquals("MOE_IN_APP_AUTO_DISMISS", autoDismiss.name);
        assertEquals("timer", autoDismiss.attributes.get("source"));
        assertFalse(autoDismiss.isInteractive);
        // Every event, whichever helper made it, carries the instance id and the campaign's id and
        // name.
        for (Analytics.TrackedEvent event : events) {
            assertEquals("logger", event.instanceId);
            assertEquals("c1", event.attributes.get("campaign_id"));
            assertEquals("sale", event.attributes.get("campaign_name"));
        }
    }
}
