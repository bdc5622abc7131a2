/*
 * Runs the report web requests under Robolectric against the test server that StandIn resets, then
 * checks what they write into the content provider and what the server's own state shows. setUp
 * restores the seeded server, signs the app out, empties every table and stores types 10 and 21.
 * Tests where the requester matters set the phone's unique ID first, because tag and duplicate
 * answers depend on who asks. StandIn.run executes each request as the app does and idles the main
 * looper until the listener receives a ResponseObject, whose exception, resultCode and data the
 * tests read.
 */
package com.dalsanex.mpmservices.webservice;

import static com.dalsanex.mpmservices.webservice.StandIn.count;
import static com.dalsanex.mpmservices.webservice.StandIn.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;

import com.dalsanex.mpmservices.provider.additionalfield.AdditionalfieldContentValues;
import com.dalsanex.mpmservices.provider.additionalfield.AdditionalfieldCursor;
import com.dalsanex.mpmservices.provider.additionalfield.AdditionalfieldSelection;
import com.dalsanex.mpmservices.provider.comments.CommentsCursor;
import com.dalsanex.mpmservices.provider.comments.CommentsSelection;
import com.dalsanex.mpmservices.provider.photo.PhotoCursor;
import com.dalsanex.mpmservices.provider.photo.PhotoSelection;
import com.dalsanex.mpmservices.provider.right.RightSelection;
import com.dalsanex.mpmservices.provider.solicitation.SolicitationColumns;
import com.dalsanex.mpmservices.provider.solicitation.SolicitationCursor;
import com.dalsanex.mpmservices.provider.solicitation.SolicitationSelection;
import com.dalsanex.mpmservices.provider.solicitationrights.SolicitationrightsSelection;
import com.dalsanex.mpmservices.provider.type.TypeContentValues;
import com.dalsanex.mpmservices.utils.MPMServicesPreference;
import com.dalsanex.mpmservices.webservice.bean.HasDuplicateResponse;
import com.dalsanex.mpmservices.webservice.request.RequestGetAdditionalFieldsOkHttp;
import com.dalsanex.mpmservices.webservice.request.RequestGetReportsByTypeOKHttp;
import com.dalsanex.mpmservices.webservice.request.RequestGetReportsOKHttp;
import com.dalsanex.mpmservices.webservice.request.RequestHasDuplicateOkHttp;
import com.dalsanex.mpmservices.webservice.request.RequestTagReport;
import com.dalsanex.mpmservices.webservice.request.RequestTypologyByPostalCodeOkHttp;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ReportsRequestsTest {
    /**
     * Robolectric gives each test a fresh Application, but the provider's database outlives it,
     * which is why setUp empties the tables through this resolver.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();
    private final ContentResolver mResolver = mContext.getContentResolver();

    @Before
    public void setUp() throws Exception {
        // Restoring the seeded server state makes counters such as confirmations start from the
        // same values in every test.
        StandIn.reset();
        StandIn.clearDatabase(mResolver);
        // types known locally: not 20, the type of the seeded report 1003
        for (long type : new long[]{10, 21}) new TypeContentValues().putTypeid(type).putLibelle("type " + type).insert(mResolver);
    }

    /**
     * Opens the one report row with this id and fails, with the id as message, when there is none;
     * callers must close the cursor, which each one does with try-with-resources.
     */
    private SolicitationCursor report(String id) {
        SolicitationCursor c = new SolicitationSelection().solicitationid(id).query(mResolver);
        assertTrue(id, c.moveToFirst());
        return c;
    }

    @Test
    public void searchFillsReportsWithFlagsPhotosCommentsAndRights() {
        // Acting as the seeded author makes the reports the user's own, which the 2 bit of the
        // flags checked below reflects (3 = 1 | 2).
        MPMServicesPreference.getInstance(mContext).setUniqueID(StandIn.SEED_AUTHOR);
        // A null exception means the listener got a successful response; failures are read from
        // this field rather than thrown.
        assertNull(run(l -> new RequestGetReportsOKHttp(mContext, l, null, 43.31, 5.36, 43.29, 5.40, 20, 43.2985, 5.3745)).exception);

        // Only two report rows are expected, although report 1003 is also seeded on the server;
        // setUp keeps its type 20 out of the local types.
        assertEquals(2, count(new SolicitationSelection().query(mResolver)));
        try (SolicitationCursor c = report("1001")) {
            assertEquals(3, c.getFlags());
            assertEquals("Créé", c.getStatut());
            assertEquals("2024-03-04T09:12:00+0100", c.getCreation());
            assertEquals(Long.valueOf(2), c.getConfirmations());
            // A tolerance of 0.05 accepts any stored distance from 449.65 to 449.75.
            assertEquals(449.7, c.getDistance(), 0.05);
        }
        // Sorting by url makes the first row the photo ending in 0.png, whatever order the rows
        // were inserted in.
        try (PhotoCursor c = new PhotoSelection().solicitationid("1001").query(mResolver, null, "url ASC")) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("https://reports.example/web/mobile/photos/1001/0.png", c.getUrl());
        }
        try (CommentsCursor c = new CommentsSelection().solicitationId("1002").query(mResolver)) {
            assertTrue(c.moveToFirst());
            assertEquals("Intervention programmée", c.getTexte());
        }
        // Report 1002 is linked to two rights, and the right with code cloture is a single row in
        // the right table.
        assertEquals(2, count(new SolicitationrightsSelection().solicitationId("1002").query(mResolver)));
        assertEquals(1, count(new RightSelection().code("cloture").query(mResolver)));
    }

    @Test
    public void tagsChangeCountersAndStatusAndARefusalCarriesTheServerMessage() throws Exception {
        // As a phone other than the author, confirming is allowed, while closing is refused with
        // 403 and the server's message carried in the exception.
        MPMServicesPreference.getInstance(mContext).setUniqueID("autre-telephone");
        assertNull(run(l -> new RequestTagReport(mContext, l, "1001", RequestTagReport.TAG_TYPE_CONFIRM)).exception);
        ResponseObject refused = run(l -> new RequestTagReport(mContext, l, "1001", RequestTagReport.TAG_TYPE_CLOSE));
        assertEquals(403, refused.resultCode);
        assertEquals("Seul l'auteur de la sollicitation peut effectuer cette action.", refused.exception.getMessage());
        // With the author's ID, revive runs while the report is still open; after the close, the
        // last assertion shows a confirm being refused.
        MPMServicesPreference.getInstance(mContext).setUniqueID(StandIn.SEED_AUTHOR);
        assertNull(run(l -> new RequestTagReport(mContext, l, "1001", RequestTagReport.TAG_TYPE_REVIVE)).exception);
        assertNull(run(l -> new RequestTagReport(mContext, l, "1001", RequestTagReport.TAG_TYPE_CLOSE)).exception);

        // The first seeded report is taken to be 1001, the one tagged above, and is read from the
        // server's record rather than from local rows.
        JsonObject report = StandIn.state().getAsJsonArray("sollicitations").get(0).getAsJsonObject();
        // The seeded 2 confirmations (the count the search test reads) plus the one confirm above
        // give 3; the single revive gives 1 relance.
        assertEquals(3, report.get("confirmations").getAsInt());
        assertEquals(1, report.get("relances").getAsInt());
        assertEquals("Clos", report.get("statut").getAsString());
        assertEquals("Cette sollicitation est close.",
                run(l -> new RequestTagReport(mContext, l, "1001", RequestTagReport.TAG_TYPE_CONFIRM)).exception.getMessage());
    }

    @Test
    public void duplicateCheckAndNearbyReportsLookAtTypeAndDistance() {
        // the requester of 1001 (a duplicate is the requester's own report)
        MPMServicesPreference.getInstance(mContext).setUniqueID(StandIn.SEED_AUTHOR);
        // Type 10 at a point near report 1001 gets a duplicate and its id back; data needs a cast
        // to HasDuplicateResponse.
        HasDuplicateResponse near = (HasDuplicateResponse) run(l -> new RequestHasDuplicateOkHttp(null, mContext, l, 10, 43.2992, 5.3693)).data;
        assertTrue(near.hasDuplicate);
        assertEquals("1001", near.reportId);
        // Same type, but 0.0092 degrees further south, about 1 km at 111 km per degree of
        // latitude: no duplicate there.
        assertFalse(((HasDuplicateResponse) run(l -> new RequestHasDuplicateOkHttp(null, mContext, l, 10, 43.2900, 5.3693)).data).hasDuplicate);
        // The same point with type 21 instead of 10 no longer matches.
        assertFalse(((HasDuplicateResponse) run(l -> new RequestHasDuplicateOkHttp(null, mContext, l, 21, 43.2992, 5.3693)).data).hasDuplicate);

        // the reports the duplicate picker offers: same type within 500 m (flag 4)
        assertNull(run(l -> new RequestGetReportsByTypeOKHttp(mContext, l, 21, 43.2990, 5.3690, 500, 4)).exception);
        // Counts rows with the 4 bit set through a raw selection; no report qualifies around the
        // first point.
        assertEquals(0, count(mResolver.query(SolicitationColumns.CONTENT_URI, null, "(flags&4)!=0", null, null)));
        // This point lies 0.0100 degrees east and 0.0010 south of the first, about 0.81 km and
        // 0.11 km at latitude 43.3 (111 km × cos 43.3° ≈ 81 km per degree of longitude), and here
        // 1002 is flagged.
        assertNull(run(l -> new RequestGetReportsByTypeOKHttp(mContext, l, 21, 43.2980, 5.3790, 500, 4)).exception);
        try (SolicitationCursor c = report("1002")) {
            // nearby of the type (4), the user's own (2)
            assertEquals(4 | 2, c.getFlags());
        }
    }

    @Test
    public void typesOfALocalityAndAdditionalFields() {
        // The locality's types come back as data, a list of type ids that must match in this exact
        // order; nothing is read from the database.
        assertEquals(Arrays.asList(10L, 11L, 21L, 30L), run(l -> new RequestTypologyByPostalCodeOkHttp(mContext, l, "13210")).data);
        assertNull(run(l -> new RequestGetAdditionalFieldsOkHttp(mContext, l, 10L)).exception);
        // Sorting by ordre puts first the field whose format is liste; its default value holds the
        // choices as one comma-separated string.
        try (AdditionalfieldCursor c = new AdditionalfieldSelection().typeId(10L).query(mResolver, null, "ordre ASC")) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("liste", c.getFormat());
            assertEquals("Moins de 1 m3,De 1 à 5 m3,Plus de 5 m3", c.getDefaultvalue());
            assertTrue(c.getRequis());
        }
        // a type whose fields were all removed: the stored ones go too
        new AdditionalfieldContentValues().putTypeId(11L).putAfId(9L).putRequis(true).insert(mResolver);
        assertNull(run(l -> new RequestGetAdditionalFieldsOkHttp(mContext, l, 11L)).exception);
        // Zero rows shows that the fetch removes type 11's stored fields even though it has none
        // to write.
        assertEquals(0, count(new AdditionalfieldSelection().typeId(11L).query(mResolver)));
    }
}
