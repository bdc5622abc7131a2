/*
 * Sends stored solicitations whose id starts with "-" to the web service, one synchronous request
 * per row, on the IntentService worker thread. onHandleIntent guards the run with the static
 * isWorking flag and calls doRequests with an empty list. doRequests fills a missing address by
 * reverse geocoding and writes it back to the row, sends the request, and broadcasts
 * "report_created" locally when the result is a ReportCreated. It then recurses, excluding every
 * id already visited, until a query finds no new row. Each call level ends by arming a one-hour
 * alarm for ReportSenderBroadcast if "-" rows still remain, or by cancelling that alarm if none
 * remain.
 */
package com.dalsanex.mpmservices.webservice;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalsanex.mpmservices.provider.solicitation.SolicitationColumns;
import com.dalsanex.mpmservices.provider.solicitation.SolicitationContentValues;
import com.dalsanex.mpmservices.provider.solicitation.SolicitationCursor;
import com.dalsanex.mpmservices.provider.solicitation.SolicitationSelection;
import com.dalsanex.mpmservices.webservice.request.RequestCreateReportOKHttp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ReportSenderService extends IntentService {

    /**
     * True only while onHandleIntent runs doRequests; ReportSenderBroadcast reads it to avoid
     * starting the service again.
     */
    public static boolean isWorking = false;

    public ReportSenderService() {
        // The string is the name IntentService gives its worker thread, which handles queued
        // intents one at a time.
        super("name");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if(!isWorking) {
            isWorking = true;
            // Starts with an empty list, so the first query excludes no ids.
            doRequests(new ArrayList<String>());
            isWorking = false;
        }
    }

    /**
     * sentReportIds collects every id visited in this run, including rows skipped for lacking an
     * address. Each recursive call excludes them, so recursion stops once a query returns nothing
     * new. Example: rows -3, -2 and -1 are all visited in the first call; the second call excludes
     * all three, finds no row and returns.
     */
    private void doRequests(ArrayList<String> sentReportIds) {

        SolicitationSelection solicitationSelection = new SolicitationSelection();

        if(!sentReportIds.isEmpty()) {
            // and() joins this exclusion to the startsWith condition that follows.
            solicitationSelection.solicitationidNot(sentReportIds.toArray(new String[0])).and();
        }

        SolicitationCursor solicitationCursor = solicitationSelection
                .solicitationidStartsWith("-")
                .query(getContentResolver(), SolicitationColumns.ALL_COLUMNS, "solicitationId DESC");

        if (solicitationCursor.moveToFirst()) {

            do {

                // tenter d'obtenir une adresse si elle est introuvable.
                String adressePG = solicitationCursor.getAdresse();
                // Only null counts as missing; an empty string is treated as an address.
                boolean hasAddress = adressePG != null;

                if(!hasAddress) {
                    // reverse geocoding of the adress
                    Geocoder gcd = new Geocoder(this, Locale.getDefault());
                    List<Address> addresses = null;

                    try {
                        // Asks for at most one result; a caught exception leaves addresses null,
                        // so the row is skipped.
                        addresses = gcd.getFromLocation(solicitationCursor.getLatitude(), solicitationCursor.getLongitude(), 1);
                    } catch (IOException|IllegalArgumentException e) {
                        // geocoding failure is ignored; the report is then not sent this time
                    }
                    if(addresses != null && addresses.size() > 0) {
                        Address address = addresses.get(0);

                        List<String> addressStringList = new ArrayList<>();
                        // Uses <= because getMaxAddressLineIndex is the last index; it is -1 when
                        // there are no lines, which yields an empty joined string.
                        for(int i =0; i <= address.getMaxAddressLineIndex(); i++) {
                            addressStringList.add(address.getAddressLine(i));
                        }
                        String addressString = TextUtils.join("\n", addressStringList);

                        // Stores the address on the row with the same solicitationid, so later
                        // queries see it as present.
                        new SolicitationContentValues()
                                .putAdresse(addressString)
                                .update(getContentResolver(), new SolicitationSelection().solicitationid(solicitationCursor.getSolicitationid()));
                        hasAddress = true;
                    }
                }

                // Recorded before the skip, so a row without an address is not retried in this
                // run's recursive calls, only in a later run.
                sentReportIds.add(solicitationCursor.getSolicitationid());

                if(!hasAddress) {
                    continue;
                }

                RequestCreateReportOKHttp requestCreateReport = new RequestCreateReportOKHttp(getApplicationContext(), null, solicitationCursor.getSolicitationid());
                // Blocks the worker thread until the response arrives.
                ResponseObject response = requestCreateReport.executerequestSync();
                if(response.exception == null) {
                    // Any other data, or a non-null exception, produces no broadcast.
                    if(response.data instanceof ReportCreated) {
                        ReportCreated reportCreated = (ReportCreated) response.data;
                        // Send the local broadcast
                        Intent intentCreated = new Intent("com.dalsanex.mpmservices.report_created");
                        intentCreated.putExtra("report_id", reportCreated.reportId);
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentCreated);
                    }
                }

            } while(solicitationCursor.moveToNext());

            solicitationCursor.close();

            // Picks up "-" rows that were not in this cursor, such as rows inserted while requests
            // were running.
            doRequests(sentReportIds);

        } else {

            solicitationCursor.close();
        }


        // Re-queries without any exclusion to check whether any "-" rows remain, including ones
        // skipped or not yet confirmed.
        solicitationCursor = new SolicitationSelection()
                .solicitationidStartsWith("-")
                .query(getContentResolver(), SolicitationColumns.ALL_COLUMNS, "solicitationId DESC");

        if(solicitationCursor.moveToFirst()) {
            solicitationCursor.close();
            // re schedule next with alarm manager
            AlarmManager alarmMgr = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(getApplicationContext(), ReportSenderBroadcast.class);
            // Request code 0 and the same target intent make this PendingIntent equal to the one
            // used for cancel below, so set replaces any earlier alarm.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
            // INTERVAL_HOUR is 3,600,000 ms; RTC_WAKEUP wakes the device.
            alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR, alarmIntent);
        } else {
            solicitationCursor.close();
            // annuler le prochain envoi automatique
            AlarmManager alarmMgr = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(getApplicationContext(), ReportSenderBroadcast.class);
            PendingIntent alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
            // Cancels whatever alarm was armed with the matching PendingIntent.
            alarmMgr.cancel(alarmIntent);
        }
    }
}
