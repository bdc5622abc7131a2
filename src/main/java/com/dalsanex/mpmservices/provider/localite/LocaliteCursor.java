package com.dalsanex.mpmservices.provider.localite;

import android.database.Cursor;

import com.dalsanex.mpmservices.provider.base.AbstractCursor;

/**
 * Cursor wrapper for the {@code localite} table.
 * Localités
 */
public class LocaliteCursor extends AbstractCursor implements LocaliteModel {
    public LocaliteCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Primary key.
     */
    @Override
    public long getId() {
        // Returned as a primitive long, so the row must carry a non-null _ID.
        return getLongOrNull(LocaliteColumns._ID);
    }

    /**
     * Id de la localité
     */
    @Override
    public Long getLocaliteid() {
        // Boxed Long, so a NULL column can come back as null, unlike getId.
        return getLongOrNull(LocaliteColumns.LOCALITEID);
    }

    /**
     * Libellé de la localité
     */
    @Override
    public String getLibelle() {
        return getStringOrNull(LocaliteColumns.LIBELLE);
    }

    /**
     * Code de la localité
     */
    @Override
    public String getCode() {
        return getStringOrNull(LocaliteColumns.CODE);
    }
}
