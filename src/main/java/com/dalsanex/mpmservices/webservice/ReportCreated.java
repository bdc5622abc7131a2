/*
 * Holds two report identifiers; ReportSenderService broadcasts reportId once a report has been
 * created.
 */
package com.dalsanex.mpmservices.webservice;

public class ReportCreated {
String reportId;
    String fakeId;

    public ReportCreated(String fakeId, String reportId ) {
        this.fakeId = fakeId;
        this.reportId = reportId;
    }
}
