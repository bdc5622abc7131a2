/*
 * Fetches the account from the account endpoint and stores it. When the JSON reply holds a user,
 * that user goes into the local user table through a content provider batch of one insert.
 * setField adds nothing beyond the parent's setup. The request always returns null, so callers see
 * the result only in the stored row.
 */
package com.dalsanex.mpmservices.webservice.request;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.dalsanex.mpmservices.provider.MPMServicesProvider;
import com.dalsanex.mpmservices.provider.user.UserColumns;
import com.dalsanex.mpmservices.provider.user.UserContentValues;
import com.dalsanex.mpmservices.webservice.RequestListener;
import com.dalsanex.mpmservices.webservice.bean.User;
import com.dalsanex.mpmservices.webservice.bean.UserResponse;
import com.dalsanex.mpmservices.webservice.okhttp.OkHttpBaseRequest;

import java.util.ArrayList;

import okhttp3.Request;

public class RequestGetAccountOkHttp extends OkHttpBaseRequest {

    User user;

    public RequestGetAccountOkHttp(Context context, RequestListener listener){
        super(context, listener);
    }

    @Override
    public void setField(Request.Builder r) {
        super.setField(r);
    }

    @Override
    protected Object processResponse(String result) {
        Gson gs = new Gson();
        // Malformed JSON throws out of this method uncaught. An empty body parses to null, and
        // nothing is written.
        UserResponse accountReponse = gs.fromJson(result, UserResponse.class);
        if(accountReponse != null){
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            User user = accountReponse.getUser();
            if(user != null) {
                UserContentValues customerCv = new UserContentValues();
                // Every stored account gets the fixed userid 1. The provider, not this code,
                // decides whether a repeated insert replaces the earlier row.
                customerCv.putUserid(1);
                customerCv.putEmail(user.getEmail());
                customerCv.putCivilite(user.getCivilite());
                customerCv.putPrenom(user.getPrenom());
                customerCv.putNom(user.getNom());
                customerCv.putAdresse1(user.getAdresse1());
                customerCv.putAdresse2(user.getAdresse2());
                customerCv.putCodepostal(user.getCodePostal());
                customerCv.putTel(user.getTel());
                customerCv.putPassword(user.getPassword());
                customerCv.putPasswordOld(user.getPasswordOld());
                // All fields, password values included, are copied from the reply as received, so
                // null values from the reply are stored as null.
                ops.add(ContentProviderOperation.newInsert(UserColumns.CONTENT_URI).withValues(customerCv.values())
                        .build());
                try {
                    // Batch and provider failures are only logged. The method still returns null,
                    // so the caller sees a failed write the same way as a success.
                    context.getContentResolver().applyBatch(MPMServicesProvider.AUTHORITY, ops);
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (OperationApplicationException e) {
                    e.printStackTrace();
                }
            }
        }
        return  null;
    }

    @Override
    public String getUrl(){
        return "https://city-reports.example/web/mobile/account/get";
    }
}
