package com.dalsanex.mpmservices.provider.type;

import com.dalsanex.mpmservices.provider.base.BaseModel;

/**
 * Read-only view of one type row. TypeCursor implements it. The getter types match those used by
 * TypeContentValues: Long for typeId, Integer for the two orders, String for the rest.
 */
public interface TypeModel extends BaseModel {

    /**
     * Get the {@code typeId} value.
     * Can be {@code null}.
     */
    Long getTypeid();

    /**
     * Get the {@code libelle} value.
     * Can be {@code null}.
     */
    String getLibelle();

    /**
     * Get the {@code color} value.
     * Can be {@code null}.
     */
    String getColor();

    /**
     * Get the {@code parentLibelle} value.
     * Can be {@code null}.
     */
    String getParentlibelle();

    /**
     * Get the {@code parentOrder} value.
     * Can be {@code null}.
     */
    Integer getParentorder();

    /**
     * Get the {@code parent_icon} value.
     * Can be {@code null}.
     */
    String getParentIcon();

    /**
     * Get the {@code typeOrder} value.
     * Can be {@code null}.
     */
    Integer getTypeorder();

    /**
     * Get the {@code picutre} value.
     * Can be {@code null}.
     */
    String getPicutre();

    /**
     * Get the {@code description} value.
     * Can be {@code null}.
     */
    String getDescription();
}
