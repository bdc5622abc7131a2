/*
 * Gson-mapped description of a type: idType, libelle, codeCouleur, regroupement, ordre, a list of
 * locality ids, url_picture and description, each with a getter and a setter. Only idType and
 * codeCouleur take JSON names that differ from the field names (id_type and code_couleur).
 * Accessors return and store the field values directly, without copying lists.
 */
package com.dalsanex.mpmservices.webservice.bean.types;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Type {

    /**
     * Boxed Long, so it stays null when the JSON has no id_type.
     */
    @Expose
    @SerializedName("id_type")
    private Long idType;
    @Expose
    private String libelle;
    @SerializedName("code_couleur")
    @Expose
    private String codeCouleur;
    /**
     * Nested object that Gson maps with its own Regroupement bean.
     */
    @Expose
    private Regroupement regroupement;
    /**
     * Primitive int, so it reads 0 when the value is absent, unlike the nullable idType.
     */
    @Expose
    private int ordre;
    /**
     * Initialised empty so getLocalites returns an empty list on a new instance; setLocalites
     * stores the given list itself.
     */
    @Expose
    private List<Long> localites = new ArrayList<>();

    @Expose
    private String url_picture;

    @Expose
    private String description;

    /**
     * @return The idType
     */
    public Long getIdType() {
        return idType;
    }

    /**
     * @param idType The id_type
     */
    public void setIdType(Long idType) {
        this.idType = idType;
    }

    /**
     * @return The libelle
     */
    public String getLibelle() {
        return libelle;
    }

    /**
     * @param libelle The libelle
     */
    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

    /**
     * @return The localites
     */
    public List<Long> getLocalites() {
        return localites;
    }

    /**
     * @param localites The localites
     */
    public void setLocalites(List<Long> localites) {
        this.localites = localites;
    }

    /**
     * @return The code color
     */
    public String getCodeCouleur() {
        return codeCouleur;
    }

    /**
     * @param code The code color
     */
    public void setCodeCouleur(String code) {
        codeCouleur = code;
    }

    public Regroupement getRegroupement() {
        return regroupement;
    }

    public void setRegroupement(Regroupement regroupement) {
        this.regroupement = regroupement;
    }

    public int getOrdre() {
        return ordre;
    }

    public void setOrdre(int ordre) {
        this.ordre = ordre;
    }

    public String getUrlPicture() {
        return url_picture;
    }

    public void setUrlPicture(String urlPicture) {
        this.url_picture = urlPicture;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
