/*
 * Two constants, each keeping the source string given in its declaration and returning it through
 * getSource.
 */
package com.dalsanex.mpmservices.webservice.bean;

public enum SollicitationSource {
    EAQ_MOBILE("EAQ-Mobile"), ALLO_MAIRIE_MARSEILLE_MOBILE("AlloMairie-Marseille-Mobile");

    private String source;

    SollicitationSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
