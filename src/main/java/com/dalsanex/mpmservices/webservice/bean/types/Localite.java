package com.dalsanex.mpmservices.webservice.bean.types;

/**
 * A locality: id, postal code and name.
 */
public class Localite {

    private Long id;
    private String code;
    private String libelle;

    public Long getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getLibelle() {
        return libelle;
    }
}
