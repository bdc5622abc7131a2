/*
 * Gson-mapped wrapper around the list of Sollicitation objects, read and replaced through a plain
 * getter and setter.
 */
package com.dalsanex.mpmservices.webservice.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class SollicitationsResponse {

    /**
     * Initialised empty, so a new instance returns an empty list rather than null until the setter
     * replaces it.
     */
    @Expose
    private List<Sollicitation> sollicitations = new ArrayList<Sollicitation>();

    /**
     *
     * @return
     * The sollicitations
     */
    public List<Sollicitation> getSollicitations() {
        return sollicitations;
    }

    /**
     *
     * @param sollicitations
     * The sollicitations
     */
    public void setSollicitations(List<Sollicitation> sollicitations) {
        this.sollicitations = sollicitations;
    }

}
