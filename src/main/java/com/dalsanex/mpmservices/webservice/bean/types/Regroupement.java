package com.dalsanex.mpmservices.webservice.bean.types;

import com.google.gson.annotations.SerializedName;

/**
 * The grouping a type belongs to (its parent in the type list).
 */
public class Regroupement {

    private String libelle;
    private int ordre;
    @SerializedName("url_icon")
    private String urlIcon;

    public String getLibelle() {
        return libelle;
    }

    public int getOrdre() {
        return ordre;
    }

    public String getUrlIcon() {
        return urlIcon;
    }
}
