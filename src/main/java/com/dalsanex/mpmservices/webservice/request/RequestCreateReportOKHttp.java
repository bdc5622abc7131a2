/*
 * Builds a multipart form POST that submits a locally stored report. The solicitation row, the
 * first stored user's details, the report's additional field values and its photo files are read
 * through the content provider and flattened into bracketed form keys. When the reply carries a
 * server id, processResponse moves the solicitation, its photos and its field values from the
 * local id to that server id and marks the report created. Photo paths are collected while the
 * body is built, so removePhotos has something to delete only after setField has run.
 */
package com.dalsanex.mpmservices.webservice.request;

import android.content.Context;

import com.google.gson.Gson;
import com.dalsanex.mpmservices.Constants;
import com.dalsanex.mpmservices.provider.additionalfieldvalue.AdditionalfieldvalueContentValues;
import com.dalsanex.mpmservices.provider.additionalfieldvalue.AdditionalfieldvalueCursor;
import com.dalsanex.mpmservices.provider.additionalfieldvalue.AdditionalfieldvalueSelection;
import com.dalsanex.mpmservices.provider.photo.PhotoContentValues;
import com.dalsanex.mpmservices.provider.photo.PhotoCursor;
import com.dalsanex.mpmservices.provider.photo.PhotoSelection;
import com.dalsanex.mpmservices.provider.solicitation.SolicitationColumns;
import com.dalsanex.mpmservices.provider.solicitation.SolicitationContentValues;
import com.dalsanex.mpmservices.provider.solicitation.SolicitationCursor;
import com.dalsanex.mpmservices.provider.solicitation.SolicitationSelection;
import com.dalsanex.mpmservices.provider.user.UserColumns;
import com.dalsanex.mpmservices.provider.user.UserCursor;
import com.dalsanex.mpmservices.provider.user.UserSelection;
import com.dalsanex.mpmservices.utils.MPMServicesPreference;
import com.dalsanex.mpmservices.webservice.RequestListener;
import com.dalsanex.mpmservices.webservice.bean.ReportReponse;
import com.dalsanex.mpmservices.webservice.bean.SollicitationSource;
import com.dalsanex.mpmservices.webservice.okhttp.OkHttpBaseRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RequestCreateReportOKHttp extends OkHttpBaseRequest {

	private final String mSolicitationId;
	/**
	 * Each photo path attached by setField goes here so that removePhotos can delete the files
	 * afterwards.
	 */
	private ArrayList<String> filesToDelete = new ArrayList<String>();

	public RequestCreateReportOKHttp(Context context , RequestListener listener, String solicitationId){
		super(context, listener);
		mSolicitationId = solicitationId;

	}

	@Override
	public void setField(Request.Builder r) {
		super.setField(r);
		// With a null id this method adds no body and sets no URL.
		if (mSolicitationId != null) {
			SolicitationSelection where = new SolicitationSelection();
			SolicitationCursor solicitation = where.solicitationid(mSolicitationId).query(context.getContentResolver(), SolicitationColumns.ALL_COLUMNS, null);

			MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);

			// If no row matches the id, the solicitation fields, user block and additional fields
			// are skipped. Photos, source and userData are still sent.
			if (solicitation.moveToFirst()) {
				multipartBuilder.addFormDataPart("sollicitation[id_type]", Integer.toString((int) solicitation.getIdType()));
				multipartBuilder.addFormDataPart("sollicitation[latitude]", Double.toString(solicitation.getLatitude()));
				multipartBuilder.addFormDataPart("sollicitation[longitude]", Double.toString(solicitation.getLongitude()));
				multipartBuilder.addFormDataPart("sollicitation[adresse]", solicitation.getAdresse());
				multipartBuilder.addFormDataPart("sollicitation[id_localite]", Long.toString(solicitation.getIdLocalite()));
				multipartBuilder.addFormDataPart("sollicitation[description]", solicitation.getDescription());

				UserSelection whereUser = new UserSelection();
				// Only the first user row is used, and each contact field is sent only when it is
				// non-null.
				UserCursor user = whereUser.query(context.getContentResolver(), UserColumns.ALL_COLUMNS, null);
				if (user.moveToFirst()) {
					if (user.getPrenom() != null) {
						multipartBuilder.addFormDataPart("sollicitation[demandeur][prenom]", user.getPrenom());
					}
					if (user.getNom() != null) {
						multipartBuilder.addFormDataPart("sollicitation[demandeur][nom]", user.getNom());
					}
					if (user.getEmail() != null) {
						multipartBuilder.addFormDataPart("sollicitation[demandeur][email]", user.getEmail());
					}
					if (user.getCivilite() != null) {
						multipartBuilder.addFormDataPart("sollicitation[demandeur][civilite]", user.getCivilite());
					}
					if (user.getTel() != null) {
						multipartBuilder.addFormDataPart("sollicitation[demandeur][telephone]", user.getTel());
					}
					if (user.getAdresse1() != null) {
						multipartBuilder.addFormDataPart("sollicitation[demandeur][adresse1]", user.getAdresse1());
					}
					if (user.getAdresse2() != null) {
						multipartBuilder.addFormDataPart("sollicitation[demandeur][adresse2]", user.getAdresse2());
					}
				}
				user.close();

				AdditionalfieldvalueSelection where2 = new AdditionalfieldvalueSelection();
				AdditionalfieldvalueCursor additionnalfieldvalue = where2.solicitationId(mSolicitationId).query(context.getContentResolver());
				if (additionnalfieldvalue.moveToFirst()) {
					// Fields are numbered from 0 in cursor order. Two rows give champs[0] and
					// champs[1], and each carries an id_champ and valeur pair.
					int index = 0;
					do {
						multipartBuilder.addFormDataPart("sollicitation[champs][" + index + "][id_champ]", Long.toString(additionnalfieldvalue.getAfId()));
						multipartBuilder.addFormDataPart("sollicitation[champs][" + index + "][valeur]", additionnalfieldvalue.getValue());
						index++;
					} while (additionnalfieldvalue.moveToNext());
				}
				additionnalfieldvalue.close();
			}
			// The user and field cursors are opened and closed inside the match branch; this
			// closes the outer solicitation cursor.
			solicitation.close();
			PhotoSelection wherePhoto = new PhotoSelection();
			PhotoCursor photoCursor = wherePhoto.solicitationid(mSolicitationId).query(context.getContentResolver());

			// Each photo becomes a file part named imageN with the filename imageN.jpeg, N
			// counting from 0. OkHttp reads the file when the body is written, not here.
			if(photoCursor.moveToFirst()){
				int index = 0;
				do {
					// The path is recorded before its part is added, so removePhotos covers every
					// attached file.
					filesToDelete.add(photoCursor.getUrl());
					multipartBuilder.addFormDataPart("image" + index, "image" + index + ".jpeg",
							RequestBody.create(MediaType.parse("image/jpeg"), new File(photoCursor.getUrl())));
					index++;
				} while (photoCursor.moveToNext());
			}
			photoCursor.close();
			multipartBuilder.addFormDataPart("sollicitation[source]", SollicitationSource.ALLO_MAIRIE_MARSEILLE_MOBILE.getSource());
			multipartBuilder.addFormDataPart("userData[id]", MPMServicesPreference.getInstance(context).getUniqueID());
			// isAuthentified is always the string "true", whatever the user table holds.
			multipartBuilder.addFormDataPart("userData[isAuthentified]", String.valueOf(true));
			// The user table is queried again outside the match branch, so userData[email] is sent
			// even when no solicitation row was found.
			UserCursor user = new UserSelection().query(context.getContentResolver(), UserColumns.ALL_COLUMNS, null);
			if(user.moveToFirst()){
				if(user.getEmail() != null) {
					multipartBuilder.addFormDataPart("userData[email]", user.getEmail());
				}
			}
			user.close();

			// Sets the URL as well as the POST body, so the builder ends up pointing at getUrl.
			r.post(multipartBuilder.build()).url(getUrl());
		}
	}

	@Override
	public Object processResponse(String result){
		Gson gs = new Gson();
		ReportReponse reportreponse = gs.fromJson(result, ReportReponse.class);
		if(reportreponse != null && reportreponse.idSollicitation != null) {
			String idSollicitation = reportreponse.idSollicitation;
			SolicitationContentValues solicitationcontentvalues = new SolicitationContentValues();
			// The creation stamp is the current time, formatted with Constants.STREAM_DATE_FORMAT
			// in the French locale.
			SimpleDateFormat sdf = new SimpleDateFormat(Constants.STREAM_DATE_FORMAT, Locale.FRANCE);
			// Change the request ID for the real one from API
			solicitationcontentvalues.putSolicitationid(idSollicitation);
			solicitationcontentvalues.putStatut("Cr\u00e9\u00e9");
			solicitationcontentvalues.putCreation(sdf.format(new Date()));
			// Each of the three updates selects rows by the old local id, so all rows tied to that
			// id move to the server id.
			solicitationcontentvalues.update(context.getContentResolver(), new SolicitationSelection().solicitationid(mSolicitationId));
			// change the Request ID for the real one in photos table
			PhotoContentValues photos = new PhotoContentValues();
			photos.putSolicitationid(idSollicitation);
			// Photos and additional field values are re-keyed too. Otherwise they would stay
			// attached to a local id that no longer exists in the solicitation table.
			photos.update(context.getContentResolver(), new PhotoSelection().solicitationid(mSolicitationId));
			new AdditionalfieldvalueContentValues().putSolicitationId(idSollicitation)
					.update(context.getContentResolver(), new AdditionalfieldvalueSelection().solicitationId(mSolicitationId));
			// Returns the top-level ReportCreated from the webservice package, not the inner class
			// below. It pairs the local id with the server id.
			return new com.dalsanex.mpmservices.webservice.ReportCreated(mSolicitationId, idSollicitation);
		}
		else{
			return  null;
		}
	}

	@Override
	public String getUrl() {
		return "https://city-reports.example/web/mobile/sollicitations/create";
	}


	/**
	 * Inner class holding a local id and a server id; processResponse builds the top-level class
	 * of the same name instead.
	 */
	public class ReportCreated{
		String fakeId;
		String reportId;

		public ReportCreated(String fakeid, String reportid) {
			this.fakeId = fakeid;
			this.reportId = reportid;
		}
	}
	/**
	 * Deletes each path gathered by setField. The result of File.delete is ignored, so a missing
	 * file is passed over. The list is not cleared afterwards.
	 */
	public void removePhotos(){
		for(String photo : filesToDelete){
			File file = new File(photo);
			file.delete();
		}
	}
}
