/*
 * Downloads the solicitation types changed since the last stored request date and mirrors them
 * into the local type and type-locality tables. executeRequest records the current time before
 * sending, and setField sends the previously stored date as updatedSince with a no-cache header.
 * processResponse updates matching local types, deletes local types the response leaves out and
 * inserts new ones, all in one batch. The stored date moves forward only after that batch
 * succeeds.
 */
package com.dalsanex.mpmservices.webservice.request;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.dalsanex.mpmservices.Constants;
import com.dalsanex.mpmservices.provider.MPMServicesProvider;
import com.dalsanex.mpmservices.provider.type.TypeColumns;
import com.dalsanex.mpmservices.provider.type.TypeContentValues;
import com.dalsanex.mpmservices.provider.type.TypeCursor;
import com.dalsanex.mpmservices.provider.type.TypeSelection;
import com.dalsanex.mpmservices.provider.typelocality.TypelocalityColumns;
import com.dalsanex.mpmservices.utils.MPMServicesPreference;
import com.dalsanex.mpmservices.webservice.RequestListener;
import com.dalsanex.mpmservices.webservice.bean.types.Type;
import com.dalsanex.mpmservices.webservice.bean.types.TypesResponse;
import com.dalsanex.mpmservices.webservice.okhttp.OkHttpBaseRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class RequestGetTypesOkHttp extends OkHttpBaseRequest {

    /**
     * Time captured in executeRequest, saved as the last request date only once processResponse
     * has applied its batch.
     */
    private String date;

    public RequestGetTypesOkHttp(Context context, RequestListener listener) {
        super(context, listener);
    }

    /**
     * Always returns null, so the effect of the sync shows only in the provider and in the stored
     * date. Nothing is written when the response has no types list.
     */
    @Override
    protected Object processResponse(String response) {

        TypesResponse resp = new Gson().fromJson(response, TypesResponse.class);
        if(resp != null && resp.getTypes() != null) {

            // Server types keyed by type id; a repeated id keeps the last entry.
            Map<Long, Type> map = new HashMap<Long, Type>();
            for(Type type : resp.getTypes()) {
                map.put(type.getIdType(), type);
            }

            TypeCursor c = new TypeSelection().query(context.getContentResolver(), TypeColumns.ALL_COLUMNS, null);
            ArrayList<ContentProviderOperation> opsList = new ArrayList<ContentProviderOperation>();
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        Long localId = c.getTypeid();
                        // A local type present in the response is updated in place; typeid is not
                        // put because the selection already fixes it.
                        if (map.containsKey(localId)) {
                            Type type = map.get(localId);

                            TypeContentValues values = new TypeContentValues();
                            values.putTypeorder(type.getOrdre());
                            values.putColor(type.getCodeCouleur());
                            values.putLibelle(type.getLibelle());
                            values.putDescription(type.getDescription());
                            values.putPicutre(type.getUrlPicture());

                            // Parent columns are put only when the type has a grouping, so on
                            // update a type without one keeps its previous parent values.
                            if(type.getRegroupement() != null) {
                                values.putParentlibelle(type.getRegroupement().getLibelle());
                                values.putParentorder(type.getRegroupement().getOrdre());
                                values.putParentIcon(type.getRegroupement().getUrlIcon());
                            }

                            // The locality links are deleted and then re-inserted from
                            // getLocalites, in that order within the batch, so the stored set
                            // matches the server list exactly.
                            opsList.add(ContentProviderOperation
                                    .newDelete(TypelocalityColumns.CONTENT_URI)
                                    .withSelection("typeId=?", new String[]{Long.toString(localId)})
                                    .build());
                            for(Long postCode : type.getLocalites()) {
                                opsList.add(ContentProviderOperation.newInsert(TypelocalityColumns.CONTENT_URI)
                                        .withValue(TypelocalityColumns.LOCALITYID, postCode)
                                        .withValue(TypelocalityColumns.TYPEID, localId)
                                        .build());
                            }

                            opsList.add(ContentProviderOperation.newUpdate(TypeColumns.CONTENT_URI)
                                    .withValues(values.values())
                                    .withSelection("typeId=?", new String[]{Long.toString(localId)})
                                    .build());
                            map.remove(localId);
                        } else {
                            // Any local type missing from the response is removed with its
                            // locality links, even when the request carried updatedSince, so the
                            // table ends up holding only the types this response lists.
                            opsList.add(ContentProviderOperation.newDelete(TypeColumns.CONTENT_URI)
                                    .withSelection("typeId=?", new String[]{Long.toString(localId)})
                                    .build());
                            opsList.add(ContentProviderOperation
                                    .newDelete(TypelocalityColumns.CONTENT_URI)
                                    .withSelection("typeId=?", new String[]{Long.toString(localId)})
                                    .build());
                            map.remove(localId);
                        }
                    } while (c.moveToNext());
                }
                c.close();
            }

            // Whatever is left in the map has no local row and is inserted with its typeid and
            // locality links.
            Collection<Type> typesCollection = map.values();
            for (Type type : typesCollection) {
                TypeContentValues values = new TypeContentValues();
                values.putColor(type.getCodeCouleur());
                values.putLibelle(type.getLibelle());
                values.putTypeid(type.getIdType());
                values.putTypeorder(type.getOrdre());
                values.putDescription(type.getDescription());
                values.putPicutre(type.getUrlPicture());

                if(type.getRegroupement() != null) {
                    values.putParentlibelle(type.getRegroupement().getLibelle());
                    values.putParentorder(type.getRegroupement().getOrdre());
                    values.putParentIcon(type.getRegroupement().getUrlIcon());
                }

                for(Long postCode : type.getLocalites()) {
                    opsList.add(ContentProviderOperation.newInsert(TypelocalityColumns.CONTENT_URI)
                            .withValue(TypelocalityColumns.LOCALITYID, postCode)
                            .withValue(TypelocalityColumns.TYPEID, type.getIdType())
                            .build());
                }

                opsList.add(ContentProviderOperation.newInsert(TypeColumns.CONTENT_URI)
                        .withValues(values.values())
                        .build());
            }

            try {
                context.getContentResolver().applyBatch(MPMServicesProvider.AUTHORITY, opsList);
                // Stores the time taken in executeRequest, just before sending, so changes made
                // while the request was in flight are requested again next time. A failed batch
                // leaves the previous date, so the lost changes are asked for again.
                MPMServicesPreference.getInstance(context).setLastTypesRequest(date);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public String getUrl() {
        return "https://reports.example/web/mobile/parametrage/sollicitations/types";
    }

    /**
     * Captures the time before sending, formatted with STREAM_DATE_FORMAT in the French locale, so
     * it is ready when processResponse stores it.
     */
    @Override
    public void executeRequest() {
        date = new SimpleDateFormat(Constants.STREAM_DATE_FORMAT, Locale.FRANCE).format(Calendar.getInstance().getTime());
        super.executeRequest();
    }

    /**
     * Adds support=mobile and, when a date is stored, updatedSince to the fixed url; with no
     * stored date that parameter is left out.
     */
    @Override
    public void setField(Request.Builder requestBuilder) {
        super.setField(requestBuilder);
        HttpUrl.Builder builder = HttpUrl.parse(getUrl()).newBuilder();
        builder.addQueryParameter("support", "mobile");

        // Ajout de la date de dernière demande
        String lastDate = MPMServicesPreference.getInstance(context).getLastTypesRequest();
        if(lastDate != null) {
            builder.addQueryParameter("updatedSince", lastDate);
        }

        // super.setField ran first, so this url replaces any url it set; no method is chosen here,
        // so OkHttp's default GET applies unless the parent set another.
        requestBuilder.url(builder.build());

        // On vire le cache
        requestBuilder.addHeader("Cache-Control", "no-cache");
    }
}
