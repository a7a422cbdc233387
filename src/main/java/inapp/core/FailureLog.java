/*
 * Supplies, as a no-argument function, the log message for a failure while processing campaign
 * evaluation failures, prefixed with the handler's tag.
 */
package inapp.core;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

public final class FailureLog extends Lambda implements Function0 {
    public final TriggeredInAppHandler handler;

    public FailureLog(TriggeredInAppHandler triggeredInAppHandler) {
        super(0);
        this.handler = triggeredInAppHandler;
    }

    @Override
    public final String invoke() {
        return this.handler.tag + " onCampaignEvaluationFailed() : ";
    }
}
