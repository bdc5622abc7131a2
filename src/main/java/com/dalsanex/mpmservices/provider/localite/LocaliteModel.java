package com.dalsanex.mpmservices.provider.localite;

import com.dalsanex.mpmservices.provider.base.BaseModel;

/**
 * Localités
 */
public interface LocaliteModel extends BaseModel {
    /**
     * Id de la localité
     */
    Long getLocaliteid();

    /**
     * Libellé de la localité
     */
    String getLibelle();

    /**
     * Code de la localité
     */
    String getCode();

}
