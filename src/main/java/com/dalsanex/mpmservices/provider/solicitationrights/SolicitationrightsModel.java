package com.dalsanex.mpmservices.provider.solicitationrights;

import com.dalsanex.mpmservices.provider.base.BaseModel;

/**
 * Read-only view of one solicitationrights row. SolicitationrightsCursor implements it.
 */
public interface SolicitationrightsModel extends BaseModel {

    /**
     * Get the {@code right_id} value.
     * Can be {@code null}.
     */
    Long getRightId();

    /**
     * Get the {@code solicitation_id} value.
     * Can be {@code null}.
     */
    String getSolicitationId();
}
