/*
 * Holds the comments table's name, its content URI under the provider's base, its column names, a
 * default sort and the full column list; hasColumns reports whether a projection asks for any
 * non-id column.
 */
package com.dalsanex.mpmservices.provider.additionalfieldvalue;

import android.net.Uri;
import android.provider.BaseColumns;

import com.dalsanex.mpmservices.provider.MPMServicesProvider;

public class AdditionalfieldvalueColumns implements BaseColumns {
    public static final String TABLE_NAME = "additionalfieldvalue";
    public static final Uri CONTENT_URI = Uri.parse(MPMServicesProvider.CONTENT_URI_BASE + "/" + TABLE_NAME);

    public static final String _ID = BaseColumns._ID;

    public static final String AF_ID = "af_id";

    public static final String VALUE = "value";

    public static final String SOLICITATION_ID = "solicitation_id";

    /**
     * Evaluates to "additionalfieldvalue._id", qualified by table name.
     */
    public static final String DEFAULT_ORDER = TABLE_NAME + "." +_ID;

    // @formatter:off
    public static final String[] ALL_COLUMNS = new String[] {
            _ID,
            AF_ID,
            VALUE,
            SOLICITATION_ID
    };
    // @formatter:on

    public static boolean hasColumns(String[] projection) {
        // A null projection stands for all columns, so it counts as a match.
        if (projection == null) return true;
        for (String c : projection) {
            // Accepts a bare or dotted name such as "additionalfieldvalue.af_id"; _id is never
            // tested, so {"_id"} returns false.
            if (AF_ID.equals(c) || c.contains("." + AF_ID)) return true;
            if (VALUE.equals(c) || c.contains("." + VALUE)) return true;
            if (SOLICITATION_ID.equals(c) || c.contains("." + SOLICITATION_ID)) return true;
        }
        return false;
    }

}
