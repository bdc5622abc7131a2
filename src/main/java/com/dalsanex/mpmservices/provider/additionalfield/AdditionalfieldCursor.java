package com.dalsanex.mpmservices.provider.additionalfield;

import android.database.Cursor;

import com.dalsanex.mpmservices.provider.base.AbstractCursor;

/**
 * Cursor wrapper for the {@code additionalfield} table.
 */
public class AdditionalfieldCursor extends AbstractCursor implements AdditionalfieldModel {
    /**
     * Getters read columns by name from the wrapped cursor.
     */
    public AdditionalfieldCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Primary key.
     */
    public long getId() {
        // The Long is unboxed into a primitive, so a null result would throw NullPointerException.
        // As INTEGER PRIMARY KEY, _id is never NULL in stored rows.
        return getLongOrNull(AdditionalfieldColumns._ID);
    }

    /**
     * Get the {@code type_id} value.
     * Can be {@code null}.
     */
    public Long getTypeId() {
        return getLongOrNull(AdditionalfieldColumns.TYPE_ID);
    }

    /**
     * Get the {@code af_id} value.
     * Can be {@code null}.
     */
    public Long getAfId() {
        return getLongOrNull(AdditionalfieldColumns.AF_ID);
    }

    /**
     * Get the {@code libelle} value.
     * Can be {@code null}.
     */
    public String getLibelle() {
        return getStringOrNull(AdditionalfieldColumns.LIBELLE);
    }

    /**
     * Get the {@code format} value.
     * Can be {@code null}.
     */
    public String getFormat() {
        return getStringOrNull(AdditionalfieldColumns.FORMAT);
    }

    /**
     * Get the {@code ordre} value.
     * Can be {@code null}.
     */
    public Integer getOrdre() {
        return getIntegerOrNull(AdditionalfieldColumns.ORDRE);
    }

    /**
     * Get the {@code defaultValue} value.
     * Can be {@code null}.
     */
    public String getDefaultvalue() {
        return getStringOrNull(AdditionalfieldColumns.DEFAULTVALUE);
    }

    /**
     * Get the {@code requis} value.
     * Can be {@code null}.
     */
    public Boolean getRequis() {
        // Under the table's CHECK constraint, stored rows hold only 0 or 1 here.
        return getBooleanOrNull(AdditionalfieldColumns.REQUIS);
    }
}
