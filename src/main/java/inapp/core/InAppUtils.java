/*
 * Static helpers for the in-app module: the enable check and the campaign attributes put on
 * tracked events.
 */
package inapp.core;

import android.content.Context;

import org.json.JSONObject;

import sdkcore.Properties;

import sdkmodel.SdkInstance;

public abstract class InAppUtils {
    /**
     * The module's remote switch.
     */
    public static final boolean isModuleEnabled(Context context, SdkInstance sdkInstance) {
        // The result follows the flag the SdkInstance was built with. When it is false, the
        // handler test sees neither impressions nor recorded failures.
        return sdkInstance.isInAppEnabled();
    }

    /**
     * Adds campaign_id, campaign_name and, when there is one, campaign_context.
     */
    public static final void addAttributesToProperties(Properties properties, String campaignId, String campaignName, JSONObject campaignContext) {
        properties.addAttribute("campaign_id", campaignId);
        properties.addAttribute("campaign_name", campaignName);
        // With a null context the key is left out, so the dismissed event in the logger test has
        // no campaign_context.
        if (campaignContext != null) {
            properties.addAttribute("campaign_context", campaignContext);
        }
    }
}
