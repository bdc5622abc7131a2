/*
 * Collects localite column values through chained put methods and sends them to the content
 * resolver as an update against the table's URI, filtered by an optional LocaliteSelection. Each
 * put method writes into the inherited mContentValues and returns this, so a caller sets every
 * value first and then calls update.
 */
package com.dalsanex.mpmservices.provider.localite;

import android.content.ContentResolver;
import android.net.Uri;

import com.dalsanex.mpmservices.provider.base.AbstractContentValues;

/**
 * Provide access to content of {@link LocaliteColumns} table.
 */
public class LocaliteContentValues extends AbstractContentValues {

    /**
     * A null where sends a null selection and null arguments, so no filter reaches the provider;
     * the result is the row count the resolver returns.
     */
    public int update(ContentResolver contentResolver, LocaliteSelection where) {
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }

    @Override
    public Uri uri() {
        return LocaliteColumns.CONTENT_URI;
    }

    /**
     * Id de la localité
     */
    public LocaliteContentValues putLocaliteid(Long value) {
        mContentValues.put(LocaliteColumns.LOCALITEID, value);
        return this;
    }

    /**
     * Stores an explicit null for localiteId, so the update sets the column to NULL instead of
     * leaving it out of the values.
     */
    public LocaliteContentValues putLocaliteidNull() {
        mContentValues.putNull(LocaliteColumns.LOCALITEID);
        return this;
    }

    /**
     * Libellé de la localité
     */
    public LocaliteContentValues putLibelle(String value) {
        mContentValues.put(LocaliteColumns.LIBELLE, value);
        return this;
    }

    public LocaliteContentValues putLibelleNull() {
        mContentValues.putNull(LocaliteColumns.LIBELLE);
        return this;
    }

    /**
     * Code de la localité
     */
    public LocaliteContentValues putCode(String value) {
        mContentValues.put(LocaliteColumns.CODE, value);
        return this;
    }

    public LocaliteContentValues putCodeNull() {
        mContentValues.putNull(LocaliteColumns.CODE);
        return this;
    }

}
