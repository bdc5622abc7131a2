package com.dalsanex.mpmservices.provider.additionalfield;

import com.dalsanex.mpmservices.provider.base.BaseModel;

/**
 * Data model for the {@code additionalfield} table.
 */
public interface AdditionalfieldModel extends BaseModel {

    /**
     * Get the {@code type_id} value.
     * Can be {@code null}.
     */
    Long getTypeId();

    /**
     * Get the {@code af_id} value.
     * Can be {@code null}.
     */
    Long getAfId();

    /**
     * Get the {@code libelle} value.
     * Can be {@code null}.
     */
    String getLibelle();

    /**
     * Get the {@code format} value.
     * Can be {@code null}.
     */
    String getFormat();

    /**
     * Get the {@code ordre} value.
     * Can be {@code null}.
     */
    Integer getOrdre();

    /**
     * Get the {@code defaultValue} value.
     * Can be {@code null}.
     */
    String getDefaultvalue();

    /**
     * Get the {@code requis} value.
     * Can be {@code null}.
     */
    Boolean getRequis();
}
