/*
 * Requests the current user's reports. It reuses RequestGetReportsOKHttp with no type id and the
 * given position, sets FLAG to Constants.FLAG_MINE, and points the URL at a path that ends in the
 * id from Utils.getUserID.
 */
package com.dalsanex.mpmservices.webservice.request;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dalsanex.mpmservices.Constants;
import com.dalsanex.mpmservices.utils.Utils;
import com.dalsanex.mpmservices.webservice.RequestListener;

public class RequestGetMyReportsOKHttp extends RequestGetReportsOKHttp {

    public RequestGetMyReportsOKHttp(Activity activity,RequestListener listener, Double latitude, Double longitude){
        super(activity, listener, null, latitude, longitude);
        FLAG= Constants.FLAG_MINE;
    }
	public RequestGetMyReportsOKHttp(Fragment fragment, Context context ,RequestListener listener, Double latitude, Double longitude){
        super(context, listener, null, latitude, longitude);
        FLAG= Constants.FLAG_MINE;
	}
    @Override
    public String getUrl() {
        // The user id is read on each call, so the URL follows whatever id is current at that
        // moment.
        return "https://city-reports.example/web/mobile/getsollicitations/" + Utils.getUserID(context);
    }
}
