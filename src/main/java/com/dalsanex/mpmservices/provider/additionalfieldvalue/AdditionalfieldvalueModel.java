package com.dalsanex.mpmservices.provider.additionalfieldvalue;

import com.dalsanex.mpmservices.provider.base.BaseModel;

/**
 * Data model for the {@code additionalfieldvalue} table.
 */
public interface AdditionalfieldvalueModel extends BaseModel {

    /**
     * Can be {@code null}.
     */
    Long getAfId();

    /**
     * Can be {@code null}.
     */
    String getValue();

    /**
     * Can be {@code null}.
     */
    String getSolicitationId();
}
