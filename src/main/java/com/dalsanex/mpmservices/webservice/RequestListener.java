/*
 * Callback through which a request delivers its ResponseObject when it completes.
 */
package com.dalsanex.mpmservices.webservice;

public interface RequestListener {
	public void onRequestCompleted(ResponseObject response);
}
