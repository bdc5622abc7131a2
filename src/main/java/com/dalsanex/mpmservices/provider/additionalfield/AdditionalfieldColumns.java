/*
 * Names the additionalfield table, its content URI and its columns, which the content-values and
 * selection classes use to address rows. hasColumns tells whether a projection asks for any column
 * other than _id.
 */
package com.dalsanex.mpmservices.provider.additionalfield;

import android.net.Uri;
import android.provider.BaseColumns;

import com.dalsanex.mpmservices.provider.MPMServicesProvider;

/**
 * Columns for the {@code additionalfield} table.
 */
public class AdditionalfieldColumns implements BaseColumns {
    public static final String TABLE_NAME = "additionalfield";
    public static final Uri CONTENT_URI = Uri.parse(MPMServicesProvider.CONTENT_URI_BASE + "/" + TABLE_NAME);

    /**
     * Primary key.
     */
    public static final String _ID = BaseColumns._ID;

    public static final String TYPE_ID = "type_id";

    public static final String AF_ID = "af_id";

    public static final String LIBELLE = "libelle";

    public static final String FORMAT = "format";

    public static final String ORDRE = "ordre";

    public static final String DEFAULTVALUE = "defaultValue";

    public static final String REQUIS = "requis";

    /**
     * Qualified with the table name so the order clause names this table's _id even where other
     * tables use the same column name.
     */
    public static final String DEFAULT_ORDER = TABLE_NAME+"."+_ID;

    public static final String[] ALL_COLUMNS = new String[] {
            _ID,
            TYPE_ID,
            AF_ID,
            LIBELLE,
            FORMAT,
            ORDRE,
            DEFAULTVALUE,
            REQUIS
    };

    /**
     * A null projection means all columns, so it returns true. An entry matches by exact name or
     * by containing "." plus the name, e.g. "additionalfield.libelle". _id is never checked, so
     * {"_id"} and an empty array both return false.
     */
    public static boolean hasColumns(String[] projection) {
        if (projection == null) return true;
        for (String c : projection) {
            if (TYPE_ID.equals(c) || c.contains("." + TYPE_ID)) return true;
            if (AF_ID.equals(c) || c.contains("." + AF_ID)) return true;
            if (LIBELLE.equals(c) || c.contains("." + LIBELLE)) return true;
            if (FORMAT.equals(c) || c.contains("." + FORMAT)) return true;
            if (ORDRE.equals(c) || c.contains("." + ORDRE)) return true;
            if (DEFAULTVALUE.equals(c) || c.contains("." + DEFAULTVALUE)) return true;
            if (REQUIS.equals(c) || c.contains("." + REQUIS)) return true;
        }
        return false;
    }

}
