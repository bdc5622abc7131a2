/*
 * Names the localite table, its columns, content URI and default order, and tells whether a
 * projection requests any of its data columns.
 */
package com.dalsanex.mpmservices.provider.localite;

import android.net.Uri;
import android.provider.BaseColumns;

import com.dalsanex.mpmservices.provider.MPMServicesProvider;

/**
 * Localités
 */
public class LocaliteColumns implements BaseColumns {
    public static final String TABLE_NAME = "localite";
    public static final Uri CONTENT_URI = Uri.parse(MPMServicesProvider.CONTENT_URI_BASE + "/" + TABLE_NAME);
    public static final String _ID = BaseColumns._ID;
    public static final String LOCALITEID = "localiteId";
    public static final String LIBELLE = "libelle";
    public static final String CODE = "code";
    /**
     * Yields "localite._id", qualified by the table name.
     */
    public static final String DEFAULT_ORDER = TABLE_NAME + "." + LocaliteColumns._ID;

    public static final String[] ALL_COLUMNS = new String[]{_ID,LOCALITEID,LIBELLE,CODE};

    /**
     * Returns true for a null projection, or on the first entry naming localiteId, libelle or
     * code, either bare or after a dot like "localite.code"; a projection of {"_id"} alone returns
     * false.
     */
    public static boolean hasColumns(String[] projection) {
        if (projection == null) return true;
        for (String col : projection) {
            if (LOCALITEID.equals(col) || col.contains("." + LOCALITEID)) return true;
            if (LIBELLE.equals(col) || col.contains("." + LIBELLE)) return true;
            if (CODE.equals(col) || col.contains("." + CODE)) return true;
        }
        return false;
    }

}
