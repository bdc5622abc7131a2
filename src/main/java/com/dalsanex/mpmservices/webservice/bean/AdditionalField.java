/*
 * Holds one field definition as read from the server: label, format, display order, default value
 * and whether an answer is required.
 */
package com.dalsanex.mpmservices.webservice.bean;

/**
 * An additional field of a solicitation type. For the "liste" format, defaut holds the comma-separated choices.
 */
public class AdditionalField {

    private Long id;
    private String libelle;
    private String format;
    /**
     * ordre and requis are primitives, so an unset value reads as 0 and false, while an unset id
     * reads as null.
     */
    private int ordre;
    private String defaut;
    private boolean requis;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLibelle() {
        return libelle;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public int getOrdre() {
        return ordre;
    }

    public void setOrdre(int ordre) {
        this.ordre = ordre;
    }

    public String getDefaut() {
        return defaut;
    }

    public void setDefaut(String defaut) {
        this.defaut = defaut;
    }

    public boolean isRequis() {
        return requis;
    }

    public void setRequis(boolean requis) {
        this.requis = requis;
    }
}
