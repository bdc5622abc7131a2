/*
 * Collects column values for inserting or updating additionalfield rows. Each put method writes
 * one column into the inherited mContentValues and returns this, so calls chain; only columns that
 * were put are sent. uri() gives the base class its target, and update pushes the collected values
 * through a ContentResolver, limited by an optional AdditionalfieldSelection.
 */
package com.dalsanex.mpmservices.provider.additionalfield;

import android.content.ContentResolver;
import android.net.Uri;

import com.dalsanex.mpmservices.provider.base.AbstractContentValues;

/**
 * Content values wrapper for the {@code additionalfield} table.
 */
public class AdditionalfieldContentValues extends AbstractContentValues {
    @Override
    public Uri uri() {
        return AdditionalfieldColumns.CONTENT_URI;
    }


    /**
     * Update row(s) using the values stored by this object and the given selection.
     *
     * @param contentResolver The content resolver to use.
     * @param where The selection to use (can be {@code null}).
     */
    public int update(ContentResolver contentResolver, AdditionalfieldSelection where) {
        // A null where passes a null selection and null arguments, which a ContentResolver treats
        // as every row; the result is the number of rows the provider reports updated.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }

    /**
     * Passing null stores a SQL NULL, the same as putTypeIdNull; the other boxed put methods
     * behave the same way.
     */
    public AdditionalfieldContentValues putTypeId(Long value) {
        mContentValues.put(AdditionalfieldColumns.TYPE_ID, value);
        return this;
    }

    public AdditionalfieldContentValues putTypeIdNull() {
        mContentValues.putNull(AdditionalfieldColumns.TYPE_ID);
        return this;
    }

    public AdditionalfieldContentValues putAfId(Long value) {
        mContentValues.put(AdditionalfieldColumns.AF_ID, value);
        return this;
    }

    public AdditionalfieldContentValues putAfIdNull() {
        mContentValues.putNull(AdditionalfieldColumns.AF_ID);
        return this;
    }

    public AdditionalfieldContentValues putLibelle(String value) {
        mContentValues.put(AdditionalfieldColumns.LIBELLE, value);
        return this;
    }

    public AdditionalfieldContentValues putLibelleNull() {
        mContentValues.putNull(AdditionalfieldColumns.LIBELLE);
        return this;
    }

    public AdditionalfieldContentValues putFormat(String value) {
        mContentValues.put(AdditionalfieldColumns.FORMAT, value);
        return this;
    }

    public AdditionalfieldContentValues putFormatNull() {
        mContentValues.putNull(AdditionalfieldColumns.FORMAT);
        return this;
    }

    public AdditionalfieldContentValues putOrdre(Integer value) {
        mContentValues.put(AdditionalfieldColumns.ORDRE, value);
        return this;
    }

    public AdditionalfieldContentValues putOrdreNull() {
        mContentValues.putNull(AdditionalfieldColumns.ORDRE);
        return this;
    }

    public AdditionalfieldContentValues putDefaultvalue(String value) {
        mContentValues.put(AdditionalfieldColumns.DEFAULTVALUE, value);
        return this;
    }

    public AdditionalfieldContentValues putDefaultvalueNull() {
        mContentValues.putNull(AdditionalfieldColumns.DEFAULTVALUE);
        return this;
    }

    /**
     * Stored as 1 or 0; {@code null} is stored as 0.
     */
    public AdditionalfieldContentValues putRequis(Boolean value) {
        // Checking value != null first avoids unboxing a null Boolean, which would throw. true
        // gives 1, and false or null gives 0, matching the table's CHECK (requis IN (0,1)).
        mContentValues.put(AdditionalfieldColumns.REQUIS, value != null && value ? 1 : 0);
        return this;
    }

    public AdditionalfieldContentValues putRequisNull() {
        mContentValues.putNull(AdditionalfieldColumns.REQUIS);
        return this;
    }
}
