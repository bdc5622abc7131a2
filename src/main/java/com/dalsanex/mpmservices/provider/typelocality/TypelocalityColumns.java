/*
 * Names the typelocality table, its content URI under the provider's base URI, its three columns
 * and a default sort on the qualified _id. It also tests whether a projection asks for any column
 * other than the key.
 */
package com.dalsanex.mpmservices.provider.typelocality;

import android.net.Uri;
import android.provider.BaseColumns;

import com.dalsanex.mpmservices.provider.MPMServicesProvider;

/**
 * Columns for the {@code typelocality} table.
 */
@SuppressWarnings("WeakerAccess")
public class TypelocalityColumns implements BaseColumns {
    public static final String TABLE_NAME = "typelocality";
    public static final Uri CONTENT_URI = Uri.parse(MPMServicesProvider.CONTENT_URI_BASE + "/" + TABLE_NAME);

    /**
     * Primary key.
     */
    public static final String _ID = BaseColumns._ID;

    public static final String TYPEID = "typeId";

    public static final String LOCALITYID = "localityId";

    public static final String DEFAULT_ORDER = TABLE_NAME + "." + _ID;

    public static final String[] ALL_COLUMNS = new String[] {
            _ID,
            TYPEID,
            LOCALITYID
    };

    /**
     * A null projection asks for all columns and returns true. Otherwise the method returns true
     * as soon as one entry equals typeId or localityId, or contains a dot followed by either name,
     * so {"typelocality.localityId"} matches. An empty array returns false, as does {"_id"}.
     */
    public static boolean hasColumns(String[] projection) {
        if (projection == null) return true;
        for (String c : projection) {
            if (TYPEID.equals(c) || c.contains("." + TYPEID)) return true;
            if (LOCALITYID.equals(c) || c.contains("." + LOCALITYID)) return true;
        }
        return false;
    }

}
