/*
 * Supplies, as a no-argument function, the log message used when an evaluation failure reason is
 * not an expired secondary path, so no failure stat is recorded.
 */
package inapp.core;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

public final class FailureStatsSkippedLog extends Lambda implements Function0 {
    public final TriggeredInAppHandler handler;

    public FailureStatsSkippedLog(TriggeredInAppHandler triggeredInAppHandler) {
        super(0);
        this.handler = triggeredInAppHandler;
    }

    @Override
    public final String invoke() {
        return this.handler.tag + " onCampaignEvaluationFailed() : stats logging not required";
    }
}
