/*
 * Runs LocalRepositoryImpl against a real SQLite database under Robolectric. It saves two in-app
 * trigger campaigns, reads them back field by field, checks the raw table, then updates, deletes
 * and clears them. One repository serves every step, so each assertion depends on the writes
 * before it. Rows are expected back in the order they were saved.
 */
package trigger.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import campaign.CampaignEntity;

import evaluation.CampaignModule;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdkmodel.EnrichedEvent;
import sdkmodel.SdkInstance;

import storage.DataAccessor;
import storage.QueryParams;

@RunWith(RobolectricTestRunner.class)
public class LocalRepositoryImplTest {

    @Test
    public void storesTriggerPathsPerModule() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // DataAccessor keeps one accessor for each instance id, so any code that uses the id
        // "storage" shares this database and these preferences.
        SdkInstance sdkInstance = new SdkInstance("storage", true);
        DataAccessor dataAccessor = DataAccessor.getInstance(context, sdkInstance);
        LocalRepositoryImpl repository = new LocalRepositoryImpl(context, dataAccessor, sdkInstance);
        JSONObject path = new JSONObject("{\"primary_event\":\"buy\",\"secondary_event\":\"pay\",\"wait_period\":60}");
        EnrichedEvent event = new EnrichedEvent("buy", new JSONObject().put("item", "shoe"));
        // Before a job id is saved, the repository reports -1.
        assertEquals(-1, repository.getLastScheduledJobId());

        // The arguments are id, module, path, primary event time, expiry time, time for secondary
        // event, job id and last primary event, in the order the later assertions read them back.
        repository.saveCampaignForModule(new CampaignEntity("c1", CampaignModule.IN_APP, path, 5, 100, 60000, 7, event));
        repository.saveCampaignForModule(new CampaignEntity("c2", CampaignModule.IN_APP, path, -1, 200, 60000, 8, null));
        repository.saveLastScheduledJobId(8);

        List<CampaignEntity> stored = repository.getActiveCampaignsForModule(CampaignModule.IN_APP);
        assertEquals(2, stored.size());
        CampaignEntity first = stored.get(0);
        assertEquals("c1", first.getCampaignId());
        assertEquals(path.toString(), first.getPath().toString());
        // The int job id is cast to long so that all four values compare as one List of Long.
        assertEquals(Arrays.asList(5L, 100L, 60000L, 7L), Arrays.asList(first.getPrimaryEventTime(), first.getExpiryTime(), first.getTimeForSecondaryEvent(), (long) first.getJobId()));
        assertEquals("buy", first.getLastPrimaryEvent().getName());
        assertEquals("shoe", first.getLastPrimaryEvent().getAttributes().getString("item"));
        assertNull(stored.get(1).getLastPrimaryEvent());
        // Mask 62 (2+4+8+16+32) gives the where clause, group by, having, order by and limit their
        // defaults. Only the projection is kept, so the query returns every row with no limit.
        try (Cursor cursor = dataAccessor.getLocalDbHandler().query("TRIGGERED_CAMPAIGN_PATHS",
                new QueryParams(new String[]{"trigger_campaign_path", "last_primary_event"}, null, null, null, null, 0, 62, null))) {
            assertTrue(cursor.moveToFirst());
            // Both c1's path and its event hold "buy" in plain form. These checks pass only if the
            // repository stores neither column as readable text.
            assertFalse(cursor.getString(0).contains("buy"));
            assertFalse(cursor.getString(1).contains("buy"));
        }
        assertTrue(repository.isCampaignPathExist("c1"));
        assertFalse(repository.isCampaignPathExist("c3"));
        assertEquals(Arrays.asList(7, 8), repository.getAllJobIdsForModule(CampaignModule.IN_APP));
        assertEquals(8, repository.getLastScheduledJobId());

        // Saving -1 and a null event must clear both stored values, not keep the old ones.
        repository.updateCampaignForModule(new CampaignEntity("c1", CampaignModule.IN_APP, path, -1, 100, 60000, 7, null));
        repository.updateExpiryTimeForCampaign("c2", 300);
        stored = repository.getActiveCampaignsForModule(CampaignModule.IN_APP);
        assertEquals(-1, stored.get(0).getPrimaryEventTime());
        assertNull(stored.get(0).getLastPrimaryEvent());
        assertEquals(300, stored.get(1).getExpiryTime());

        repository.deleteCampaign("c1");
        assertFalse(repository.isCampaignPathExist("c1"));
        assertTrue(repository.isCampaignPathExist("c2"));
        // Clearing the module must empty both the campaign list and the job id list.
        repository.deleteAllCampaignsForModule(CampaignModule.IN_APP);
        assertTrue(repository.getActiveCampaignsForModule(CampaignModule.IN_APP).isEmpty());
        assertTrue(repository.getAllJobIdsForModule(CampaignModule.IN_APP).isEmpty());
    }
}
