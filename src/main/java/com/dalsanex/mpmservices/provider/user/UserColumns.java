/*
 * Names the user table, its content URI built from the provider's base URI, the _id key plus
 * eleven other columns, and a default sort on the table-qualified key. It also tests whether a
 * projection touches any non-key column. The content values, cursor and selection classes for this
 * table read their column names from these constants.
 */
package com.dalsanex.mpmservices.provider.user;

import android.net.Uri;
import android.provider.BaseColumns;

import com.dalsanex.mpmservices.provider.MPMServicesProvider;

/**
 * Columns for the {@code user} table.
 */
@SuppressWarnings("WeakerAccess")
public class UserColumns implements BaseColumns {
    public static final String TABLE_NAME = "user";
    public static final Uri CONTENT_URI = Uri.parse(MPMServicesProvider.CONTENT_URI_BASE + "/" + TABLE_NAME);

    /**
     * Primary key.
     */
    public static final String _ID = BaseColumns._ID;

    public static final String USERID = "userid";

    public static final String EMAIL = "email";

    public static final String CIVILITE = "civilite";

    public static final String PRENOM = "prenom";

    public static final String NOM = "nom";

    public static final String ADRESSE1 = "adresse1";

    public static final String ADRESSE2 = "adresse2";

    /**
     * This name is mixed case, unlike the others, so a projection entry must spell it codePostal
     * exactly to pass the equals test in hasColumns.
     */
    public static final String CODEPOSTAL = "codePostal";

    public static final String TEL = "tel";

    public static final String PASSWORD = "password";

    public static final String PASSWORD_OLD = "password_old";

    /**
     * Evaluates to user._id, the key qualified by the table name.
     */
    public static final String DEFAULT_ORDER = TABLE_NAME + "." + _ID;

    /**
     * Holds twelve names, _id first and then the eleven constants above in order; a column added
     * to the table must be added here as well.
     */
    public static final String[] ALL_COLUMNS = new String[] {
            _ID,
            USERID,
            EMAIL,
            CIVILITE,
            PRENOM,
            NOM,
            ADRESSE1,
            ADRESSE2,
            CODEPOSTAL,
            TEL,
            PASSWORD,
            PASSWORD_OLD
    };

    /**
     * Only the eleven non-key names are tested, so a projection holding just _id returns false,
     * and so does an empty array. Matching is by equality or by containing a dot plus the name.
     * For example, user.password_old already returns true at the password test, because it
     * contains .password.
     */
    public static boolean hasColumns(String[] projection) {
        if (projection == null) return true;
        for (String c : projection) {
            if (USERID.equals(c) || c.contains("." + USERID)) return true;
            if (EMAIL.equals(c) || c.contains("." + EMAIL)) return true;
            if (CIVILITE.equals(c) || c.contains("." + CIVILITE)) return true;
            if (PRENOM.equals(c) || c.contains("." + PRENOM)) return true;
            if (NOM.equals(c) || c.contains("." + NOM)) return true;
            if (ADRESSE1.equals(c) || c.contains("." + ADRESSE1)) return true;
            if (ADRESSE2.equals(c) || c.contains("." + ADRESSE2)) return true;
            if (CODEPOSTAL.equals(c) || c.contains("." + CODEPOSTAL)) return true;
            if (TEL.equals(c) || c.contains("." + TEL)) return true;
            if (PASSWORD.equals(c) || c.contains("." + PASSWORD)) return true;
            if (PASSWORD_OLD.equals(c) || c.contains("." + PASSWORD_OLD)) return true;
        }
        return false;
    }

}
