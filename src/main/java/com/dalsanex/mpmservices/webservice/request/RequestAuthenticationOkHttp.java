/*
 * Sends a login and password as a URL-encoded form POST to the authentication endpoint and turns
 * the JSON reply into the message string of a BaseResponse. setField fills the request builder,
 * and processResponse parses the body.
 */
package com.dalsanex.mpmservices.webservice.request;

import android.content.Context;

import com.google.gson.Gson;
import com.dalsanex.mpmservices.webservice.RequestListener;
import com.dalsanex.mpmservices.webservice.bean.BaseResponse;
import com.dalsanex.mpmservices.webservice.okhttp.OkHttpBaseRequest;

import okhttp3.FormBody;
import okhttp3.Request;

public class RequestAuthenticationOkHttp extends OkHttpBaseRequest {

    private String login;
    private String password;

    public RequestAuthenticationOkHttp(Context context, RequestListener listener,
                                       String login, String password){
        super(context, listener);
        this.login = login;
        this.password = password;
    }

    @Override
    public void setField(Request.Builder r) {
        super.setField(r);
        FormBody.Builder formBody = new FormBody.Builder();
        // FormBody.Builder URL-encodes each pair. The credentials are fixed in the constructor, so
        // an instance always posts the same pair.
        formBody.add("login", login);
        formBody.add("password", password);
        r.post(formBody.build());
    }

    @Override
    protected Object processResponse(String result) {
        Gson gs = new Gson();
        try{
            BaseResponse baseResponse = gs.fromJson(result, BaseResponse.class);
            // Gson returns null for an empty body, so that case also reaches the null return
            // below. A malformed body throws, is logged and also ends in null.
            if(baseResponse != null){
                return  baseResponse.getMessage();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getUrl(){
        return "https://city-reports.example/web/mobile/auth";
    }
}
