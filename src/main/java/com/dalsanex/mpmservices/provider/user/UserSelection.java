/*
 * Builds a filter on the user table by chaining methods, each of which hands one column name and
 * its values to an inherited condition helper and returns this same selection. query then sends
 * the accumulated clause and arguments for the table's content URI to a content resolver. It wraps
 * the result in a UserCursor for typed reads. Only the id filter uses a table-qualified column
 * name, and it first converts its primitive longs to objects. Range comparisons take a single
 * primitive, while equality and text filters take varargs.
 */
package com.dalsanex.mpmservices.provider.user;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.dalsanex.mpmservices.provider.base.AbstractSelection;

/**
 * Selection for the {@code user} table.
 */
public class UserSelection extends AbstractSelection<UserSelection> {
    /**
     * Supplies the user table URI as the base. query sends its request to the inherited uri(), not
     * to this value directly.
     */
    @Override
    protected Uri baseUri() {
        return UserColumns.CONTENT_URI;
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection      A list of which columns to return. Passing null will return all columns.
     * @return A {@code UserCursor} object, which is positioned before the first entry, or null.
     */
    public UserCursor query(ContentResolver contentResolver, String[] projection) {
        // Passes a null sort order, leaving row order to the provider's default.
        return query(contentResolver, projection, null);
    }

    /**
     * Query the given content resolver using this selection and the given sort order.
     *
     * @param contentResolver The content resolver to query.
     * @param projection      A list of which columns to return. Passing null will return all columns.
     * @param sortOrder       How to order the rows (can be {@code null}).
     * @return A {@code UserCursor} object, which is positioned before the first entry, or null.
     */
    public UserCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // Sends the clause from sel() and the arguments from args() together, along with the
        // caller's projection and sort order. A null projection asks for every column.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        // The resolver can return null, and that result is passed through rather than wrapped, so
        // callers must check for it before reading rows.
        if (cursor == null) return null;
        // The raw cursor is handed to UserCursor, whose getters look up columns by the names in
        // UserColumns.
        return new UserCursor(cursor);
    }

    /**
     * Equivalent of calling {@code query(contentResolver, projection)} with {@code projection = null}.
     * <p>
     * Prefer passing a projection to get better performance.
     */
    public UserCursor query(ContentResolver contentResolver) {
        return query(contentResolver, null, null);
    }

    /**
     * Prefixes the key with user., which names the table explicitly in the clause. It boxes the
     * primitive longs through the inherited toObjectArray, so id(3, 7) passes the column user._id
     * with the objects 3L and 7L.
     */
    public UserSelection id(long... value) {
        addEquals("user." + UserColumns._ID, toObjectArray(value));
        return this;
    }

    /**
     * Unlike id, the column name here is unqualified userid, and the Integer values are handed
     * over as given, without conversion.
     */
    public UserSelection userid(Integer... value) {
        addEquals(UserColumns.USERID, value);
        return this;
    }

    public UserSelection useridNot(Integer... value) {
        addNotEquals(UserColumns.USERID, value);
        return this;
    }

    /**
     * Takes one primitive int, so a range test can never receive null. For example, useridGt(10)
     * hands the column userid and the value 10 to the greater-than helper.
     */
    public UserSelection useridGt(int value) {
        addGreaterThan(UserColumns.USERID, value);
        return this;
    }

    public UserSelection useridGtEq(int value) {
        addGreaterThanOrEquals(UserColumns.USERID, value);
        return this;
    }

    public UserSelection useridLt(int value) {
        addLessThan(UserColumns.USERID, value);
        return this;
    }

    public UserSelection useridLtEq(int value) {
        addLessThanOrEquals(UserColumns.USERID, value);
        return this;
    }

    /**
     * Each text column gets six filters: equality, negated equality, a caller-written pattern, and
     * contains, prefix and suffix forms. All six forward the column name unchanged.
     */
    public UserSelection email(String... value) {
        addEquals(UserColumns.EMAIL, value);
        return this;
    }

    public UserSelection emailNot(String... value) {
        addNotEquals(UserColumns.EMAIL, value);
        return this;
    }

    /**
     * The values reach the like helper exactly as the caller wrote them, so any pattern characters
     * in them are the caller's own.
     */
    public UserSelection emailLike(String... value) {
        addLike(UserColumns.EMAIL, value);
        return this;
    }

    /**
     * Unlike emailLike, the caller passes plain text here, and the inherited contains helper
     * decides how it is matched.
     */
    public UserSelection emailContains(String... value) {
        addContains(UserColumns.EMAIL, value);
        return this;
    }

    public UserSelection emailStartsWith(String... value) {
        addStartsWith(UserColumns.EMAIL, value);
        return this;
    }

    public UserSelection emailEndsWith(String... value) {
        addEndsWith(UserColumns.EMAIL, value);
        return this;
    }

    public UserSelection civilite(String... value) {
        addEquals(UserColumns.CIVILITE, value);
        return this;
    }

    public UserSelection civiliteNot(String... value) {
        addNotEquals(UserColumns.CIVILITE, value);
        return this;
    }

    public UserSelection civiliteLike(String... value) {
        addLike(UserColumns.CIVILITE, value);
        return this;
    }

    public UserSelection civiliteContains(String... value) {
        addContains(UserColumns.CIVILITE, value);
        return this;
    }

    public UserSelection civiliteStartsWith(String... value) {
        addStartsWith(UserColumns.CIVILITE, value);
        return this;
    }

    public UserSelection civiliteEndsWith(String... value) {
        addEndsWith(UserColumns.CIVILITE, value);
        return this;
    }

    public UserSelection prenom(String... value) {
        addEquals(UserColumns.PRENOM, value);
        return this;
    }

    public UserSelection prenomNot(String... value) {
        addNotEquals(UserColumns.PRENOM, value);
        return this;
    }

    public UserSelection prenomLike(String... value) {
        addLike(UserColumns.PRENOM, value);
        return this;
    }

    public UserSelection prenomContains(String... value) {
        addContains(UserColumns.PRENOM, value);
        return this;
    }

    public UserSelection prenomStartsWith(String... value) {
        addStartsWith(UserColumns.PRENOM, value);
        return this;
    }

    public UserSelection prenomEndsWith(String... value) {
        addEndsWith(UserColumns.PRENOM, value);
        return this;
    }

    public UserSelection nom(String... value) {
        addEquals(UserColumns.NOM, value);
        return this;
    }

    public UserSelection nomNot(String... value) {
        addNotEquals(UserColumns.NOM, value);
        return this;
    }

    public UserSelection nomLike(String... value) {
        addLike(UserColumns.NOM, value);
        return this;
    }

    public UserSelection nomContains(String... value) {
        addContains(UserColumns.NOM, value);
        return this;
    }

    public UserSelection nomStartsWith(String... value) {
        addStartsWith(UserColumns.NOM, value);
        return this;
    }

    public UserSelection nomEndsWith(String... value) {
        addEndsWith(UserColumns.NOM, value);
        return this;
    }

    /**
     * adresse1 and adresse2 are separate columns, each with its own full set of six filters; a
     * filter on one never looks at the other.
     */
    public UserSelection adresse1(String... value) {
        addEquals(UserColumns.ADRESSE1, value);
        return this;
    }

    public UserSelection adresse1Not(String... value) {
        addNotEquals(UserColumns.ADRESSE1, value);
        return this;
    }

    public UserSelection adresse1Like(String... value) {
        addLike(UserColumns.ADRESSE1, value);
        return this;
    }

    public UserSelection adresse1Contains(String... value) {
        addContains(UserColumns.ADRESSE1, value);
        return this;
    }

    public UserSelection adresse1StartsWith(String... value) {
        addStartsWith(UserColumns.ADRESSE1, value);
        return this;
    }

    public UserSelection adresse1EndsWith(String... value) {
        addEndsWith(UserColumns.ADRESSE1, value);
        return this;
    }

    public UserSelection adresse2(String... value) {
        addEquals(UserColumns.ADRESSE2, value);
        return this;
    }

    public UserSelection adresse2Not(String... value) {
        addNotEquals(UserColumns.ADRESSE2, value);
        return this;
    }

    public UserSelection adresse2Like(String... value) {
        addLike(UserColumns.ADRESSE2, value);
        return this;
    }

    public UserSelection adresse2Contains(String... value) {
        addContains(UserColumns.ADRESSE2, value);
        return this;
    }

    public UserSelection adresse2StartsWith(String... value) {
        addStartsWith(UserColumns.ADRESSE2, value);
        return this;
    }

    public UserSelection adresse2EndsWith(String... value) {
        addEndsWith(UserColumns.ADRESSE2, value);
        return this;
    }

    /**
     * Filters the codePostal column, spelled with a capital P in UserColumns, although these
     * method names are all lower case.
     */
    public UserSelection codepostal(String... value) {
        addEquals(UserColumns.CODEPOSTAL, value);
        return this;
    }

    public UserSelection codepostalNot(String... value) {
        addNotEquals(UserColumns.CODEPOSTAL, value);
        return this;
    }

    public UserSelection codepostalLike(String... value) {
        addLike(UserColumns.CODEPOSTAL, value);
        return this;
    }

    public UserSelection codepostalContains(String... value) {
        addContains(UserColumns.CODEPOSTAL, value);
        return this;
    }

    public UserSelection codepostalStartsWith(String... value) {
        addStartsWith(UserColumns.CODEPOSTAL, value);
        return this;
    }

    public UserSelection codepostalEndsWith(String... value) {
        addEndsWith(UserColumns.CODEPOSTAL, value);
        return this;
    }

    /**
     * tel is compared as text, so an equality filter only matches values stored with the same
     * formatting.
     */
    public UserSelection tel(String... value) {
        addEquals(UserColumns.TEL, value);
        return this;
    }

    public UserSelection telNot(String... value) {
        addNotEquals(UserColumns.TEL, value);
        return this;
    }

    public UserSelection telLike(String... value) {
        addLike(UserColumns.TEL, value);
        return this;
    }

    public UserSelection telContains(String... value) {
        addContains(UserColumns.TEL, value);
        return this;
    }

    public UserSelection telStartsWith(String... value) {
        addStartsWith(UserColumns.TEL, value);
        return this;
    }

    public UserSelection telEndsWith(String... value) {
        addEndsWith(UserColumns.TEL, value);
        return this;
    }

    /**
     * The given values are forwarded to the helper as they are; nothing in this class transforms
     * them before they are compared with the password column.
     */
    public UserSelection password(String... value) {
        addEquals(UserColumns.PASSWORD, value);
        return this;
    }

    public UserSelection passwordNot(String... value) {
        addNotEquals(UserColumns.PASSWORD, value);
        return this;
    }

    public UserSelection passwordLike(String... value) {
        addLike(UserColumns.PASSWORD, value);
        return this;
    }

    public UserSelection passwordContains(String... value) {
        addContains(UserColumns.PASSWORD, value);
        return this;
    }

    public UserSelection passwordStartsWith(String... value) {
        addStartsWith(UserColumns.PASSWORD, value);
        return this;
    }

    public UserSelection passwordEndsWith(String... value) {
        addEndsWith(UserColumns.PASSWORD, value);
        return this;
    }

    /**
     * Uses password_old, a column separate from password, so these filters never match on the
     * password column and the password filters never match here.
     */
    public UserSelection passwordOld(String... value) {
        addEquals(UserColumns.PASSWORD_OLD, value);
        return this;
    }

    public UserSelection passwordOldNot(String... value) {
        addNotEquals(UserColumns.PASSWORD_OLD, value);
        return this;
    }

    public UserSelection passwordOldLike(String... value) {
        addLike(UserColumns.PASSWORD_OLD, value);
        return this;
    }

    public UserSelection passwordOldContains(String... value) {
        addContains(UserColumns.PASSWORD_OLD, value);
        return this;
    }

    public UserSelection passwordOldStartsWith(String... value) {
        addStartsWith(UserColumns.PASSWORD_OLD, value);
        return this;
    }

    /**
     * This is the last of the six text filters for password_old. Like every filter method, it
     * returns this selection so it can be chained before query.
     */
    public UserSelection passwordOldEndsWith(String... value) {
        addEndsWith(UserColumns.PASSWORD_OLD, value);
        return this;
    }
}
