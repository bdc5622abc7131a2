/*
 * Asks the server whether a report of a given type already exists near a point, and turns the
 * answer into a HasDuplicateResponse. setField builds a GET URL whose query carries the type, the
 * coordinates and, when stored, the signed-in user's details read from the user content provider.
 * processTotalyOnRequest then reads the JSON reply and stores the verdict in the ResponseObject's
 * data. The three numeric fields are set at construction and read only when the URL is built.
 */
package com.dalsanex.mpmservices.webservice.request;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalsanex.mpmservices.provider.user.UserColumns;
import com.dalsanex.mpmservices.provider.user.UserCursor;
import com.dalsanex.mpmservices.provider.user.UserSelection;
import com.dalsanex.mpmservices.webservice.RequestListener;
import com.dalsanex.mpmservices.webservice.ResponseObject;
import com.dalsanex.mpmservices.webservice.bean.HasDuplicateResponse;
import com.dalsanex.mpmservices.webservice.okhttp.OkHttpBaseRequest;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class RequestHasDuplicateOkHttp extends OkHttpBaseRequest {

    /**
     * Held as a double but sent as an integer, because setField casts it: 12.9 becomes "12".
     */
    private double typeId;
    private double lat;
    private double lon;

    public RequestHasDuplicateOkHttp(Fragment fragment, Context context, RequestListener listener, double typeId, double lat, double lon) {
        super(context, listener);
        this.typeId = typeId;
        this.lat = lat;
        this.lon = lon;
    }

    @Override
    public boolean processTotalyOnRequest(ResponseObject responseObject, Response response) {

        HasDuplicateResponse hasDuplicateResponse = new HasDuplicateResponse();

        // This always returns true. A null response, a non-2xx status, an unreadable body or a
        // missing key all give hasDuplicate false; only a failed call or an unreadable body also
        // carries an exception.
        if(response!=null) {
            // The status code comes from mOkHttpResponse, the base class's response field. The
            // response argument is only used for the null check.
            responseObject.resultCode = mOkHttpResponse.code();
            String responseValue = null;
            try {
                // The body can be read only once. If reading fails, responseValue stays null and the
            // error is kept.
                responseValue = mOkHttpResponse.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                responseObject.exception = e;
            }
            if (mOkHttpResponse.isSuccessful() && responseValue != null) {
                responseObject.exception = null;
                Log.d("OkHttpClient", "-> [OK] mOkHttpResponse =" + responseValue);
                Gson gson = new Gson();

                // Any top-level id_sollicitation key counts as a duplicate, whatever its value.
                // For {"id_sollicitation": 57}, reportId becomes "57".
                JsonObject jsonObject = gson.fromJson(responseValue, JsonObject.class);
                if(jsonObject.get("id_sollicitation") != null) {
                    hasDuplicateResponse.hasDuplicate = true;
                    hasDuplicateResponse.reportId = jsonObject.get("id_sollicitation").getAsString();
                } else {
                    hasDuplicateResponse.hasDuplicate = false;
                }
                responseObject.data = hasDuplicateResponse;
            } else {
                hasDuplicateResponse.hasDuplicate = false;
                responseObject.data = hasDuplicateResponse;
            }
        } else {
            hasDuplicateResponse.hasDuplicate = false;
            responseObject.data = hasDuplicateResponse;
        }
        return true;
    }

    @Override
    public String getUrl() {
        return "https://portal.example/web/mobile/sollicitations/doublon";
    }

    @Override
    public void setField(Request.Builder builder) {
        super.setField(builder);

        // Starts from the fixed endpoint, so the parameters below are appended to that base URL.
        HttpUrl url = HttpUrl.parse(getUrl());
        HttpUrl.Builder httpUrlBuilder = url.newBuilder();
        httpUrlBuilder.addQueryParameter("sollicitation[id_type]", Integer.toString((int) typeId));
        // Double.toString writes a value such as 48.8566 as it is, but uses exponent form below
        // 0.001, so 0.0001 becomes "1.0E-4".
        httpUrlBuilder.addQueryParameter("sollicitation[latitude]", Double.toString(lat));
        httpUrlBuilder.addQueryParameter("sollicitation[longitude]", Double.toString(lon));

        // Only the first row the cursor returns supplies the requester fields. With no rows, the
        // query carries just the type and the coordinates.
        UserSelection where = new UserSelection();
        UserCursor cursor = where.query(context.getContentResolver(), UserColumns.ALL_COLUMNS, null);
        if(cursor.moveToFirst()) {
            // Each requester field is added only when it is non-null, so a missing value is left
            // out of the query rather than sent empty.
            if(cursor.getPrenom() != null) {
                httpUrlBuilder.addQueryParameter("sollicitation[demandeur][prenom]", cursor.getPrenom());
            }
            if(cursor.getNom() != null) {
                httpUrlBuilder.addQueryParameter("sollicitation[demandeur][nom]", cursor.getNom());
            }
            if(cursor.getEmail() != null) {
                httpUrlBuilder.addQueryParameter("sollicitation[demandeur][email]", cursor.getEmail());
            }
            if(cursor.getCivilite() != null) {
                httpUrlBuilder.addQueryParameter("sollicitation[demandeur][civilite]", cursor.getCivilite());
            }
            if(cursor.getTel() != null) {
                httpUrlBuilder.addQueryParameter("sollicitation[demandeur][telephone]", cursor.getTel());
            }
            if(cursor.getAdresse1() != null) {
                httpUrlBuilder.addQueryParameter("sollicitation[demandeur][adresse1]", cursor.getAdresse1());
            }
            if(cursor.getAdresse2() != null) {
                httpUrlBuilder.addQueryParameter("sollicitation[demandeur][adresse2]", cursor.getAdresse2());
            }
        }
        // Closed whether or not a row was found, which releases the cursor before the request is
        // sent.
        cursor.close();
        url = httpUrlBuilder.build();

        // Request.Builder.url replaces any URL set on the builder earlier, so this URL with its
        // query is the one sent, as a GET with no body.
        builder.url(url).get();
    }
}
