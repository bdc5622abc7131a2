package com.dalsanex.mpmservices.webservice.request;

import android.content.Context;

import com.dalsanex.mpmservices.Constants;
import com.dalsanex.mpmservices.webservice.RequestListener;

/**
 * Passes idType, distance and nbResults on to the parent and sets FLAG to 4.
 */
public class RequestGetReportsByTypeOKHttp extends RequestGetReportsOKHttp {

	public RequestGetReportsByTypeOKHttp(Context context, RequestListener listener, Integer idType, Double latitude, Double longitude, Integer distance, Integer nbResults) {
		super(context, listener, idType, latitude, longitude, distance, nbResults);
		FLAG = Constants.FLAG_TYPED;
	}
}
