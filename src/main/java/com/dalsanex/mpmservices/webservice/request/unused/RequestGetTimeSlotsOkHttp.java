/*
 * Builds the endpoint of a request for the creneaux of a localite. The id given at construction
 * fills the localites segment of the path.
 */
package com.dalsanex.mpmservices.webservice.request.unused;

import android.content.Context;

import com.dalsanex.mpmservices.webservice.RequestListener;
import com.dalsanex.mpmservices.webservice.okhttp.OkHttpBaseRequest;

public class RequestGetTimeSlotsOkHttp extends OkHttpBaseRequest {
    private Integer reportId;

    public RequestGetTimeSlotsOkHttp(Context context, RequestListener requestListener, Integer reportId) {
        super(context, requestListener);
        this.reportId=reportId;
    }

    @Override
    public String getUrl() {
        // A null id yields null instead of a URL.
        return reportId!=null?"https://api.portal.example/web/mobile/parametrage/localites/"+reportId+"/creneaux":null;
    }
}
