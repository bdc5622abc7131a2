/*
 * Reply body holding the list of localities under the JSON key "localites".
 */
package com.dalsanex.mpmservices.webservice.bean;

import com.dalsanex.mpmservices.webservice.bean.types.Localite;

import java.util.List;

public class LocalitesReponse {

    private List<Localite> localites;

    public List<Localite> getLocalites() {
        return localites;
    }
}
