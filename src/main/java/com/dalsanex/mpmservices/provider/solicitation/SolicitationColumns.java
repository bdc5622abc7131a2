/*
 * Holds the table name, content URI and column names for the solicitation table, and checks
 * whether a projection asks for any non-key column. The content values, cursor and selection
 * classes in this package all use these constants. Renaming a column here therefore changes every
 * one of them at once.
 */
package com.dalsanex.mpmservices.provider.solicitation;

import android.net.Uri;
import android.provider.BaseColumns;

import com.dalsanex.mpmservices.provider.MPMServicesProvider;

public class SolicitationColumns implements BaseColumns {
    public static final String TABLE_NAME = "solicitation";
    /**
     * Built by appending "/solicitation" to the provider's base URI. uri() in the content values
     * class and baseUri() in the selection class both return this same object.
     */
    public static final Uri CONTENT_URI = Uri.parse(MPMServicesProvider.CONTENT_URI_BASE + "/" + TABLE_NAME);

    /**
     * Primary key.
     */
    public static final String _ID = BaseColumns._ID;

    public static final String SOLICITATIONID = "solicitationId";

    public static final String DESCRIPTION = "description";

    public static final String STATUT = "statut";

    public static final String ADRESSE = "adresse";

    public static final String DATE = "date";

    public static final String ID_TYPE = "id_type";

    public static final String LATITUDE = "latitude";

    public static final String LONGITUDE = "longitude";

    public static final String DISTANCE = "distance";

    public static final String FLAGS = "flags";

    public static final String CREATION = "creation";

    public static final String ID_LOCALITE = "id_localite";

    public static final String CONFIRMATIONS = "confirmations";

    public static final String REVIVES = "revives";

    /**
     * Qualified with the table name, giving "solicitation._id", so the order clause names this
     * table's key even where other tables share the name _id.
     */
    public static final String DEFAULT_ORDER = TABLE_NAME + "." +_ID;

    // @formatter:off
    public static final String[] ALL_COLUMNS = new String[] {
            _ID,
            SOLICITATIONID,
            DESCRIPTION,
            STATUT,
            ADRESSE,
            DATE,
            ID_TYPE,
            LATITUDE,
            LONGITUDE,
            DISTANCE,
            FLAGS,
            CREATION,
            ID_LOCALITE,
            CONFIRMATIONS,
            REVIVES
    };
    // @formatter:on

    public static boolean hasColumns(String[] projection) {
        // A null projection means every column was asked for, so the answer is true without
        // scanning.
        if (projection == null) return true;
        // Stops at the first entry that names any non-key column. For {"_id", "description"}, the
        // first entry matches nothing and the second returns true.
        for (String c : projection) {
            // An entry counts when it equals a column name or contains a dotted form
            // such as "solicitation.statut". A projection holding only _ID never makes the result
            // true.
            if (SOLICITATIONID.equals(c) || c.contains("." + SOLICITATIONID)) return true;
            if (DESCRIPTION.equals(c) || c.contains("." + DESCRIPTION)) return true;
            if (STATUT.equals(c) || c.contains("." + STATUT)) return true;
            if (ADRESSE.equals(c) || c.contains("." + ADRESSE)) return true;
            if (DATE.equals(c) || c.contains("." + DATE)) return true;
            if (ID_TYPE.equals(c) || c.contains("." + ID_TYPE)) return true;
            if (LATITUDE.equals(c) || c.contains("." + LATITUDE)) return true;
            if (LONGITUDE.equals(c) || c.contains("." + LONGITUDE)) return true;
            if (DISTANCE.equals(c) || c.contains("." + DISTANCE)) return true;
            if (FLAGS.equals(c) || c.contains("." + FLAGS)) return true;
            if (CREATION.equals(c) || c.contains("." + CREATION)) return true;
            if (ID_LOCALITE.equals(c) || c.contains("." + ID_LOCALITE)) return true;
            if (CONFIRMATIONS.equals(c) || c.contains("." + CONFIRMATIONS)) return true;
            if (REVIVES.equals(c) || c.contains("." + REVIVES)) return true;
        }
        // Reached for an empty projection, or when no entry names a non-key column, as with
        // {"_id"}.
        return false;
    }

}
