package com.dalsanex.mpmservices.provider.typelocality;

import com.dalsanex.mpmservices.provider.base.BaseModel;

/**
 * Data model for the {@code typelocality} table.
 */
public interface TypelocalityModel extends BaseModel {

    /**
     * Get the {@code typeId} value.
     */
    Long getTypeid();

    /**
     * Get the {@code localityId} value.
     */
    Long getLocalityid();
}
