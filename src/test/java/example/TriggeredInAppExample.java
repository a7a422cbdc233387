/*
 * A runnable walk-through of the triggered in-app flow on Robolectric. It puts one instance in
 * front, syncs a primary-only campaign and a primary-plus-secondary campaign, sends four events
 * and prints what analytics and the delivery logger recorded.
 */
package example;

import analytics.Analytics;

import android.content.Context;

import inapp.core.InAppRegistry;
import inapp.core.TriggeredInAppHandler;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdkcore.AppVisibility;

import sdkmodel.EnrichedEvent;
import sdkmodel.SdkInstance;

import storage.CampaignEntity;

/**
 * Plays the host app: one instance in front, a meta sync with two trigger campaigns, and a few
 * events. Run it with: mvn -q test -Dtest=TriggeredInAppExample
 */
@RunWith(RobolectricTestRunner.class)
public class TriggeredInAppExample {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SdkInstance sdkInstance = new SdkInstance("example", true);
        // The app must be in front, or matched campaigns are logged as user-not-on-app failures
        // instead of being shown.
        AppVisibility.setAppInBackground(false);
        TriggeredInAppHandler handler = InAppRegistry.INSTANCE.getTriggeredInAppHandler(context, sdkInstance);
        handler.onAppOpen();

        // Meta expiry is in seconds: 86400 puts it one day ahead.
        long expiry = System.currentTimeMillis() / 1000 + 86400;
        // welcome shows on app_opened alone. cart opens a 600 s wait, 600000 ms, after
        // added_to_cart and shows on checkout within it.
        InAppRegistry.INSTANCE.getController(sdkInstance).onMetaSyncSuccess(context, Arrays.asList(
                new CampaignEntity("welcome", "{\"campaign_id\":\"welcome\",\"campaign_name\":\"Welcome\",\"expiry_time\":" + expiry
                        + ",\"trigger\":{\"condition\":{\"primary_event\":\"app_opened\"}}}"),
                new CampaignEntity("cart", "{\"campaign_id\":\"cart\",\"campaign_name\":\"Cart reminder\",\"expiry_time\":" + expiry
                        + ",\"trigger\":{\"condition\":{\"primary_event\":\"added_to_cart\",\"secondary_event\":\"checkout\",\"wait_period\":600}}}")));

        // browsed matches neither campaign. It shows that an unrelated event between primary and
        // secondary leaves the wait open.
        for (String name : Arrays.asList("app_opened", "added_to_cart", "browsed", "checkout")) {
            System.out.println("event: " + name);
            handler.showTriggeredInAppIfPossible(new EnrichedEvent(name, new JSONObject()));
        }
        // Waits on an empty task submitted to the instance's task handler, so work the events
        // queued there is done before the results are printed.
        sdkInstance.getTaskHandler().submit(() -> { }).get();

        System.out.println("events tracked: " + Analytics.INSTANCE.events);
        System.out.println("delivery stats: " + InAppRegistry.INSTANCE.getDeliveryLogger(sdkInstance).triggerFailures);
    }
}
