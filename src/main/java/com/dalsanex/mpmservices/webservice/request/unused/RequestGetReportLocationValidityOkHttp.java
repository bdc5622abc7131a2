/*
 * Builds the endpoint of a request that checks one report type against one localite. Both ids are
 * fixed at construction, and getUrl only joins them into the path.
 */
package com.dalsanex.mpmservices.webservice.request.unused;

import android.content.Context;

import com.dalsanex.mpmservices.webservice.RequestListener;
import com.dalsanex.mpmservices.webservice.okhttp.OkHttpBaseRequest;

public class RequestGetReportLocationValidityOkHttp extends OkHttpBaseRequest {
    private Integer reportId;
    private Integer localiteId;

    public RequestGetReportLocationValidityOkHttp(Context context, RequestListener requestListener, Integer reportId, Integer localiteId) {
        super(context, requestListener);
        this.reportId=reportId;
        this.localiteId=localiteId;
    }

    @Override
    public String getUrl() {
        // Both ids must be non-null. If either is missing, the nested ternary yields null; for
        // example, reportId 3 with a null localiteId gives null.
        return reportId!=null ?
                localiteId!=null ?
                        "https://api.portal.example/web/mobile//parametrage/typesollicitation/"+reportId+"/localite/"+localiteId
                        :null
                :null;
    }
}
