/*
 * Wraps the list of additional fields that the JSON reply holds under the key
 * champs_complementaires.
 */
package com.dalsanex.mpmservices.webservice.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AdditionalFieldResponse {

    @SerializedName("champs_complementaires")
    private ArrayList<AdditionalField> additionalFields;

    public ArrayList<AdditionalField> getAdditionalFields() {
        return additionalFields;
    }
}
