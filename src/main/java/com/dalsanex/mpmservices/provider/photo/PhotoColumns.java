/*
 * Names the photo table, its two data columns, content URI and default order "photo._id", and
 * tells whether a projection requests solicitationId or url.
 */
package com.dalsanex.mpmservices.provider.photo;

import android.net.Uri;
import android.provider.BaseColumns;

import com.dalsanex.mpmservices.provider.MPMServicesProvider;

public class PhotoColumns implements BaseColumns {
    public static final String TABLE_NAME = "photo";
    public static final Uri CONTENT_URI = Uri.parse(MPMServicesProvider.CONTENT_URI_BASE + "/" + TABLE_NAME);
    public static final String _ID = BaseColumns._ID;
    public static final String SOLICITATIONID = "solicitationId";
    public static final String URL = "url";
    public static final String DEFAULT_ORDER = TABLE_NAME + "." + PhotoColumns._ID;

    public static final String[] ALL_COLUMNS = new String[]{_ID,SOLICITATIONID,URL};

    /**
     * Returns true for a null projection, or on the first entry that equals solicitationId or url
     * or contains one after a dot, as in "photo.url"; a projection of {"_id"} alone returns false.
     */
    public static boolean hasColumns(String[] projection) {
        if (projection == null) return true;
        for (String col : projection) {
            if (SOLICITATIONID.equals(col) || col.contains("." + SOLICITATIONID)) return true;
            if (URL.equals(col) || col.contains("." + URL)) return true;
        }
        return false;
    }

}
