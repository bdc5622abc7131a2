/*
 * Names the type table, its content URI and its ten columns, the primary key included, and reports
 * whether a projection requests any of the nine non-key columns. Column names keep their exact
 * spelling and casing, such as "typeId" and "picutre", because these strings are what is sent to
 * the provider.
 */
package com.dalsanex.mpmservices.provider.type;

import android.net.Uri;
import android.provider.BaseColumns;

import com.dalsanex.mpmservices.provider.MPMServicesProvider;

public class TypeColumns implements BaseColumns {
    public static final String TABLE_NAME = "type";
    public static final Uri CONTENT_URI = Uri.parse(MPMServicesProvider.CONTENT_URI_BASE + "/" + TABLE_NAME);

    public static final String _ID = BaseColumns._ID;

    public static final String TYPEID = "typeId";

    public static final String LIBELLE = "libelle";

    public static final String COLOR = "color";

    public static final String PARENTLIBELLE = "parentLibelle";

    public static final String PARENTORDER = "parentOrder";

    public static final String PARENT_ICON = "parent_icon";

    public static final String TYPEORDER = "typeOrder";

    public static final String PICUTRE = "picutre";

    public static final String DESCRIPTION = "description";

    /**
     * Table-qualified key column, "type._id", used as the default ordering.
     */
    public static final String DEFAULT_ORDER = TABLE_NAME + "." +_ID;

    // @formatter:off
    public static final String[] ALL_COLUMNS = new String[] {
            _ID,
            TYPEID,
            LIBELLE,
            COLOR,
            PARENTLIBELLE,
            PARENTORDER,
            PARENT_ICON,
            TYPEORDER,
            PICUTRE,
            DESCRIPTION
    };
    // @formatter:on

    public static boolean hasColumns(String[] projection) {
        // Null asks for every column, so it returns true without scanning.
        if (projection == null) return true;
        for (String c : projection) {
            // An entry matches when it equals the column name or contains "." followed by it. For
            // example "type.typeId" returns true, while a projection holding only "_id" falls
            // through to false.
            if (TYPEID.equals(c) || c.contains("." + TYPEID)) return true;
            if (LIBELLE.equals(c) || c.contains("." + LIBELLE)) return true;
            if (COLOR.equals(c) || c.contains("." + COLOR)) return true;
            if (PARENTLIBELLE.equals(c) || c.contains("." + PARENTLIBELLE)) return true;
            if (PARENTORDER.equals(c) || c.contains("." + PARENTORDER)) return true;
            if (PARENT_ICON.equals(c) || c.contains("." + PARENT_ICON)) return true;
            if (TYPEORDER.equals(c) || c.contains("." + TYPEORDER)) return true;
            if (PICUTRE.equals(c) || c.contains("." + PICUTRE)) return true;
            if (DESCRIPTION.equals(c) || c.contains("." + DESCRIPTION)) return true;
        }
        return false;
    }

}
