/*
 * Defines the solicitationrights table name, its content URI and its three column names, and tells
 * whether a projection asks for any non-key column. The URI is the provider's base URI followed by
 * "/solicitationrights".
 */
package com.dalsanex.mpmservices.provider.solicitationrights;

import android.net.Uri;
import android.provider.BaseColumns;

import com.dalsanex.mpmservices.provider.MPMServicesProvider;

public class SolicitationrightsColumns implements BaseColumns {
    public static final String TABLE_NAME = "solicitationrights";
    public static final Uri CONTENT_URI = Uri.parse(MPMServicesProvider.CONTENT_URI_BASE + "/" + TABLE_NAME);

    public static final String _ID = BaseColumns._ID;

    public static final String RIGHT_ID = "right_id";

    public static final String SOLICITATION_ID = "solicitation_id";

    /**
     * Qualified with the table name, giving "solicitationrights._id".
     */
    public static final String DEFAULT_ORDER = TABLE_NAME + "." +_ID;

    // @formatter:off
    public static final String[] ALL_COLUMNS = new String[] {
            _ID,
            RIGHT_ID,
            SOLICITATION_ID
    };
    // @formatter:on

    public static boolean hasColumns(String[] projection) {
        // A null projection asks for all columns, so it counts as a match. A projection holding
        // only "_id" returns false, while "solicitationrights.right_id" matches through the check
        // for "." plus the column name.
        if (projection == null) return true;
        for (String c : projection) {
            if (RIGHT_ID.equals(c) || c.contains("." + RIGHT_ID)) return true;
            if (SOLICITATION_ID.equals(c) || c.contains("." + SOLICITATION_ID)) return true;
        }
        return false;
    }

}
