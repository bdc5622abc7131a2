/*
 * Names the right table, its columns, content URI and default order, and tells whether a
 * projection requests any of its data columns.
 */
package com.dalsanex.mpmservices.provider.right;

import android.net.Uri;
import android.provider.BaseColumns;

import com.dalsanex.mpmservices.provider.MPMServicesProvider;

/**
 * Liste des droits d'accès de l'utiliateur connecté
 */
public class RightColumns implements BaseColumns {
    public static final String TABLE_NAME = "right";
    /**
     * Appends "/right" to the provider's base URI.
     */
    public static final Uri CONTENT_URI = Uri.parse(MPMServicesProvider.CONTENT_URI_BASE + "/" + TABLE_NAME);
    public static final String _ID = BaseColumns._ID;
    public static final String RIGHTID = "rightId";
    public static final String LIBELLE = "libelle";
    public static final String CODE = "code";
    /**
     * Yields "right._id".
     */
    public static final String DEFAULT_ORDER = TABLE_NAME + "." + RightColumns._ID;

    public static final String[] ALL_COLUMNS = new String[]{_ID,RIGHTID,LIBELLE,CODE};

    /**
     * Returns true for a null projection, or on the first entry that equals rightId, libelle or
     * code or contains one after a dot, like "right.libelle"; a projection of {"_id"} alone
     * returns false.
     */
    public static boolean hasColumns(String[] projection) {
        if (projection == null) return true;
        for (String col : projection) {
            if (RIGHTID.equals(col) || col.contains("." + RIGHTID)) return true;
            if (LIBELLE.equals(col) || col.contains("." + LIBELLE)) return true;
            if (CODE.equals(col) || col.contains("." + CODE)) return true;
        }
        return false;
    }

}
