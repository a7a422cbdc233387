/*
 * Stand-in for the core SDK's instance meta, which this project can't have.
 */
package sdkmodel;

public final class InstanceMeta {
    public final String instanceId;

    public InstanceMeta(String instanceId) {
        this.instanceId = instanceId;
    }

    public final String getInstanceId() {
        return instanceId;
    }
}
