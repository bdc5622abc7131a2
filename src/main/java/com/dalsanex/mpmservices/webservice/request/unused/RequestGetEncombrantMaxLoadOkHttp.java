/*
 * Builds the endpoint of a request for the weight setting of one typesollicitation. The report id
 * is stored at construction and read only when getUrl is called.
 */
package com.dalsanex.mpmservices.webservice.request.unused;

import android.content.Context;

import com.dalsanex.mpmservices.webservice.RequestListener;
import com.dalsanex.mpmservices.webservice.okhttp.OkHttpBaseRequest;

public class RequestGetEncombrantMaxLoadOkHttp extends OkHttpBaseRequest {

    private Integer reportId;

    public RequestGetEncombrantMaxLoadOkHttp(Context context, RequestListener requestListener, Integer reportId) {
        super(context, requestListener);
        this.reportId=reportId;
    }

    @Override
    public String getUrl() {
        // No URL can be formed without an id, so a null id gives null instead of an address.
        if (reportId!=null){
            return "https://api.portal.example/web/mobile//parametrage/typesollicitation/"+this.reportId+"/poids";
        } else {
            return null;
        }
    }
}
