/*
 * Logs the user out by posting the client credentials and the current refresh token as a form to
 * the logout URI held by Configuration, then hands the raw reply text back unchanged.
 */
package com.dalsanex.mpmservices.webservice.request;

import android.content.Context;

import com.dalsanex.mpmservices.webservice.RequestListener;
import com.dalsanex.mpmservices.webservice.keycloakauth.AuthStateManager;
import com.dalsanex.mpmservices.webservice.keycloakauth.Configuration;
import com.dalsanex.mpmservices.webservice.okhttp.OkHttpBaseRequest;

import okhttp3.FormBody;
import okhttp3.Request;

public class RequestLogOutOkHttp extends OkHttpBaseRequest {

    Configuration configuration;
    private final AuthStateManager mAuthStateManager;

    /**
     * Both singletons are fetched once, here. The refresh token itself is read only when setField
     * runs, so the request uses the token that is current at that moment.
     */
    public RequestLogOutOkHttp(Context context, RequestListener requestListener) {
        super(context, requestListener);
        configuration = Configuration.getInstance(context);
        mAuthStateManager = AuthStateManager.getInstance(context);
    }

    @Override
    public String getUrl() {
        return configuration.getLogoutUri();
    }

    @Override
    public void setField(Request.Builder builder) {
        super.setField(builder);
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("client_id", configuration.getClientId());
        bodyBuilder.add("client_secret", configuration.getClientSecret());
        bodyBuilder.add("refresh_token",mAuthStateManager.getCurrent().getRefreshToken());
        builder.post(bodyBuilder.build());
    }

    /**
     * The base class's result is discarded, and callers receive the response string as it is.
     */
    @Override
    protected Object processResponse(String response) throws Exception {
        super.processResponse(response);

        return response;
    }

}
