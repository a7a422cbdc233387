/*
 * Checks that InAppStateNotifier passes the SdkInstance to every registered observer, once each.
 */
package inapp.core;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import sdkmodel.SdkInstance;

public class InAppStateNotifierTest {

    @Test
    public void everyObserverReceivesTheInstance() {
        SdkInstance sdkInstance = new SdkInstance("notifier", true);
        InAppStateNotifier notifier = new InAppStateNotifier();
        List<Object> received = new ArrayList<>();
        notifier.addObserver((observable, instance) -> received.add(instance));
        notifier.addObserver((observable, instance) -> received.add(instance));

        notifier.notifyChanged(sdkInstance);

        // Two entries prove that both observers ran for a single notification.
        assertEquals(Arrays.asList(sdkInstance, sdkInstance), received);
    }
}
