package com.dalsanex.mpmservices.webservice.bean;

/**
 * A right the user has on a solicitation, e.g. {"id":1,"code":"relance","libelle":"Relancer"}.
 */
public class Droit {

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
