/*
 * Updates the signed-in user's account by posting the fields of a User as a form, along with the
 * old password kept in MPMServicesPreference. The base class processes the reply.
 */
package com.dalsanex.mpmservices.webservice.request;

import android.content.Context;

import com.dalsanex.mpmservices.utils.MPMServicesPreference;
import com.dalsanex.mpmservices.webservice.RequestListener;
import com.dalsanex.mpmservices.webservice.bean.User;
import com.dalsanex.mpmservices.webservice.okhttp.OkHttpBaseRequest;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RequestUpdateAccountOkhttp extends OkHttpBaseRequest {

    private User user;

    public RequestUpdateAccountOkhttp(Context context, RequestListener requestListener, User user) {
        super(context, requestListener);
        this.user = user;
    }


    @Override
    public void setField(Request.Builder builder) {
        super.setField(builder);
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        // Each profile field goes into the form only when it is non-null, so absent values are
        // left out rather than sent empty.
        if(user.getEmail()!=null) {
            bodyBuilder.add("user[email]", user.getEmail());
        }
        if(user.getPrenom()!=null) {
            bodyBuilder.add("user[prenom]", user.getPrenom());
        }
        if(user.getNom()!=null) {
            bodyBuilder.add("user[nom]", user.getNom());
        }
        if(user.getTel()!=null) {
            bodyBuilder.add("user[tel]", user.getTel());
        }
        if(user.getCivilite()!=null) {
            bodyBuilder.add("user[civilite]", user.getCivilite());
        }
        // An empty new password is skipped as well. For example, a User with only email and nom
        // set and a password of "" gives user[email], user[nom] and user[password_old].
        if(user.getPassword()!=null && !user.getPassword().isEmpty())
        {
            bodyBuilder.add("user[password]", user.getPassword());
        }
        // The old password is always added, whatever else changed. It is read from preferences
        // when the request is built, not when it is constructed.
        bodyBuilder.add("user[password_old]", MPMServicesPreference.getInstance(context).getPassword(true));

        RequestBody body = bodyBuilder.build();

        builder.post(body);
    }

    @Override
    protected Object processResponse(String response) throws Exception {
        return super.processResponse(response);
    }

    @Override
    public String getUrl() {
      return "https://portal.example/web/mobile/account/update";
      }

}
