package com.dalsanex.mpmservices.provider.solicitation;

import android.database.Cursor;

import com.dalsanex.mpmservices.provider.base.AbstractCursor;

import java.util.Date;

/**
 * Cursor wrapper for the {@code solicitation} table.
 */
public class SolicitationCursor extends AbstractCursor implements SolicitationModel {
    /**
     * Getters read columns by the names in SolicitationColumns, not by position, so column order
     * in the projection does not matter.
     */
    public SolicitationCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Primary key.
     */
    public long getId() {
        // Returns a primitive, unlike the boxed getters below; the value read is unboxed on
        // return.
        return getLongOrNull(SolicitationColumns._ID);
    }

    /**
     * Get the {@code solicitationId} value.
     * Can be {@code null}.
     */
    public String getSolicitationid() {
        return getStringOrNull(SolicitationColumns.SOLICITATIONID);
    }

    /**
     * Get the {@code description} value.
     * Can be {@code null}.
     */
    public String getDescription() {
        return getStringOrNull(SolicitationColumns.DESCRIPTION);
    }

    /**
     * Get the {@code statut} value.
     * Can be {@code null}.
     */
    public String getStatut() {
        return getStringOrNull(SolicitationColumns.STATUT);
    }

    /**
     * Get the {@code adresse} value.
     * Can be {@code null}.
     */
    public String getAdresse() {
        return getStringOrNull(SolicitationColumns.ADRESSE);
    }

    /**
     * Get the {@code date} value.
     * Can be {@code null}.
     */
    public Date getDate() {
        // DATE holds the milliseconds written by SolicitationContentValues.putDate.
        return getDateOrNull(SolicitationColumns.DATE);
    }

    /**
     * Get the {@code id_type} value.
     */
    public double getIdType() {
        // ID_TYPE, LATITUDE, LONGITUDE and FLAGS are returned as primitives, while the columns
        // marked "Can be null" keep their boxed type.
        return getDoubleOrNull(SolicitationColumns.ID_TYPE);
    }

    /**
     * Get the {@code latitude} value.
     */
    public double getLatitude() {
        return getDoubleOrNull(SolicitationColumns.LATITUDE);
    }

    /**
     * Get the {@code longitude} value.
     */
    public double getLongitude() {
        return getDoubleOrNull(SolicitationColumns.LONGITUDE);
    }

    /**
     * Get the {@code distance} value.
     * Can be {@code null}.
     */
    public Double getDistance() {
        return getDoubleOrNull(SolicitationColumns.DISTANCE);
    }

    /**
     * Get the {@code flags} value.
     */
    public int getFlags() {
        return getIntegerOrNull(SolicitationColumns.FLAGS);
    }

    /**
     * Get the {@code creation} value.
     * Can be {@code null}.
     */
    public String getCreation() {
        return getStringOrNull(SolicitationColumns.CREATION);
    }

    /**
     * Get the {@code id_localite} value.
     * Can be {@code null}.
     */
    public Long getIdLocalite() {
        return getLongOrNull(SolicitationColumns.ID_LOCALITE);
    }

    /**
     * Get the {@code confirmations} value.
     * Can be {@code null}.
     */
    public Long getConfirmations() {
        return getLongOrNull(SolicitationColumns.CONFIRMATIONS);
    }

    /**
     * Get the {@code revives} value.
     * Can be {@code null}.
     */
    public Long getRevives() {
        return getLongOrNull(SolicitationColumns.REVIVES);
    }
}
