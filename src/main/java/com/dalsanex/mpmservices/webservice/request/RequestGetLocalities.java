/*
 * Downloads the list of localities, keeps a JSON copy in the default shared preferences and syncs
 * the local locality table to it. A stored row whose id appears in the reply is updated with the
 * reply's code and label. A stored row missing from the reply is deleted, and a reply entry with
 * no stored row is inserted. All changes go through one content provider batch: updates and
 * deletes in cursor order, then inserts.
 */
package com.dalsanex.mpmservices.webservice.request;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.dalsanex.mpmservices.provider.MPMServicesProvider;
import com.dalsanex.mpmservices.provider.localite.LocaliteColumns;
import com.dalsanex.mpmservices.provider.localite.LocaliteContentValues;
import com.dalsanex.mpmservices.provider.localite.LocaliteCursor;
import com.dalsanex.mpmservices.provider.localite.LocaliteSelection;
import com.dalsanex.mpmservices.webservice.RequestListener;
import com.dalsanex.mpmservices.webservice.bean.LocalitesReponse;
import com.dalsanex.mpmservices.webservice.bean.types.Localite;
import com.dalsanex.mpmservices.webservice.okhttp.OkHttpBaseRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

public class RequestGetLocalities extends OkHttpBaseRequest {

    public RequestGetLocalities(Context context, RequestListener listener){
        super(context, listener);
    }

    @Override
    public void setField(Request.Builder r) {
        super.setField(r);
        // Turns the request into a GET on getUrl.
        r.get().url(getUrl());
    }

    @Override
    protected Object processResponse(String result) {
        Gson gs = new Gson();
        LocalitesReponse localitesReponse = gs.fromJson(result, LocalitesReponse.class);
        // A reply without a list leaves both the table and the stored preference unchanged.
        if(localitesReponse != null && localitesReponse.getLocalites() != null){
            // Keyed by locality id, so a later duplicate id in the reply overwrites the earlier
            // one. Matched entries are removed as the cursor is walked, which leaves only the ones
            // to insert.
            HashMap<Long, Localite> localiteAdded = new HashMap<Long, Localite>();
            List<Localite> Localites = localitesReponse.getLocalites();
            // The preference copy is written before the table sync, so it holds the reply even if
            // the batch later fails.
            if (Localites != null) {
                setLocality(Localites, context);
            }
            for(Localite localite : Localites){
                localiteAdded.put(localite.getId(), localite);
            }

            LocaliteSelection where = new LocaliteSelection();
            LocaliteCursor cursor = where.query(context.getContentResolver(), LocaliteColumns.ALL_COLUMNS, null);
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // Example: stored ids 1 and 2 and a reply with 2 and 3. Row 1 is deleted,
                        // row 2 is updated and taken out of the map, and 3 is left to insert.
                        Long localite_id = cursor.getLocaliteid();
                        if (localiteAdded.containsKey(localite_id)) {
                            Localite currentLocalite = localiteAdded.get(localite_id);
                            LocaliteContentValues localite = new LocaliteContentValues();
                            localite.putCode(currentLocalite.getCode());
                            localite.putLibelle(currentLocalite.getLibelle());
                            // Only the code and label change; the stored id is kept as the
                            // selection key.
                            ops.add(ContentProviderOperation.newUpdate(LocaliteColumns.CONTENT_URI).withValues(localite.values())
                                    .withSelection("localiteId=?", new String[]{Long.toString(localite_id)})
                                    .build());
                            localiteAdded.remove(localite_id);
                        }
                        else{
                            ops.add(ContentProviderOperation.newDelete(LocaliteColumns.CONTENT_URI)
                                    .withSelection("localiteId=?", new String[]{Long.toString(localite_id)})
                                    .build());
                            localiteAdded.remove(localite_id);
                        }

                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
                // Whatever the cursor loop did not match is new and becomes an insert.
                Collection<Localite> localiteleft = localiteAdded.values();
                for (Localite localitetoadd : localiteleft) {
                    LocaliteContentValues localite = new LocaliteContentValues();
                    localite.putCode(localitetoadd.getCode());
                    localite.putLibelle(localitetoadd.getLibelle());
                    localite.putLocaliteid(localitetoadd.getId());
                    ops.add(ContentProviderOperation.newInsert(LocaliteColumns.CONTENT_URI).withValues(localite.values())
                            .build());
                }
            try {
                // Failures are only logged, and the preference copy written earlier stays.
                context.getContentResolver().applyBatch(MPMServicesProvider.AUTHORITY, ops);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        }
        return  null;
    }

    /**
     * Stores the whole list as one JSON string under the key "Locality". commit writes
     * synchronously and replaces any earlier value.
     */
    public static void setLocality(List<Localite> Localites, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(Localites);
        editor.putString("Locality", json);
        editor.commit();
    }

    @Override
    public String getUrl(){
        return "https://city-reports.example/web/mobile/parametrage/localites";
    }
}
