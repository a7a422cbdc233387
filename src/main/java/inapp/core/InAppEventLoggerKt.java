/*
 * Records in-app campaign analytics events for clicks, shows, manual dismissals and automatic
 * dismissals. Each method builds a fresh Properties holding the campaign id, name and context
 * through InAppUtils and adds any attributes for that event. It then sends the event to Analytics
 * under the instance id of the given SdkInstance, so each event is tied to that one instance.
 * Shown and auto-dismiss events are marked non-interactive, while click and dismiss events are
 * not.
 */
package inapp.core;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import kotlin.text.StringsKt;

import sdkmodel.SdkInstance;

import config.InAppConfigMeta;

import payload.CampaignPayload;

import sdkcore.Properties;

import analytics.Analytics;

public abstract class InAppEventLoggerKt {
    public static final void trackClick(Context context, SdkInstance sdkInstance, CampaignPayload data, Object widgetId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        Intrinsics.checkNotNullParameter(data, "data");
        Properties properties = new Properties();
        InAppUtils.addAttributesToProperties(properties, data.getCampaignId(), data.getCampaignName(), data.getCampaignContext());
        // Only a positive numeric id or a non-blank string id is reported
        if (widgetId instanceof Integer && ((Number) widgetId).intValue() > 0
                || widgetId instanceof String && !StringsKt.isBlank((CharSequence) widgetId)) {
            // For example, a widgetId of 0, null, a Long or "  " adds no widget_id attribute,
            // while 5 or "btn" does. The click event is tracked in either case.
            properties.addAttribute("widget_id", widgetId);
        }
        Analytics.INSTANCE.trackEvent(context, "MOE_IN_APP_CLICKED", properties, sdkInstance.getInstanceMeta().getInstanceId());
    }

    public static final void trackShown(Context context, SdkInstance sdkInstance, CampaignPayload data) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        Intrinsics.checkNotNullParameter(data, "data");
        Properties properties = new Properties();
        InAppUtils.addAttributesToProperties(properties, data.getCampaignId(), data.getCampaignName(), data.getCampaignContext());
        // Only shown and auto-dismiss events carry this flag. Clicks and manual dismissals, which
        // come from the user, are tracked without it.
        properties.setNonInteractive();
        Analytics.INSTANCE.trackEvent(context, "MOE_IN_APP_SHOWN", properties, sdkInstance.getInstanceMeta().getInstanceId());
    }

    public static final void trackDismissed(Context context, SdkInstance sdkInstance, CampaignPayload data) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        Intrinsics.checkNotNullParameter(data, "data");
        Properties properties = new Properties();
        InAppUtils.addAttributesToProperties(properties, data.getCampaignId(), data.getCampaignName(), data.getCampaignContext());
        Analytics.INSTANCE.trackEvent(context, "MOE_IN_APP_DISMISSED", properties, sdkInstance.getInstanceMeta().getInstanceId());
    }

    public static final void trackAutoDismiss(Context context, SdkInstance sdkInstance, InAppConfigMeta inAppConfigMeta, String dismissReason) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        Intrinsics.checkNotNullParameter(inAppConfigMeta, "inAppConfigMeta");
        Intrinsics.checkNotNullParameter(dismissReason, "dismissReason");
        Properties properties = new Properties();
        // Campaign fields come from the config meta rather than a CampaignPayload, so this method
        // only needs that meta and a dismiss reason.
        InAppUtils.addAttributesToProperties(properties, inAppConfigMeta.getCampaignId(), inAppConfigMeta.getCampaignName(), inAppConfigMeta.getCampaignContext());
        // The dismiss reason is stored under the source attribute. It must be non-null, as checked
        // above.
        properties.addAttribute("source", dismissReason);
        properties.setNonInteractive();
        Analytics.INSTANCE.trackEvent(context, "MOE_IN_APP_AUTO_DISMISS", properties, sdkInstance.getInstanceMeta().getInstanceId());
    }
}
