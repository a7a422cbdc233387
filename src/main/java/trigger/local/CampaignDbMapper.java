/*
 * Converts campaign records between CampaignEntity objects and rows of the triggered campaign
 * paths table. getContentValues builds a row for writing, and the cursor methods rebuild entities
 * or job ids from query results. The path JSON and the last primary event are stored as encrypted
 * strings, so each read decrypts and then parses in the reverse order of the write. The mapper
 * only iterates cursors and never closes them, leaving cursor lifetime to the caller.
 */
package trigger.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import campaign.CampaignEntity;

import java.util.ArrayList;
import java.util.List;

import sdkmodel.EnrichedEvent;
import sdkmodel.SdkInstance;

import evaluation.CampaignModule;

import org.json.JSONException;
import org.json.JSONObject;

import security.EncryptionUtils;

import util.ListUtils;

public final class CampaignDbMapper {
    public final Context context;
    public final SdkInstance sdkInstance;

    public CampaignDbMapper(Context context, SdkInstance sdkInstance) {
        this.context = context;
        this.sdkInstance = sdkInstance;
    }

    public final ContentValues getContentValues(CampaignEntity campaignEntity) throws JSONException {
        ContentValues values = new ContentValues();
        values.put(
            "campaign_id",
            campaignEntity.getCampaignId()
        );
        values.put("module", campaignEntity.getModule().name());
        // The path is turned into text with toString and then encrypted, so the column holds
        // ciphertext rather than JSON, and toCampaignEntity must decrypt before parsing it.
        values.put(
            "trigger_campaign_path",
            EncryptionUtils.encrypt(
                context,
                sdkInstance,
                campaignEntity.getPath().toString()
            )
        );
        values.put("primary_event_time", campaignEntity.getPrimaryEventTime());
        values.put("campaign_expiry_time", campaignEntity.getExpiryTime());
        values.put(
            "time_for_secondary_event",
            campaignEntity.getTimeForSecondaryEvent()
        );
        values.put("job_id", campaignEntity.getJobId());
        // A null last primary event becomes an empty JSON object before encryption; on read,
        // fromJson finds no name key and returns null, so a null event survives the round trip.
        values.put(
            "last_primary_event", EncryptionUtils.encrypt(
                context, sdkInstance, EnrichedEventUtils.toJson(campaignEntity.getLastPrimaryEvent()).toString()
            )
        );
        return values;
    }

    /**
     * Reads column 0 of each row, which works because getAllJobIdsForModule projects only job_id.
     * A null or empty cursor yields an empty list rather than null.
     */
    public final List getJobIds(Cursor cursor) {
        if (cursor != null && cursor.moveToFirst()) {
            List<Integer> jobIds = new ArrayList<>();
            do {
                int jobId = cursor.getInt(0);
                jobIds.add(jobId);
            } while (cursor.moveToNext());
            return jobIds;
        }
        return ListUtils.emptyList();
    }

    /**
     * Converts every row from the first onward; a single row that fails to decrypt, parse or match
     * a CampaignModule name throws and aborts the whole list.
     */
    public final List getActiveCampaignsFromCursor(Cursor cursor) throws JSONException {
        if (cursor != null && cursor.moveToFirst()) {
            List<CampaignEntity> campaigns = new ArrayList<>();
            do {
                campaigns.add(
                    toCampaignEntity(cursor)
                );
            } while (cursor.moveToNext());
            return campaigns;
        }
        return ListUtils.emptyList();
    }

    // Reads the current row; column indexes follow the table's column order.
    public final CampaignEntity toCampaignEntity(Cursor cursor) throws JSONException {
        String campaignId = cursor.getString(1);
        String campaignModule = cursor.getString(2);
        // valueOf needs the exact enum name that getContentValues wrote with name(); any other
        // text throws IllegalArgumentException.
        CampaignModule module = CampaignModule.valueOf(campaignModule);
        String pathStr = cursor.getString(3);
        String decryptedPath = EncryptionUtils.decrypt(
            context,
            sdkInstance, pathStr
        );
        JSONObject path = new JSONObject(decryptedPath);
        long primaryEventTime = cursor.getLong(4);
        long expiryTime = cursor.getLong(5);
        long timeForSecondaryEvent = cursor.getLong(6);
        int jobId = cursor.getInt(7);
        String lastPrimaryEventStr = cursor.getString(8);
        String lastPrimaryEventDecryptedStr = EncryptionUtils.decrypt(
            context,
            sdkInstance, lastPrimaryEventStr
        );
        EnrichedEvent lastPrimaryEvent = EnrichedEventUtils.fromJson(new JSONObject(lastPrimaryEventDecryptedStr));

        return new CampaignEntity(
            campaignId,
            module,
            path,
            primaryEventTime,
            expiryTime,
            timeForSecondaryEvent,
            jobId, lastPrimaryEvent
        );
    }
}
