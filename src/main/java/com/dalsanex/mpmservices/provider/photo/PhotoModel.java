package com.dalsanex.mpmservices.provider.photo;

import com.dalsanex.mpmservices.provider.base.BaseModel;

/**
 * The solicitation id is a String here, while the other tables use Long ids.
 */
public interface PhotoModel extends BaseModel {
    /**
     * Id de la solicitation
     */
    String getSolicitationid();

    /**
     * Url du fichier stocké sur le serveur distant
     */
    String getUrl();

}
