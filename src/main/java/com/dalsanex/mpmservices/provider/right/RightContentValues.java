/*
 * Collects rightId, libelle and code values for the right table through chained put methods, each
 * writing into the inherited mContentValues and returning this. The values are then sent as an
 * update to the right URI, filtered by an optional RightSelection.
 */
package com.dalsanex.mpmservices.provider.right;

import android.content.ContentResolver;
import android.net.Uri;

import com.dalsanex.mpmservices.provider.base.AbstractContentValues;

/**
 * Provide access to content of {@link RightColumns} table.
 */
public class RightContentValues extends AbstractContentValues {

    /**
     * A null where sends a null selection and null arguments, so no filter reaches the provider;
     * returns the resolver's row count.
     */
    public int update(ContentResolver contentResolver, RightSelection where) {
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }

    @Override
    public Uri uri() {
        return RightColumns.CONTENT_URI;
    }

    /**
     * Id du droit d'accès
     */
    public RightContentValues putRightid(Long value) {
        mContentValues.put(RightColumns.RIGHTID, value);
        return this;
    }

    /**
     * Puts an explicit null for rightId, so the update sets the column to NULL instead of leaving
     * it out of the values.
     */
    public RightContentValues putRightidNull() {
        mContentValues.putNull(RightColumns.RIGHTID);
        return this;
    }

    /**
     * Libellé du droit d'accès
     */
    public RightContentValues putLibelle(String value) {
        mContentValues.put(RightColumns.LIBELLE, value);
        return this;
    }

    public RightContentValues putLibelleNull() {
        mContentValues.putNull(RightColumns.LIBELLE);
        return this;
    }

    /**
     * Code du droit d'accès
     */
    public RightContentValues putCode(String value) {
        mContentValues.put(RightColumns.CODE, value);
        return this;
    }

    public RightContentValues putCodeNull() {
        mContentValues.putNull(RightColumns.CODE);
        return this;
    }

}
