/*
 * Stand-in for the core SDK's instance, which this project can't have: its id, logger, task
 * handler and the remote switch of the in-app module.
 */
package sdkmodel;

import com.moengage.core.internal.logger.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SdkInstance {
    public final Logger logger;
    public final InstanceMeta instanceMeta;
    public final ExecutorService taskHandler;
    public final boolean isInAppEnabled;

    public SdkInstance(String instanceId, boolean isInAppEnabled) {
        this.instanceMeta = new InstanceMeta(instanceId);
        this.logger = new Logger("SDK_" + instanceId);
        this.taskHandler = Executors.newSingleThreadExecutor();
        this.isInAppEnabled = isInAppEnabled;
    }

    public final InstanceMeta getInstanceMeta() {
        return instanceMeta;
    }

    public final ExecutorService getTaskHandler() {
        return taskHandler;
    }

    public final boolean isInAppEnabled() {
        return isInAppEnabled;
    }
}
