/*
 * Registers or unregisters a push token with the server. The same form body, holding the token and
 * the provider "Android", is sent as a POST to subscribe or as a DELETE to unsubscribe.
 */
package com.dalsanex.mpmservices.webservice.request;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dalsanex.mpmservices.webservice.RequestListener;
import com.dalsanex.mpmservices.webservice.okhttp.OkHttpBaseRequest;

import okhttp3.FormBody;
import okhttp3.Request;

public class RequestNotificationOKHttp extends OkHttpBaseRequest {


    /**
     * True makes setField send a POST (subscribe), and false makes it send a DELETE (unsubscribe),
     * both to the same URL.
     */
    private boolean subscribe;
    private String token;

    public RequestNotificationOKHttp (Context context, RequestListener requestListener, boolean subscribe, String token) {
        super(context, requestListener);
        this.subscribe = subscribe;
        this.token = token;
    }

    public RequestNotificationOKHttp (Activity activity, RequestListener requestListener, boolean subscribe, String token) {
        super(activity, requestListener);
        this.subscribe = subscribe;
        this.token = token;
    }

    public RequestNotificationOKHttp (Fragment fragment, Context context, RequestListener requestListener, boolean subscribe, String token) {
        super(context, requestListener);
        this.subscribe = subscribe;
        this.token = token;
    }

    @Override
    public void setField(Request.Builder builder) {
        super.setField(builder);
        // The body is built before the method is chosen, because both branches send it, so the
        // server sees identical fields either way.
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        // The token is sent as given. The provider value is the same for every request this class
        // builds.
        bodyBuilder.add("abonnement[token]", token);
        bodyBuilder.add("abonnement[provider]", "Android");

        FormBody body = bodyBuilder.build();

        if(subscribe) {
            builder.post(body);
        } else {
            builder.delete(body);
        }
    }

    @Override
    public String getUrl() {
        return "https://portal.example/web/mobile/notifications/subscribe";
    }
}
