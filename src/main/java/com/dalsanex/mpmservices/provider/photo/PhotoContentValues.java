/*
 * Collects solicitationId and url values for the photo table through chained put methods, then
 * sends them as an update to the photo URI, filtered by an optional PhotoSelection.
 */
package com.dalsanex.mpmservices.provider.photo;

import android.content.ContentResolver;
import android.net.Uri;

import com.dalsanex.mpmservices.provider.base.AbstractContentValues;

/**
 * Provide access to content of {@link PhotoColumns} table.
 */
public class PhotoContentValues extends AbstractContentValues {

    /**
     * A null where passes a null selection and null arguments, so the update carries no filter;
     * returns the resolver's row count.
     */
    public int update(ContentResolver contentResolver, PhotoSelection where) {
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }

    @Override
    public Uri uri() {
        return PhotoColumns.CONTENT_URI;
    }

    /**
     * Stores solicitationId as a String, the same type PhotoCursor and PhotoSelection use for it.
     */
    public PhotoContentValues putSolicitationid(String value) {
        mContentValues.put(PhotoColumns.SOLICITATIONID, value);
        return this;
    }

    public PhotoContentValues putSolicitationidNull() {
        mContentValues.putNull(PhotoColumns.SOLICITATIONID);
        return this;
    }

    public PhotoContentValues putUrl(String value) {
        mContentValues.put(PhotoColumns.URL, value);
        return this;
    }

    public PhotoContentValues putUrlNull() {
        mContentValues.putNull(PhotoColumns.URL);
        return this;
    }

}
