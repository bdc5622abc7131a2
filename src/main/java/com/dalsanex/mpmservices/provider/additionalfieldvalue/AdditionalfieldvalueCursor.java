package com.dalsanex.mpmservices.provider.additionalfieldvalue;

import android.database.Cursor;

import com.dalsanex.mpmservices.provider.base.AbstractCursor;

/**
 * Cursor wrapper for the {@code additionalfieldvalue} table.
 */
public class AdditionalfieldvalueCursor extends AbstractCursor implements AdditionalfieldvalueModel {
    public AdditionalfieldvalueCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Primary key
     Cannot be {@code null}.
     */
    public long getId() {
        // The nullable Long is unboxed here, so a row with a null _id throws NullPointerException
        // instead of returning.
        return getLongOrNull(AdditionalfieldvalueColumns._ID);
    }

    /**
     * Can be {@code null}.
     */
    public Long getAfId() {
        // Boxed Long that may be null; check before unboxing.
        return getLongOrNull(AdditionalfieldvalueColumns.AF_ID);
    }

    /**
     * Can be {@code null}.
     */
    public String getValue() {
        return getStringOrNull(AdditionalfieldvalueColumns.VALUE);
    }

    /**
     * Can be {@code null}.
     */
    public String getSolicitationId() {
        return getStringOrNull(AdditionalfieldvalueColumns.SOLICITATION_ID);
    }
}
