/*
 * Pairs a report id with a boxed duplicate flag that can be null.
 */
package com.dalsanex.mpmservices.webservice.bean;

public class HasDuplicateResponse {
    public String reportId;
    public Boolean hasDuplicate;
}
