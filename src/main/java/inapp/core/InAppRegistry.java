/*
 * Lazily creates and hands out one controller, cache, repository, delivery logger and triggered
 * in-app handler per instance id. Every getter is synchronized on the registry, so concurrent
 * first calls for an instance build only one object. Later calls return that object whatever
 * context or SdkInstance object they pass.
 */
package inapp.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import repository.CampaignRepository;
import repository.InAppRepository;

import sdkmodel.SdkInstance;

import stats.DeliveryLogger;

import storage.DataAccessor;

/**
 * One of each part of the in-app module per instance id.
 */
public final class InAppRegistry {
    /**
     * A single registry for the process; instances are told apart only by instance id.
     */
    public static final InAppRegistry INSTANCE = new InAppRegistry();

    private final Map<String, InAppController> controllers = new HashMap<>();
    private final Map<String, CampaignRepository> caches = new HashMap<>();
    private final Map<String, InAppRepository> repositories = new HashMap<>();
    private final Map<String, DeliveryLogger> deliveryLoggers = new HashMap<>();
    private final Map<String, TriggeredInAppHandler> triggeredInAppHandlers = new HashMap<>();

    private InAppRegistry() {
    }

    public final synchronized InAppController getController(SdkInstance sdkInstance) {
        return controllers.computeIfAbsent(sdkInstance.getInstanceMeta().getInstanceId(), id -> new InAppController(sdkInstance));
    }

    public final synchronized CampaignRepository getCache(SdkInstance sdkInstance) {
        // The cache starts empty until a meta sync, or a test, sets it.
        return caches.computeIfAbsent(sdkInstance.getInstanceMeta().getInstanceId(), id -> new CampaignRepository());
    }

    public final synchronized InAppRepository getRepository(Context context, SdkInstance sdkInstance) {
        // Built on the instance's local database handler, using the context of the first call.
        return repositories.computeIfAbsent(sdkInstance.getInstanceMeta().getInstanceId(),
                id -> new InAppRepository(DataAccessor.getInstance(context, sdkInstance).getLocalDbHandler()));
    }

    public final synchronized DeliveryLogger getDeliveryLogger(SdkInstance sdkInstance) {
        return deliveryLoggers.computeIfAbsent(sdkInstance.getInstanceMeta().getInstanceId(), id -> new DeliveryLogger(sdkInstance));
    }

    public final synchronized TriggeredInAppHandler getTriggeredInAppHandler(Context context, SdkInstance sdkInstance) {
        // The handler keeps the context of the first call; contexts passed later are not used.
        return triggeredInAppHandlers.computeIfAbsent(sdkInstance.getInstanceMeta().getInstanceId(),
                id -> new TriggeredInAppHandler(context, sdkInstance));
    }
}
