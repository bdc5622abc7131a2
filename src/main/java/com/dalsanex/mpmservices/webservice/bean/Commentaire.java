/*
 * One comment of a solicitation: its id and its text.
 */
package com.dalsanex.mpmservices.webservice.bean;

public class Commentaire {

    private Long id;
    private String texte;

    public Long getId() {
        return id;
    }

    public String getTexte() {
        return texte;
    }
}
