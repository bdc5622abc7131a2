/*
 * Checks the generated content provider layer through the app ContentResolver. Content-values
 * builders insert and update rows, selection builders compose WHERE clauses for query and delete,
 * batches go through applyBatch, and the open-helper callbacks upgrade an old schema. The ids
 * helper sorts by solicitationId, which fixes the order of the expected lists.
 */
package com.dalsanex.mpmservices.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import org.robolectric.RuntimeEnvironment;

import com.dalsanex.mpmservices.provider.photo.PhotoContentValues;
import com.dalsanex.mpmservices.provider.photo.PhotoSelection;
import com.dalsanex.mpmservices.provider.solicitation.SolicitationColumns;
import com.dalsanex.mpmservices.provider.solicitation.SolicitationContentValues;
import com.dalsanex.mpmservices.provider.solicitation.SolicitationCursor;
import com.dalsanex.mpmservices.provider.solicitation.SolicitationSelection;
import com.dalsanex.mpmservices.provider.type.TypeColumns;
import com.dalsanex.mpmservices.provider.type.TypeContentValues;
import com.dalsanex.mpmservices.provider.type.TypeCursor;
import com.dalsanex.mpmservices.provider.type.TypeSelection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MPMServicesProviderTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    private final ContentResolver mResolver = mContext.getContentResolver();

    /**
     * Fills the columns an insert needs; as the test below shows, an insert with only the id
     * throws SQLiteException.
     */
    private void insertReport(String id, int flags) {
        new SolicitationContentValues().putSolicitationid(id).putIdType(3).putLatitude(43.3).putLongitude(5.4)
                .putFlags(flags).putStatut("Créé").putDate(new Date(1000L)).insert(mResolver);
    }

    /**
     * Sorts by solicitationId as text, so "-1", "-2", "-3" come back in that order, whereas
     * numeric order would give -3, -2, -1.
     */
    private ArrayList<String> ids(SolicitationSelection selection) {
        ArrayList<String> res = new ArrayList<>();
        try (SolicitationCursor c = selection.query(mResolver, SolicitationColumns.ALL_COLUMNS, "solicitationId ASC")) {
            while (c.moveToNext()) res.add(c.getSolicitationid());
        }
        return res;
    }

    @Test
    public void insertQueryUpdateDeleteThroughTheResolver() {
        insertReport("12", 1);
        try (SolicitationCursor c = new SolicitationSelection().solicitationid("12").query(mResolver)) {
            assertTrue(c.moveToFirst());
            // The stored 3 reads back and is compared as a double with zero tolerance.
            assertEquals(3.0, c.getIdType(), 0);
            assertEquals(new Date(1000L), c.getDate());
            // Confirmations was never set yet reads 0, so the column has a default of 0; the
            // address, also unset, stays null.
            assertEquals(Long.valueOf(0), c.getConfirmations());
            assertNull(c.getAdresse());
        }
        SolicitationSelection where = new SolicitationSelection().solicitationid("12");
        // update returns the number of rows changed: one row matches id 12.
        assertEquals(1, new SolicitationContentValues().putAdresse("1 rue de la République").update(mResolver, where));
        assertEquals("[12]", ids(new SolicitationSelection().adresseContains("République")).toString());
        // the same id replaces the row (ON CONFLICT REPLACE)
        insertReport("12", 3);
        assertEquals(1, ids(new SolicitationSelection()).size());
        assertEquals(1, where.delete(mResolver));
        assertFalse(SolicitationColumns.hasColumns(new String[]{SolicitationColumns._ID}));
        // The name is built with new String, so hasColumns must compare by equals, not identity;
        // _ID alone is not among the table's own columns.
        assertTrue(SolicitationColumns.hasColumns(new String[]{new String("statut")}));
        assertTrue(ids(new SolicitationSelection()).isEmpty());
    }

    @Test(expected = SQLiteException.class)
    public void insertWithoutRequiredColumnFails() {
        new SolicitationContentValues().putSolicitationid("1").insert(mResolver);
    }

    @Test
    public void selectionsAsTheSenderAndTheFormBuildThem() {
        insertReport("-3", 3);
        insertReport("-2", 3);
        insertReport("-1", 3);
        insertReport("40", 1);
        // ReportSenderService: pending ids not sent yet, joined by an explicit and()
        assertEquals("[-1, -2, -3]", ids(new SolicitationSelection().solicitationidStartsWith("-")).toString());
        // The exclusion drops both listed ids, and and() joins it to the prefix match, leaving
        // only -2.
        assertEquals("[-2]", ids(new SolicitationSelection().solicitationidNot("-1", "-3").and()
                .solicitationidStartsWith("-")).toString());
        assertEquals("[-1, -3]", ids(new SolicitationSelection().solicitationidNot("-2").and()
                .solicitationidStartsWith("-")).toString());
        // Only "40" was inserted with flags 1, and no row has the id "nothing", so the OR yields
        // one id.
        assertEquals("[40]", ids(new SolicitationSelection().flags(1).or().solicitationid("nothing")).toString());
        // CreateReportFragment: rows whose id is null are deleted with a single null value
        new PhotoContentValues().putUrl("/a.jpg").insert(mResolver);
        new PhotoContentValues().putSolicitationid("-1").putUrl("/b.jpg").insert(mResolver);
        // A one-element array holding null matches only the null-id row, so one row is deleted;
        // the negated form then counts the one photo left.
        assertEquals(1, new PhotoSelection().solicitationid(new String[]{null}).delete(mResolver));
        assertEquals(1, new PhotoSelection().solicitationidNot(new String[]{null}).query(mResolver).getCount());
    }

    @Test
    public void applyBatchWritesEveryOperation() throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        for (long id = 1; id <= 3; id++) {
            ops.add(ContentProviderOperation.newInsert(TypeColumns.CONTENT_URI)
                    .withValues(new TypeContentValues().putTypeid(id).putLibelle("type " + id).values()).build());
        }
        ops.add(ContentProviderOperation.newDelete(TypeColumns.CONTENT_URI)
                .withSelection(new TypeSelection().typeid(2L).sel(), new TypeSelection().typeid(2L).args()).build());
        // All four operations run, so 2 of the 3 inserted types remain, and the last one by typeId
        // is "type 3".
        mResolver.applyBatch(MPMServicesProvider.AUTHORITY, ops);
        try (TypeCursor c = new TypeSelection().query(mResolver, null, "typeId ASC")) {
            assertEquals(2, c.getCount());
            c.moveToLast();
            assertEquals("type 3", c.getLibelle());
        }
    }

    @Test
    public void upgradeFromAnOldVersionKeepsTypesAndAddsLaterTables() {
        // A null path gives an in-memory database, separate from the provider's own.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // The type table has the old column set, without the order and icon columns.
        db.execSQL("CREATE TABLE type ( _id INTEGER PRIMARY KEY AUTOINCREMENT, typeId INTEGER, libelle TEXT, color TEXT, parentLibelle TEXT)");
        db.execSQL("INSERT INTO type (typeId, libelle) VALUES (7, 'Tags')");
        // The query below compiles only if the upgrade from version 2 to 10 added typeOrder,
        // parentOrder and parent_icon. The old row keeps its label, and typeOrder reads 0.
        new MPMServicesSQLiteOpenHelperCallbacks().onUpgrade(mContext, db, 2, 10);
        try (android.database.Cursor c = db.rawQuery("SELECT libelle, typeOrder, parentOrder, parent_icon FROM type", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Tags", c.getString(0));
            assertEquals(0, c.getInt(1));
        }
        // These inserts succeed only if the upgrade created the comments and additionalfield
        // tables; additionalfieldvalue is checked through sqlite_master.
        db.execSQL("INSERT INTO comments (comment_id, texte, solicitation_id) VALUES (1, 'ok', '5')");
        db.execSQL("INSERT INTO additionalfield (type_id, af_id, requis) VALUES (7, 1, 1)");
        try (android.database.Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE name='additionalfieldvalue'", null)) {
            assertTrue(c.moveToFirst());
        }
    }
}
