/*
 * Fetches the types available for one postal-code locality with a GET, then reduces the JSON array
 * reply to a list of type IDs. processResponse receives the body text and returns an
 * ArrayList<Long>.
 */
package com.dalsanex.mpmservices.webservice.request;

import android.content.Context;

import com.dalsanex.mpmservices.provider.type.TypeSelection;
import com.dalsanex.mpmservices.webservice.RequestListener;
import com.dalsanex.mpmservices.webservice.okhttp.OkHttpBaseRequest;

import java.util.ArrayList;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parameters expected:
 * - postalCodeId: ID of the postal Code.
 */
public class RequestTypologyByPostalCodeOkHttp extends OkHttpBaseRequest {

    private final String postalCodeId;

    public RequestTypologyByPostalCodeOkHttp(Context context, RequestListener requestListener, String postalCodeId) {
        super(context, requestListener);
        this.postalCodeId = postalCodeId;
    }


    @Override
    public String getUrl() {
        // postalCodeId is put into the path as it is, so a null id gives the path segment "null".
        return "https://portal.example/web/mobile/sollicitations/localites/"+postalCodeId+"/search/sollicitations";
    }


    @Override
    public void setField(Request.Builder builder) {
        super.setField(builder);
        builder.get();
    }

    @Override
    public Object processResponse(String response) throws JSONException {
        // The reply must be a top-level JSON array; anything else throws JSONException.
        JSONArray jsonArray = new JSONArray(response);
        ArrayList<TypeSelection> typeList = new ArrayList<TypeSelection>();
        ArrayList<Long> typeIdList = new ArrayList<>();

        // Every element needs a numeric id and a libelle, or getInt or getString throws and the
        // whole parse fails. For example, [{"id":3,"libelle":"A"},{"id":7,"libelle":"B"}] yields
        // [3, 7], and [] yields an empty list.
        for(int i = 0 ; i < jsonArray.length() ; i ++) {
            JSONObject typeJSON = jsonArray.getJSONObject(i);
            TypeSelection type = new TypeSelection();
            type.id(typeJSON.getInt("id"));
            type.typeid((long) typeJSON.getInt("id"));
            type.libelle(typeJSON.getString("libelle"));
            typeList.add(type);
            typeIdList.add(Long.valueOf(typeJSON.getInt("id")));
        }
        return typeIdList;
    }




}
