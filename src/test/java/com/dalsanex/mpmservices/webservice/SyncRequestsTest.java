/*
 * Checks that the type and locality sync requests fill the provider and the preferences from the
 * test server, and that a repeat sync asks only for changes yet keeps the stored data. setUp
 * resets the server and empties every table, which also drops the stored date of the last types
 * request, so each test starts with a full fetch. The second test routes connections through a
 * refusing proxy to see the failure reach the listener.
 */
package com.dalsanex.mpmservices.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.dalsanex.mpmservices.provider.localite.LocaliteSelection;
import com.dalsanex.mpmservices.provider.type.TypeCursor;
import com.dalsanex.mpmservices.provider.type.TypeSelection;
import com.dalsanex.mpmservices.provider.typelocality.TypelocalitySelection;
import com.dalsanex.mpmservices.utils.MPMServicesPreference;
import com.dalsanex.mpmservices.webservice.request.RequestGetLocalities;
import com.dalsanex.mpmservices.webservice.request.RequestGetTypesOkHttp;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyncRequestsTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandIn.reset();
        StandIn.clearDatabase(mContext.getContentResolver());
    }

    /**
     * Types are fetched before localities, and both requests must end without an exception.
     */
    private void sync() {
        assertNull(StandIn.run(l -> new RequestGetTypesOkHttp(mContext, l)).exception);
        assertNull(StandIn.run(l -> new RequestGetLocalities(mContext, l)).exception);
    }

    private void assertSynced() {
        try (TypeCursor c = new TypeSelection().typeid(10L).query(mContext.getContentResolver())) {
            assertTrue(c.moveToFirst());
            assertEquals("Dépôt sauvage", c.getLibelle());
            assertEquals("Propreté", c.getParentlibelle());
            assertEquals("#8D6E63", c.getColor());
        }
        assertEquals(5, StandIn.count(new TypeSelection().query(mContext.getContentResolver())));
        // Type 20 has 8 type-locality links, and 16 localities are stored in all.
        assertEquals(8, StandIn.count(new TypelocalitySelection().typeid(20L).query(mContext.getContentResolver())));
        assertEquals(16, StandIn.count(new LocaliteSelection().query(mContext.getContentResolver())));
        assertEquals(1, StandIn.count(new LocaliteSelection().code("13016").and().localiteid(13216L).query(mContext.getContentResolver())));
        // Localities are also kept as a JSON string in the default preferences under Locality; the
        // check looks for one entry's exact serialised text, so field order matters.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(mContext).getString("Locality", "")
                .contains("{\"id\":13201,\"code\":\"13001\",\"libelle\":\"Marseille 1er arrondissement\"}"));
    }

    @Test
    public void typesAndLocalitiesAreSyncedAndKeptWhenNothingChanged() throws Exception {
        sync();
        assertSynced();
        // The date saved by the first sync must appear as updatedSince in the second request, and
        // the second assertSynced shows that an answer with no changes leaves the tables as they
        // were.
        String since = MPMServicesPreference.getInstance(mContext).getLastTypesRequest();
        sync();
        assertSynced();
        JsonArray requests = StandIn.state().getAsJsonArray("requetes");
        assertTrue(requests.toString(), requests.toString().contains("support=mobile&updatedSince=" + since));
    }

    @Test
    public void anUnreachableServerIsReportedAsAFailure() throws Exception {
        try {
            // A connection through port 9 is refused; routeThrough also evicts pooled connections,
            // so the request cannot reuse a direct one.
            StandIn.routeThrough("9");
            assertNotNull(StandIn.run(l -> new RequestGetTypesOkHttp(mContext, l)).exception);
        } finally {
            // Clearing the proxy properties in finally keeps them from reaching later tests in the
            // same JVM.
            StandIn.routeThrough(null);
        }
    }
}
