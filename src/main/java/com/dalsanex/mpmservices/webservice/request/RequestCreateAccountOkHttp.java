/*
 * Posts a new user's details as a URL-encoded form to the account creation endpoint. Each value is
 * sent under a user[...] key.
 */
package com.dalsanex.mpmservices.webservice.request;

import android.content.Context;

import com.dalsanex.mpmservices.webservice.RequestListener;
import com.dalsanex.mpmservices.webservice.bean.User;
import com.dalsanex.mpmservices.webservice.okhttp.OkHttpBaseRequest;

import okhttp3.FormBody;
import okhttp3.Request;

public class RequestCreateAccountOkHttp extends OkHttpBaseRequest {

    private User user;

    public RequestCreateAccountOkHttp(Context context, RequestListener listener, User user){
        super(context, listener);
        this.user = user;
    }

    @Override
    public void setField(Request.Builder r) {
        super.setField(r);
        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("user[email]", user.getEmail());
        formBody.add("user[prenom]", user.getPrenom());
        formBody.add("user[nom]", user.getNom());
        // Only the telephone is skipped when null; every other user field is added without a
        // check.
        if(user.getTel() != null) {
            formBody.add("user[tel]", user.getTel());
        }
        formBody.add("user[password]", user.getPassword());
        formBody.add("user[civilite]", user.getCivilite());
        r.post(formBody.build());
    }

    @Override
    protected Object processResponse(String result) throws Exception {
        // The parent's parsing runs only for its effect. Its return value is dropped, so this
        // request always yields null.
        super.processResponse(result);
        return null;
    }

    @Override
    public String getUrl() {
        return "https://city-reports.example/web/mobile/account/create";
    }
}
