/*
 * Reads and replaces the rows of INAPP_CAMPAIGNS through the instance's DbAdapter.
 */
package repository;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

import storage.CampaignEntity;
import storage.DbAdapter;
import storage.QueryParams;
import storage.WhereClause;

/**
 * The in-app campaigns stored in the instance's database.
 */
public final class InAppRepository {
    public final DbAdapter dbAdapter;

    public InAppRepository(DbAdapter dbAdapter) {
        this.dbAdapter = dbAdapter;
    }

    public final CampaignEntity getCampaignById(String campaignId) {
        // Selects campaign_id then campaign_meta, the order the index reads below rely on. The id
        // is passed as a bound argument, and try-with-resources closes the cursor.
        try (Cursor cursor = dbAdapter.query("INAPP_CAMPAIGNS", new QueryParams(new String[]{"campaign_id", "campaign_meta"},
                new WhereClause("campaign_id = ?", new String[]{campaignId}), null, null, null, 0, 60, null))) {
            // The first row returned is used; no matching row gives null.
            return cursor.moveToFirst() ? new CampaignEntity(cursor.getString(0), cursor.getString(1)) : null;
        }
    }

    /**
     * Replaces the stored campaigns with the synced ones.
     */
    public final void storeCampaigns(List<CampaignEntity> campaigns) {
        // A WhereClause with no selection, so every row is removed first. Campaigns missing from
        // the sync disappear, and an empty list leaves the table empty.
        dbAdapter.delete("INAPP_CAMPAIGNS", new WhereClause(null, null));
        for (CampaignEntity campaign : campaigns) {
            ContentValues values = new ContentValues();
            values.put("campaign_id", campaign.getCampaignId());
            values.put("campaign_meta", campaign.getCampaignMeta());
            // One insert per campaign, in list order. An id repeated in the list is inserted
            // twice, as nothing here checks for duplicates.
            dbAdapter.insert("INAPP_CAMPAIGNS", values);
        }
    }
}
