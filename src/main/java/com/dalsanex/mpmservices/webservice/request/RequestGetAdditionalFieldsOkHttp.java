/*
 * Downloads the additional field definitions for one report type and replaces that type's rows in
 * the local additional field table. The type id given to the constructor sets both the URL path
 * and the type_id used for the delete and for each inserted row. The delete and the inserts go in
 * one content provider batch, delete first, so the old definitions are gone before the new ones
 * are added.
 */
package com.dalsanex.mpmservices.webservice.request;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.dalsanex.mpmservices.provider.MPMServicesProvider;
import com.dalsanex.mpmservices.provider.additionalfield.AdditionalfieldColumns;
import com.dalsanex.mpmservices.provider.additionalfield.AdditionalfieldContentValues;
import com.dalsanex.mpmservices.webservice.RequestListener;
import com.dalsanex.mpmservices.webservice.bean.AdditionalField;
import com.dalsanex.mpmservices.webservice.bean.AdditionalFieldResponse;
import com.dalsanex.mpmservices.webservice.okhttp.OkHttpBaseRequest;

import java.util.ArrayList;

public class RequestGetAdditionalFieldsOkHttp extends OkHttpBaseRequest {

    /**
     * When this is null, getUrl returns null.
     */
    private Long typeId;

    public RequestGetAdditionalFieldsOkHttp(Context context, RequestListener listener, Long typeId){
        super(context, listener);
        this.typeId = typeId;
    }

    @Override
    public String getUrl() {
        String url = null;
        // Only the int value of the id goes into the path; for example, 7 gives
        // .../typesollicitation/7/champComplementaires.
        if(typeId != null)
            url = "https://city-reports.example/web/mobile/parametrage/typesollicitation/"+ typeId.intValue() +"/champComplementaires";
        return url;
    }

    @Override
    protected Object processResponse(String result) {
        Gson gs = new Gson();
        AdditionalFieldResponse additionalfieldsreponse = gs.fromJson(result, AdditionalFieldResponse.class);
        if(additionalfieldsreponse != null){
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            // Queued first so that it runs before the inserts in the batch. It selects by type_id,
            // so fields of other types stay untouched.
            ops.add(ContentProviderOperation.newDelete(AdditionalfieldColumns.CONTENT_URI).withSelection("type_id=?", new String[]{Long.toString(typeId)}).build());
            ArrayList<AdditionalField> additionalfields = additionalfieldsreponse.getAdditionalFields();
            // When the list is null, the batch is never applied, so the existing fields for the
            // type are kept. An empty list clears them.
            if(additionalfields != null) {
                for (AdditionalField val : additionalfields) {
                    AdditionalfieldContentValues additionalfield = new AdditionalfieldContentValues();
                    additionalfield.putAfId(val.getId());
                    additionalfield.putDefaultvalue(val.getDefaut());
                    additionalfield.putFormat(val.getFormat());
                    additionalfield.putLibelle(val.getLibelle());
                    additionalfield.putOrdre(val.getOrdre());
                    // Each row takes the requested type id, not a value from the reply, so the
                    // delete above matches these rows on the next refresh.
                    additionalfield.putTypeId(typeId);
                    additionalfield.putRequis(val.isRequis());
                    ops.add(ContentProviderOperation.newInsert(AdditionalfieldColumns.CONTENT_URI).withValues(additionalfield.values()).build());
                }
                // ops always holds the delete, so this test never skips the batch.
                if(ops.size() > 0) {
                    try {
                        // Failures are only logged, and null is returned either way.
                        context.getContentResolver().applyBatch(MPMServicesProvider.AUTHORITY, ops);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (OperationApplicationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return  null;
    }
}
