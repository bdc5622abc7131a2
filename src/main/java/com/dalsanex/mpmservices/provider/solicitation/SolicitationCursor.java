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
        String res = getStringOrNull(SolicitationColumns.SOLICITATIONID);
        return res;
    }

    /**
     * Get the {@code description} value.
     * Can be {@code null}.
     */
    public String getDescription() {
        String res = getStringOrNull(SolicitationColumns.DESCRIPTION);
        return res;
    }

    /**
     * Get the {@code statut} value.
     * Can be {@code null}.
     */
    public String getStatut() {
        String res = getStringOrNull(SolicitationColumns.STATUT);
        return res;
    }

    /**
     * Get the {@code adresse} value.
     * Can be {@code null}.
     */
    public String getAdresse() {
        String res = getStringOrNull(SolicitationColumns.ADRESSE);
        return res;
    }

    /**
     * Get the {@code date} value.
     * Can be {@code null}.
     */
    public Date getDate() {
        // DATE holds the milliseconds written by SolicitationContentValues.putDate.
        Date res = getDateOrNull(SolicitationColumns.DATE);
        return res;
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
        Double res = getDoubleOrNull(SolicitationColumns.DISTANCE);
        return res;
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
        String res = getStringOrNull(SolicitationColumns.CREATION);
        return res;
    }

    /**
     * Get the {@code id_localite} value.
     * Can be {@code null}.
     */
    public Long getIdLocalite() {
        Long res = getLongOrNull(SolicitationColumns.ID_LOCALITE);
        return res;
    }

    /**
     * Get the {@code confirmations} value.
     * Can be {@code null}.
     */
    public Long getConfirmations() {
        Long res = getLongOrNull(SolicitationColumns.CONFIRMATIONS);
        return res;
    }

    /**
     * Get the {@code revives} value.
     * Can be {@code null}.
     */
    public Long getRevives() {
        Long res = getLongOrNull(SolicitationColumns.REVIVES);
        return res;
    }
}
