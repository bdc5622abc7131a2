/*
 * Holds the comments table's name, its content URI under the provider's base, its column names, a
 * default sort and the full column list; hasColumns reports whether a projection asks for any
 * non-id column.
 */
package com.dalsanex.mpmservices.provider.comments;

import android.net.Uri;
import android.provider.BaseColumns;

import com.dalsanex.mpmservices.provider.MPMServicesProvider;

public class CommentsColumns implements BaseColumns {
    public static final String TABLE_NAME = "comments";
    public static final Uri CONTENT_URI = Uri.parse(MPMServicesProvider.CONTENT_URI_BASE + "/" + TABLE_NAME);

    public static final String _ID = BaseColumns._ID;

    public static final String COMMENT_ID = "comment_id";

    public static final String TEXTE = "texte";

    public static final String SOLICITATION_ID = "solicitation_id";

    /**
     * Evaluates to "comments._id", qualified by table name.
     */
    public static final String DEFAULT_ORDER = TABLE_NAME + "." +_ID;

    // @formatter:off
    public static final String[] ALL_COLUMNS = new String[] {
            _ID,
            COMMENT_ID,
            TEXTE,
            SOLICITATION_ID
    };
    // @formatter:on

    public static boolean hasColumns(String[] projection) {
        // A null projection stands for all columns, so it counts as a match.
        if (projection == null) return true;
        for (String c : projection) {
            // Accepts a bare or dotted name such as "comments.comment_id"; _id is never tested, so
            // {"_id"} returns false.
            if (COMMENT_ID.equals(c) || c.contains("." + COMMENT_ID)) return true;
            if (TEXTE.equals(c) || c.contains("." + TEXTE)) return true;
            if (SOLICITATION_ID.equals(c) || c.contains("." + SOLICITATION_ID)) return true;
        }
        return false;
    }

}
