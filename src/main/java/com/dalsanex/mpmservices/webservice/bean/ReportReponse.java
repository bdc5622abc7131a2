/*
 * Adds the solicitation id, which Gson reads from the JSON field id_sollicitation, to
 * BaseResponse.
 */
package com.dalsanex.mpmservices.webservice.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReportReponse extends BaseResponse {

	@SerializedName("id_sollicitation")
	@Expose
	public String idSollicitation;

}
