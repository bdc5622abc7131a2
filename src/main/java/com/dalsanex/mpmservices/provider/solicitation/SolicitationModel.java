package com.dalsanex.mpmservices.provider.solicitation;

import com.dalsanex.mpmservices.provider.base.BaseModel;

import java.util.Date;

/**
 * Data model for the {@code solicitation} table.
 */
public interface SolicitationModel extends BaseModel {

    /**
     * Get the {@code solicitationId} value.
     * Can be {@code null}.
     */
    String getSolicitationid();

    /**
     * Get the {@code description} value.
     * Can be {@code null}.
     */
    String getDescription();

    /**
     * Get the {@code statut} value.
     * Can be {@code null}.
     */
    String getStatut();

    /**
     * Get the {@code adresse} value.
     * Can be {@code null}.
     */
    String getAdresse();

    /**
     * Get the {@code date} value.
     * Can be {@code null}.
     */
    Date getDate();

    /**
     * Get the {@code id_type} value.
     */
    double getIdType();

    /**
     * Get the {@code latitude} value.
     */
    double getLatitude();

    /**
     * Get the {@code longitude} value.
     */
    double getLongitude();

    /**
     * Get the {@code distance} value.
     * Can be {@code null}.
     */
    Double getDistance();

    /**
     * Get the {@code flags} value.
     */
    int getFlags();

    /**
     * Get the {@code creation} value.
     * Can be {@code null}.
     */
    String getCreation();

    /**
     * Get the {@code id_localite} value.
     * Can be {@code null}.
     */
    Long getIdLocalite();

    /**
     * Get the {@code confirmations} value.
     * Can be {@code null}.
     */
    Long getConfirmations();

    /**
     * Get the {@code revives} value.
     * Can be {@code null}.
     */
    Long getRevives();
}
