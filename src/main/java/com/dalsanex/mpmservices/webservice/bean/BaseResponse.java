package com.dalsanex.mpmservices.webservice.bean;

/**
 * Server reply carrying a message, e.g. {"message":"..."}; also read from error bodies.
 */
public class BaseResponse {

    private String message;

    public String getMessage() {
        return message;
    }
}
