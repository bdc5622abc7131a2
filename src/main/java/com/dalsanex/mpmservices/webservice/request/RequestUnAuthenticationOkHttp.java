/*
 * Ends the server-side session by sending a DELETE with an empty body to the auth endpoint. The
 * reply goes through the base class's processing unchanged.
 */
package com.dalsanex.mpmservices.webservice.request;

import android.content.Context;

import com.dalsanex.mpmservices.webservice.RequestListener;
import com.dalsanex.mpmservices.webservice.okhttp.OkHttpBaseRequest;

import okhttp3.Request;

public class RequestUnAuthenticationOkHttp extends OkHttpBaseRequest {

    public RequestUnAuthenticationOkHttp(Context context, RequestListener requestListener) {
        super(context, requestListener);
    }




    @Override
    public void setField(Request.Builder builder) {
        super.setField(builder);
        // OkHttp's delete() with no argument sends an empty request body.
        builder.delete();

    }

    @Override
    protected Object processResponse(String response) throws Exception {
        return super.processResponse(response);

    }

    @Override
    public String getUrl() {
        return "https://portal.example/web/mobile/auth";
    }
}
