/*
 * Keys listeners and stored paths by module. IN_APP is the only value.
 */
package evaluation;

public enum CampaignModule {
    IN_APP
}
