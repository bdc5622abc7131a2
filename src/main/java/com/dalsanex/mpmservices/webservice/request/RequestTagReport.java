/*
 * Posts a tag action on one report. getUrl appends a suffix chosen by tagType to that report's
 * URL, and setField sends an empty POST.
 */
package com.dalsanex.mpmservices.webservice.request;

import android.content.Context;

import com.dalsanex.mpmservices.webservice.RequestListener;
import com.dalsanex.mpmservices.webservice.okhttp.OkHttpBaseRequest;

import okhttp3.Request;
import okhttp3.RequestBody;

public class RequestTagReport extends OkHttpBaseRequest {

    /**
     * Values accepted for tagType. For reportId "42" and TAG_TYPE_CLOSE, the URL ends in
     * /sollicitations/42/cloture.
     */
    public static final int TAG_TYPE_CONFIRM =0 ;
    public static final int TAG_TYPE_REVIVE=1 ;
    public static final int TAG_TYPE_CLOSE=2 ;
    public static final int TAG_TYPE_ABUSE=3 ;

    private String reportId;
    private int tagType;

    public RequestTagReport(Context context, RequestListener requestListener, String reportId, int tagType) {
        super(context, requestListener);
        this.reportId = reportId;
        this.tagType = tagType;
    }

    @Override
    public String getUrl() {
        String url =  "https://portal.example/web/mobile/sollicitations/" + reportId;
        // A tagType outside 0 to 3 matches no case, which leaves the bare report URL with no
        // suffix.
        switch (tagType) {
            case TAG_TYPE_CONFIRM:
                url += "/confirme";
                break;
            case TAG_TYPE_REVIVE:
                url += "/relance";
                break;
            case TAG_TYPE_CLOSE:
                url += "/cloture";
                break;
            case TAG_TYPE_ABUSE:
                url += "/abus";
                break;
        }
        return url;
    }

    @Override
    public void setField(Request.Builder builder) {
        super.setField(builder);
        // OkHttp requires a body for POST, so an empty body with no media type is sent.
        builder.post(RequestBody.create(null,""));
    }


}
