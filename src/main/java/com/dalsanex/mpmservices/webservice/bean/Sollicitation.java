/*
 * Carries the fields of one solicitation as parsed from JSON, including its photos, comments and
 * the rights the user has on it; it exposes only getters.
 */
package com.dalsanex.mpmservices.webservice.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One element of {"sollicitations":[...]}. creation is "yyyy-MM-dd'T'HH:mm:ssZ" (offset without a colon).
 */
public class Sollicitation {

    /**
     * The id is a String, while the type and locality ids are Long.
     */
    private String id;
    @SerializedName("id_type")
    private Long idType;
    private String adresse;
    private String description;
    /**
     * Boxed types here, like confirmations and mine, stay null when the value is absent instead of
     * becoming 0 or false.
     */
    private Double latitude;
    private Double longitude;
    private String statut;
    private String creation;
    @SerializedName("id_localite")
    private Long idLocalite;
    private Long confirmations;
    /**
     * Read from the JSON key "relances".
     */
    @SerializedName("relances")
    private Long revives;
    private Boolean mine;
    @SerializedName("urls_photo")
    private List<String> urlsPhoto = new ArrayList<>();
    private List<Commentaire> commentaires = new ArrayList<>();
    private List<Droit> droits = new ArrayList<>();

    public String getId() {
        return id;
    }

    public Long getIdType() {
        return idType;
    }

    public String getAdresse() {
        return adresse;
    }

    public String getDescription() {
        return description;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getStatut() {
        return statut;
    }

    public String getCreation() {
        return creation;
    }

    public Long getIdLocalite() {
        return idLocalite;
    }

    public Long getConfirmations() {
        return confirmations;
    }

    public Long getRevives() {
        return revives;
    }

    public Boolean getMine() {
        return mine;
    }

    public List<String> getUrlsPhoto() {
        return urlsPhoto;
    }

    public List<Commentaire> getCommentaires() {
        return commentaires;
    }

    public List<Droit> getDroits() {
        return droits;
    }
}
