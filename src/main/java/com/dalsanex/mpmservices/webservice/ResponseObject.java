/*
 * Result of a web request; ReportSenderService treats a null exception as success and then reads
 * data.
 */
package com.dalsanex.mpmservices.webservice;

public class ResponseObject {
	public int requestId;
	public int resultCode;
	public Object data;
	public Exception exception;
	public boolean retry;

	public ResponseObject() {
		retry = false;
	}
}
