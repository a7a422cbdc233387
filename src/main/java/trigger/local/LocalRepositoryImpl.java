/*
 * Persists trigger campaign state: campaign rows live in the TRIGGERED_CAMPAIGN_PATHS table,
 * matched by campaign_id or grouped by module, while the last scheduled job id lives in
 * preferences. Writes go through CampaignDbMapper.getContentValues and reads through its cursor
 * methods, so encryption and column order are handled in one place. Every table method catches
 * Throwable, so failures never reach the caller: queries return false or an empty list, and writes
 * simply return. The two preference methods have no such catch. Each query method closes its
 * cursor in finally, after the mapper has consumed it.
 */
package trigger.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import campaign.CampaignEntity;

import com.moengage.core.internal.logger.Logger;

import database.DatabaseContract;

import java.util.List;

import sdkmodel.SdkInstance;

import evaluation.CampaignModule;

import storage.DataAccessor;
import storage.QueryParams;
import storage.WhereClause;

import util.ListUtils;

public final class LocalRepositoryImpl implements LocalRepository {
    public final DataAccessor dataAccessor;
    public final SdkInstance sdkInstance;
    public final String tag;
    /**
     * Built from the same context and SDK instance as this repository, so the same pair is passed
     * to both encryption on write and decryption on read.
     */
    public final CampaignDbMapper mapper;

    public LocalRepositoryImpl(Context context, DataAccessor dataAccessor, SdkInstance sdkInstance) {
        this.dataAccessor = dataAccessor;
        this.sdkInstance = sdkInstance;
        this.tag = "TriggerEvaluator_1.2.0_LocalRepositoryImpl";
        this.mapper = new CampaignDbMapper(context, sdkInstance);
    }

    @Override
    public boolean isCampaignPathExist(String campaignId) {
        Logger.g(sdkInstance.logger, 0, null, null,
                () -> tag + " isCampaignPathExist() : " + campaignId, 7, null);
        Cursor cursor = null;
        try {
            // Only the presence of a first row matters here; none of the selected columns is read.
            cursor = dataAccessor.getLocalDbHandler().query(
                    "TRIGGERED_CAMPAIGN_PATHS",
                    new QueryParams(DatabaseContract.getTriggerCampaignPathRequiredColumns(),
                            new WhereClause("campaign_id = ? ", new String[]{campaignId}),
                            null, null, null, 0, 60, null));
            if (cursor != null && cursor.moveToFirst()) {
                Logger.g(sdkInstance.logger, 0, null, null,
                        () -> tag + " isCampaignPathExist() : path for " + campaignId + " exists", 7, null);
                return true;
            }
        } catch (Throwable e) {
            // A query failure falls through to the false result below, the same outcome as a
            // missing row.
            Logger.g(sdkInstance.logger, 1, e, null,
                    () -> tag + " isCampaignPathExist() : ", 4, null);
        } finally {
            // finally also runs after the early return true, so the cursor is closed on every
            // path.
            if (cursor != null) {
                cursor.close();
            }
        }
        Logger.g(sdkInstance.logger, 0, null, null,
                () -> tag + " isCampaignPathExist() : path for " + campaignId + " not exists", 7, null);
        return false;
    }

    @Override
    public void updateExpiryTimeForCampaign(String campaignId, long expiryTime) {
        try {
            Logger.g(sdkInstance.logger, 0, null, null,
                    () -> tag + " updateExpiryTimeForCampaign() : " + campaignId + ", " + expiryTime, 7, null);
            // Only the expiry column changes; the other columns of the matching row keep their
            // values, and an unknown campaign id updates nothing.
            ContentValues values = new ContentValues();
            values.put("campaign_expiry_time", expiryTime);
            dataAccessor.getLocalDbHandler().update(
                    "TRIGGERED_CAMPAIGN_PATHS", values,
                    new WhereClause("campaign_id = ?", new String[]{campaignId}));
        } catch (Throwable e) {
            Logger.g(sdkInstance.logger, 1, e, null,
                    () -> tag + " updateExpiryTimeForCampaign() : ", 4, null);
        }
    }

    @Override
    public List getActiveCampaignsForModule(CampaignModule module) {
        Logger.g(sdkInstance.logger, 0, null, null,
                () -> tag + " getActiveCampaignsForModule() : " + module, 7, null);
        Cursor cursor = null;
        try {
            cursor = dataAccessor.getLocalDbHandler().query(
                    "TRIGGERED_CAMPAIGN_PATHS",
                    new QueryParams(DatabaseContract.getTriggerCampaignPathRequiredColumns(),
                            new WhereClause("module = ? ", new String[]{module.toString()}),
                            null, null, null, 0, 60, null));
            // The mapper reads the cursor fully before finally closes it; a bad row throws here,
            // and the catch below turns the whole result into an empty list.
            return mapper.getActiveCampaignsFromCursor(cursor);
        } catch (Throwable e) {
            Logger.g(sdkInstance.logger, 1, e, null,
                    () -> tag + " getActiveCampaignsForModule() : ", 4, null);
            return ListUtils.emptyList();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void saveLastScheduledJobId(int jobId) {
        Logger.g(sdkInstance.logger, 0, null, null,
                () -> tag + " saveLastScheduledJobId() : " + jobId, 7, null);
        // Kept outside the table, so deleteAllCampaignsForModule and deleteCampaign leave it in
        // place.
        dataAccessor.getPreferences().putInt("evl_trg_last_scheduled_job", jobId);
    }

    @Override
    public void saveCampaignForModule(CampaignEntity campaignEntity) {
        try {
            Logger.g(sdkInstance.logger, 0, null, null,
                    () -> tag + " saveCampaignForModule() : " + campaignEntity, 7, null);
            // Any error from building the values or from the insert is caught below, so the caller
            // cannot tell whether the row was written.
            dataAccessor.getLocalDbHandler().insert(
                    "TRIGGERED_CAMPAIGN_PATHS",
                    mapper.getContentValues(campaignEntity));
        } catch (Throwable e) {
            Logger.g(sdkInstance.logger, 1, e, null,
                    () -> tag + " saveCampaignForModule() : ", 4, null);
        }
    }

    @Override
    public int getLastScheduledJobId() {
        Logger.g(sdkInstance.logger, 0, null, null,
                () -> tag + " getLastScheduledJobId() : ", 7, null);
        // Returns -1 when no job id has been saved yet, so -1 means none was stored.
        int lastScheduledJobId = dataAccessor.getPreferences().getInt("evl_trg_last_scheduled_job", -1);
        Logger.g(sdkInstance.logger, 0, null, null,
                () -> tag + " getLastScheduledJobId() : lastScheduledJobId = " + lastScheduledJobId, 7, null);
        return lastScheduledJobId;
    }

    @Override
    public List getAllJobIdsForModule(CampaignModule module) {
        Logger.g(sdkInstance.logger, 0, null, null,
                () -> tag + " getAllJobIdsForModule() : " + module, 7, null);
        Cursor cursor = null;
        try {
            cursor = dataAccessor.getLocalDbHandler().query(
                    "TRIGGERED_CAMPAIGN_PATHS",
                    new QueryParams(new String[]{"job_id"},
                            new WhereClause("module = ? ", new String[]{module.toString()}),
                            null, null, null, 0, 60, null));
            return mapper.getJobIds(cursor);
        } catch (Throwable e) {
            Logger.g(sdkInstance.logger, 1, e, null,
                    () -> tag + " getAllJobIdsForModule() : ", 4, null);
            return ListUtils.emptyList();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void deleteAllCampaignsForModule(CampaignModule module) {
        try {
            Logger.g(sdkInstance.logger, 0, null, null,
                    () -> tag + " deleteAllCampaignsForModule() : " + module, 7, null);
            // Removes every row of the module in one statement; rows of other modules are
            // untouched.
            dataAccessor.getLocalDbHandler().delete(
                    "TRIGGERED_CAMPAIGN_PATHS",
                    new WhereClause("module = ? ", new String[]{module.toString()}));
        } catch (Throwable e) {
            Logger.g(sdkInstance.logger, 1, e, null,
                    () -> tag + " deleteAllCampaignsForModule() : ", 4, null);
        }
    }

    @Override
    public void updateCampaignForModule(CampaignEntity campaignEntity) {
        try {
            Logger.g(sdkInstance.logger, 0, null, null,
                    () -> tag + " updateCampaignForModule() : " + campaignEntity, 7, null);
            // Rewrites all mapped columns of the row whose campaign_id matches the entity,
            // including module and job id; an entity with no stored row changes nothing, because
            // no insert follows.
            dataAccessor.getLocalDbHandler().update(
                    "TRIGGERED_CAMPAIGN_PATHS", mapper.getContentValues(campaignEntity),
                    new WhereClause(
                            "campaign_id = ?",
                            new String[]{campaignEntity.getCampaignId()}));
        } catch (Throwable e) {
            Logger.g(sdkInstance.logger, 1, e, null,
                    () -> tag + " updateCampaignForModule() : ", 4, null);
        }
    }

    @Override
    public void deleteCampaign(String campaignId) {
        try {
            Logger.g(sdkInstance.logger, 0, null, null,
                    () -> tag + " deleteCampaign() : " + campaignId, 7, null);
            // Deletes by campaign id alone, whatever module the row belongs to.
            dataAccessor.getLocalDbHandler().delete(
                    "TRIGGERED_CAMPAIGN_PATHS", new WhereClause(
                            "campaign_id = ?",
                            new String[]{campaignId}));
        } catch (Throwable e) {
            Logger.g(sdkInstance.logger, 1, e, null,
                    () -> tag + " deleteCampaign() : ", 4, null);
        }
    }
}
