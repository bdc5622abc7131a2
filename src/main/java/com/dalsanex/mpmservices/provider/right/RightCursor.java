package com.dalsanex.mpmservices.provider.right;

import android.database.Cursor;

import com.dalsanex.mpmservices.provider.base.AbstractCursor;

/**
 * Cursor wrapper for the {@code right} table.
 * Liste des droits d'accès de l'utiliateur connecté
 */
public class RightCursor extends AbstractCursor implements RightModel {
    public RightCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Primary key.
     */
    @Override
    public long getId() {
        // Returned as a primitive long, so the row must carry a non-null _ID.
        return getLongOrNull(RightColumns._ID);
    }

    /**
     * Id du droit d'accès
     */
    @Override
    public Long getRightid() {
        // Boxed Long, so a NULL column can come back as null, unlike getId.
        return getLongOrNull(RightColumns.RIGHTID);
    }

    /**
     * Libellé du droit d'accès
     */
    @Override
    public String getLibelle() {
        return getStringOrNull(RightColumns.LIBELLE);
    }

    /**
     * Code du droit d'accès
     */
    @Override
    public String getCode() {
        return getStringOrNull(RightColumns.CODE);
    }
}
