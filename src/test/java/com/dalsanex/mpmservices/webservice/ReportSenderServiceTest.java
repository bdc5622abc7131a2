/*
 * Runs ReportSenderService against StandIn on a report saved the way the create form saves it. It
 * then checks the local database, what StandIn received, the local broadcast announcing the
 * created report, and the retry alarm. setUp resets StandIn and the database, then registers a
 * receiver that copies the report_id extra into mCreatedId, so null after a run means nothing was
 * announced. An accepted upload moves the report and its photo rows from the negative local id to
 * the server's id; a refused one leaves the row and schedules a retry.
 */
package com.dalsanex.mpmservices.webservice;

import static com.dalsanex.mpmservices.webservice.StandIn.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalsanex.mpmservices.provider.additionalfieldvalue.AdditionalfieldvalueContentValues;
import com.dalsanex.mpmservices.provider.photo.PhotoContentValues;
import com.dalsanex.mpmservices.provider.photo.PhotoCursor;
import com.dalsanex.mpmservices.provider.photo.PhotoSelection;
import com.dalsanex.mpmservices.provider.solicitation.SolicitationContentValues;
import com.dalsanex.mpmservices.provider.solicitation.SolicitationCursor;
import com.dalsanex.mpmservices.provider.solicitation.SolicitationSelection;
import com.dalsanex.mpmservices.provider.type.TypeContentValues;
import com.dalsanex.mpmservices.provider.user.UserContentValues;
import com.dalsanex.mpmservices.utils.Utils;
import com.dalsanex.mpmservices.webservice.request.RequestGetReportsOKHttp;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ReportSenderServiceTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    private final ContentResolver mResolver = mContext.getContentResolver();
    private final AlarmManager mAlarms = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
    private String mCreatedId;

    @Before
    public void setUp() throws Exception {
        StandIn.reset();
        StandIn.clearDatabase(mResolver);
        // Obtains the user id before the service runs; the upload is later expected to carry the
        // same value as "_auteur".
        Utils.getUserID(mContext);
        // LocalBroadcastManager delivers through the main looper, which is why runService idles it
        // after the service finishes.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mCreatedId = intent.getStringExtra("report_id");
            }
        }, new IntentFilter("com.dalsanex.mpmservices.report_created"));
    }

    /** A report saved by the create form: fake negative id, one photo, the value of additional field 1. */
    private void savePendingReport(String id, String volume) throws Exception {
        // The negative id, the "en cours d'envoi" status and flags 3 mark the report as still
        // pending.
        new SolicitationContentValues().putSolicitationid(id).putIdType(10).putLatitude(43.3001).putLongitude(5.3702)
                .putAdresse("1 Rue Colbert, 13001 Marseille").putIdLocalite(13202L).putDescription("Gravats")
                .putStatut("en cours d'envoi").putFlags(3).putDate(new Date()).insert(mResolver);
        // A real three-byte file, so the photo path points at something that can be uploaded.
        File photo = new File(mContext.getFilesDir(), "photo" + id + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        new PhotoContentValues().putSolicitationid(id).putUrl(photo.getPath()).insert(mResolver);
        // The value for field 1 is expected in the upload as "_champs" {"1": value}.
        new AdditionalfieldvalueContentValues().putAfId(1L).putValue(volume).putSolicitationId(id).insert(mResolver);
    }

    private void runService() {
        // handleIntent runs the service's work synchronously on the test thread.
        Robolectric.buildIntentService(ReportSenderService.class, new Intent(mContext, ReportSenderService.class)).handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pendingReportIsUploadedRekeyedAndAnnounced() throws Exception {
        new UserContentValues().putUserid(1).putEmail("camille.martin@mail.example").putPrenom("Camille").insert(mResolver);
        savePendingReport("-1", "Plus de 5 m3");
        runService();

        assertNotNull(mCreatedId);
        // No id starting with "-" remains. The row under the new id has status "Créé", and its one
        // photo row was moved to that id.
        assertEquals(0, count(new SolicitationSelection().solicitationidStartsWith("-").query(mResolver)));
        try (SolicitationCursor c = new SolicitationSelection().solicitationid(mCreatedId).query(mResolver)) {
            assertTrue(c.moveToFirst());
            assertEquals("Créé", c.getStatut());
        }
        assertEquals(1, count(new PhotoSelection().solicitationid(mCreatedId).query(mResolver)));
        JsonObject sent = null;
        // Finds the uploaded report in StandIn's state by the announced id.
        for (JsonElement e : StandIn.state().getAsJsonArray("sollicitations")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(mCreatedId)) sent = e.getAsJsonObject();
        }
        assertEquals(10, sent.get("id_type").getAsInt());
        assertEquals("{\"1\":\"Plus de 5 m3\"}", sent.get("_champs").toString());
        assertEquals(1, sent.get("_photos").getAsInt());
        assertEquals(Utils.getUserID(mContext), sent.get("_auteur").getAsString());
        // The requester email comes from the user row inserted at the start of this test.
        assertEquals("camille.martin@mail.example", sent.getAsJsonObject("_demandeur").get("sollicitation[demandeur][email]").getAsString());
        // An accepted upload schedules no retry alarm.
        assertNull(shadowOf(mAlarms).getNextScheduledAlarm());

        // a search then finds it, its photo now served by the server
        new TypeContentValues().putTypeid(10L).putLibelle("Dépôt sauvage").insert(mResolver);
        // A null exception means the search succeeded. The photo row for the created id then holds
        // the server's URL under that id instead of the local file path.
        assertNull(StandIn.run(l -> new RequestGetReportsOKHttp(mContext, l, 10, 43.3001, 5.3702, 50, 10)).exception);
        try (PhotoCursor c = new PhotoSelection().solicitationid(mCreatedId).query(mResolver)) {
            assertTrue(c.moveToFirst());
            assertEquals("https://reports.example/web/mobile/photos/" + mCreatedId + "/0.png", c.getUrl());
        }
    }

    @Test
    public void aRefusedReportStaysPendingAndIsRetriedInAnHour() throws Exception {
        // The report is saved with an empty field value and no user row, and the run ends without
        // announcing anything.
        savePendingReport("-2", "");
        runService();

        assertNull(mCreatedId);
        assertEquals(1, count(new SolicitationSelection().solicitationid("-2").query(mResolver)));
        // The delay must fall in (3,540,000, 3,600,000] ms, that is, just under or exactly one
        // hour. The lower bound allows for time passing between scheduling and this check.
        long in = shadowOf(mAlarms).getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
        assertTrue(String.valueOf(in), in > 59 * 60 * 1000 && in <= 60 * 60 * 1000);
    }
}
