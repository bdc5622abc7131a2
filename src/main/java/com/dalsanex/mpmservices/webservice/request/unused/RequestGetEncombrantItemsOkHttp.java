/*
 * Supplies the endpoint of a request for the encombrant item list. Everything besides the address
 * is left to OkHttpBaseRequest, which receives the context and listener unchanged.
 */
package com.dalsanex.mpmservices.webservice.request.unused;

import android.content.Context;

import com.dalsanex.mpmservices.webservice.RequestListener;
import com.dalsanex.mpmservices.webservice.bean.User;
import com.dalsanex.mpmservices.webservice.okhttp.OkHttpBaseRequest;

public class RequestGetEncombrantItemsOkHttp extends OkHttpBaseRequest {
    User user;

    public RequestGetEncombrantItemsOkHttp(Context context, RequestListener requestListener) {
        super(context, requestListener);
    }

    @Override
    public String getUrl() {
        return "https://api.portal.example/web/mobile/encombrants";
    }
}
