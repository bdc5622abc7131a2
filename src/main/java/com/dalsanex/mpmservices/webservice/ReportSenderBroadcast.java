/*
 * Receives the alarm that ReportSenderService schedules and starts that service, unless its static
 * isWorking flag shows a run is already in progress.
 */
package com.dalsanex.mpmservices.webservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReportSenderBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(!ReportSenderService.isWorking) {
            context.startService(new Intent(context, ReportSenderService.class));
        }
    }

}
