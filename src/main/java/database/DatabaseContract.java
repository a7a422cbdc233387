/*
 * SQL that creates the two tables of an instance: the evaluator's trigger paths and the synced
 * in-app campaigns, each keyed by an autoincrement _id.
 */
package database;

/**
 * The tables of an instance's database.
 */
public final class DatabaseContract {
    /**
     * One row per campaign.CampaignEntity. The time columns hold epoch milliseconds.
     * last_primary_event is filled only while a wait is open, because the controller sets a null
     * event otherwise.
     */
    public static final String CREATE_TRIGGERED_CAMPAIGN_PATHS = "CREATE TABLE IF NOT EXISTS TRIGGERED_CAMPAIGN_PATHS ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "campaign_id TEXT, "
            + "module TEXT, "
            + "trigger_campaign_path TEXT, "
            + "primary_event_time INTEGER, "
            + "campaign_expiry_time INTEGER, "
            + "time_for_secondary_event INTEGER, "
            + "job_id INTEGER, "
            + "last_primary_event TEXT)";

    /**
     * InAppRepository.storeCampaigns replaces all rows on each meta sync. campaign_meta is the
     * meta JSON text that CampaignMapper parses.
     */
    public static final String CREATE_INAPP_CAMPAIGNS = "CREATE TABLE IF NOT EXISTS INAPP_CAMPAIGNS ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "campaign_id TEXT, "
            + "campaign_meta TEXT)";

    /**
     * In the order that CampaignDbMapper.toCampaignEntity reads them.
     */
    public static String[] getTriggerCampaignPathRequiredColumns() {
        return new String[]{"_id", "campaign_id", "module", "trigger_campaign_path", "primary_event_time",
                "campaign_expiry_time", "time_for_secondary_event", "job_id", "last_primary_event"};
    }
}
