package com.dalsanex.mpmservices.provider.right;

import com.dalsanex.mpmservices.provider.base.BaseModel;

/**
 * Liste des droits d'accès de l'utiliateur connecté
 */
public interface RightModel extends BaseModel {
    /**
     * Id du droit d'accès
     */
    Long getRightid();

    /**
     * Libellé du droit d'accès
     */
    String getLibelle();

    /**
     * Code du droit d'accès
     */
    String getCode();

}
