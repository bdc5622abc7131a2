package com.dalsanex.mpmservices.provider.photo;

import android.database.Cursor;

import com.dalsanex.mpmservices.provider.base.AbstractCursor;

/**
 * Cursor wrapper for the {@code photo} table.
 */
public class PhotoCursor extends AbstractCursor implements PhotoModel {
    public PhotoCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Primary key.
     */
    @Override
    public long getId() {
        // Unboxed to a long, so the row must carry a non-null _ID.
        return getLongOrNull(PhotoColumns._ID);
    }

    /**
     * Id de la solicitation
     */
    @Override
    public String getSolicitationid() {
        // Read as a string, matching the text type used when it is written.
        return getStringOrNull(PhotoColumns.SOLICITATIONID);
    }

    /**
     * Url du fichier stocké sur le serveur distant
     */
    @Override
    public String getUrl() {
        return getStringOrNull(PhotoColumns.URL);
    }

}
