/*
 * Builds filters over the type table and runs them as ContentResolver queries that return a
 * TypeCursor. Each non-key column has an equality and a negated-equality filter. Text columns add
 * Like, Contains, StartsWith and EndsWith, and the numeric columns add greater-than and less-than
 * bounds. Each method passes its column name and values to a helper inherited from
 * AbstractSelection and returns this, so conditions chain until query reads them through sel() and
 * args().
 */
package com.dalsanex.mpmservices.provider.type;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.dalsanex.mpmservices.provider.base.AbstractSelection;

public class TypeSelection extends AbstractSelection<TypeSelection> {
    @Override
    protected Uri baseUri() {
        // Content URI of the type table, the same one TypeContentValues targets.
        return TypeColumns.CONTENT_URI;
    }

    /**
     * Equivalent of calling {@code query(contentResolver, projection, null)}.
     */
    public TypeCursor query(ContentResolver contentResolver, String[] projection) {
        // Passes a null sort order, so no ordering is requested.
        return query(contentResolver, projection, null);
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @param sortOrder The sort order, or null.
     * @return A {@code TypeCursor} object, which is positioned before the first entry, or null.
     */
    public TypeCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // sel() and args() are read at this moment, so conditions added after the call do not
        // change this cursor.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        // A null result from the resolver is returned as null rather than wrapped, so callers must
        // test for it before reading.
        if (cursor == null) return null;
        return new TypeCursor(cursor);
    }

    /**
     * Equivalent of calling {@code query(contentResolver, null, null)}.
     */
    public TypeCursor query(ContentResolver contentResolver) {
        // A null projection requests all columns.
        return query(contentResolver, null, null);
    }


    public TypeSelection id(long... value) {
        // Only the key filter prefixes the table name, producing "type._id"; every other filter
        // uses the bare column name. The long array is converted by toObjectArray into the form
        // addEquals takes.
        addEquals("type." + TypeColumns._ID, toObjectArray(value));
        return this;
    }


    public TypeSelection typeid(Long... value) {
        // Boxed Long varargs, so several type ids can be given in one call, for example typeid(4L,
        // 9L).
        addEquals(TypeColumns.TYPEID, value);
        return this;
    }

    /**
     * Negated match on the same column, in the same varargs form as typeid.
     */
    public TypeSelection typeidNot(Long... value) {
        addNotEquals(TypeColumns.TYPEID, value);
        return this;
    }


    /**
     * Each bound takes one primitive long, so null cannot be passed. A range such as 10 to 20
     * needs two calls: typeidGtEq(10), then typeidLtEq(20).
     */
    public TypeSelection typeidGt(long value) {
        addGreaterThan(TypeColumns.TYPEID, value);
        return this;
    }

    public TypeSelection typeidGtEq(long value) {
        addGreaterThanOrEquals(TypeColumns.TYPEID, value);
        return this;
    }

    public TypeSelection typeidLt(long value) {
        addLessThan(TypeColumns.TYPEID, value);
        return this;
    }

    public TypeSelection typeidLtEq(long value) {
        addLessThanOrEquals(TypeColumns.TYPEID, value);
        return this;
    }

    /**
     * The values are passed unchanged to the inherited helper, matched against the column named
     * exactly "libelle".
     */
    public TypeSelection libelle(String... value) {
        addEquals(TypeColumns.LIBELLE, value);
        return this;
    }

    public TypeSelection libelleNot(String... value) {
        addNotEquals(TypeColumns.LIBELLE, value);
        return this;
    }

    /**
     * Like, Contains, StartsWith and EndsWith each call a different inherited helper with the same
     * column and values.
     */
    public TypeSelection libelleLike(String... value) {
        addLike(TypeColumns.LIBELLE, value);
        return this;
    }

    public TypeSelection libelleContains(String... value) {
        addContains(TypeColumns.LIBELLE, value);
        return this;
    }

    public TypeSelection libelleStartsWith(String... value) {
        addStartsWith(TypeColumns.LIBELLE, value);
        return this;
    }

    public TypeSelection libelleEndsWith(String... value) {
        addEndsWith(TypeColumns.LIBELLE, value);
        return this;
    }

    /**
     * color is held as text, so it gets the text filters and no range bounds.
     */
    public TypeSelection color(String... value) {
        addEquals(TypeColumns.COLOR, value);
        return this;
    }

    public TypeSelection colorNot(String... value) {
        addNotEquals(TypeColumns.COLOR, value);
        return this;
    }

    public TypeSelection colorLike(String... value) {
        addLike(TypeColumns.COLOR, value);
        return this;
    }

    public TypeSelection colorContains(String... value) {
        addContains(TypeColumns.COLOR, value);
        return this;
    }

    public TypeSelection colorStartsWith(String... value) {
        addStartsWith(TypeColumns.COLOR, value);
        return this;
    }

    public TypeSelection colorEndsWith(String... value) {
        addEndsWith(TypeColumns.COLOR, value);
        return this;
    }

    public TypeSelection parentlibelle(String... value) {
        addEquals(TypeColumns.PARENTLIBELLE, value);
        return this;
    }

    public TypeSelection parentlibelleNot(String... value) {
        addNotEquals(TypeColumns.PARENTLIBELLE, value);
        return this;
    }

    public TypeSelection parentlibelleLike(String... value) {
        addLike(TypeColumns.PARENTLIBELLE, value);
        return this;
    }

    public TypeSelection parentlibelleContains(String... value) {
        addContains(TypeColumns.PARENTLIBELLE, value);
        return this;
    }

    public TypeSelection parentlibelleStartsWith(String... value) {
        addStartsWith(TypeColumns.PARENTLIBELLE, value);
        return this;
    }

    public TypeSelection parentlibelleEndsWith(String... value) {
        addEndsWith(TypeColumns.PARENTLIBELLE, value);
        return this;
    }

    /**
     * parentOrder equality takes Integer varargs, matching the Integer getter in TypeCursor.
     */
    public TypeSelection parentorder(Integer... value) {
        addEquals(TypeColumns.PARENTORDER, value);
        return this;
    }

    public TypeSelection parentorderNot(Integer... value) {
        addNotEquals(TypeColumns.PARENTORDER, value);
        return this;
    }


    /**
     * Bounds take a primitive int, unlike the long bounds of typeid, because this column is an
     * Integer column.
     */
    public TypeSelection parentorderGt(int value) {
        addGreaterThan(TypeColumns.PARENTORDER, value);
        return this;
    }

    public TypeSelection parentorderGtEq(int value) {
        addGreaterThanOrEquals(TypeColumns.PARENTORDER, value);
        return this;
    }

    public TypeSelection parentorderLt(int value) {
        addLessThan(TypeColumns.PARENTORDER, value);
        return this;
    }

    public TypeSelection parentorderLtEq(int value) {
        addLessThanOrEquals(TypeColumns.PARENTORDER, value);
        return this;
    }

    /**
     * Uses the underscore spelling "parent_icon" from TypeColumns.PARENT_ICON.
     */
    public TypeSelection parentIcon(String... value) {
        addEquals(TypeColumns.PARENT_ICON, value);
        return this;
    }

    public TypeSelection parentIconNot(String... value) {
        addNotEquals(TypeColumns.PARENT_ICON, value);
        return this;
    }

    public TypeSelection parentIconLike(String... value) {
        addLike(TypeColumns.PARENT_ICON, value);
        return this;
    }

    public TypeSelection parentIconContains(String... value) {
        addContains(TypeColumns.PARENT_ICON, value);
        return this;
    }

    public TypeSelection parentIconStartsWith(String... value) {
        addStartsWith(TypeColumns.PARENT_ICON, value);
        return this;
    }

    public TypeSelection parentIconEndsWith(String... value) {
        addEndsWith(TypeColumns.PARENT_ICON, value);
        return this;
    }

    /**
     * Same pattern as parentorder, with Integer equality and int bounds, applied to typeOrder.
     */
    public TypeSelection typeorder(Integer... value) {
        addEquals(TypeColumns.TYPEORDER, value);
        return this;
    }

    public TypeSelection typeorderNot(Integer... value) {
        addNotEquals(TypeColumns.TYPEORDER, value);
        return this;
    }


    public TypeSelection typeorderGt(int value) {
        addGreaterThan(TypeColumns.TYPEORDER, value);
        return this;
    }

    public TypeSelection typeorderGtEq(int value) {
        addGreaterThanOrEquals(TypeColumns.TYPEORDER, value);
        return this;
    }

    public TypeSelection typeorderLt(int value) {
        addLessThan(TypeColumns.TYPEORDER, value);
        return this;
    }

    public TypeSelection typeorderLtEq(int value) {
        addLessThanOrEquals(TypeColumns.TYPEORDER, value);
        return this;
    }

    /**
     * Filters the column spelled "picutre", as TypeColumns defines it.
     */
    public TypeSelection picutre(String... value) {
        addEquals(TypeColumns.PICUTRE, value);
        return this;
    }

    public TypeSelection picutreNot(String... value) {
        addNotEquals(TypeColumns.PICUTRE, value);
        return this;
    }

    public TypeSelection picutreLike(String... value) {
        addLike(TypeColumns.PICUTRE, value);
        return this;
    }

    public TypeSelection picutreContains(String... value) {
        addContains(TypeColumns.PICUTRE, value);
        return this;
    }

    public TypeSelection picutreStartsWith(String... value) {
        addStartsWith(TypeColumns.PICUTRE, value);
        return this;
    }

    public TypeSelection picutreEndsWith(String... value) {
        addEndsWith(TypeColumns.PICUTRE, value);
        return this;
    }

    /**
     * description is the last column in ALL_COLUMNS and has the same six text filters as libelle.
     */
    public TypeSelection description(String... value) {
        addEquals(TypeColumns.DESCRIPTION, value);
        return this;
    }

    public TypeSelection descriptionNot(String... value) {
        addNotEquals(TypeColumns.DESCRIPTION, value);
        return this;
    }

    public TypeSelection descriptionLike(String... value) {
        addLike(TypeColumns.DESCRIPTION, value);
        return this;
    }

    public TypeSelection descriptionContains(String... value) {
        addContains(TypeColumns.DESCRIPTION, value);
        return this;
    }

    public TypeSelection descriptionStartsWith(String... value) {
        addStartsWith(TypeColumns.DESCRIPTION, value);
        return this;
    }

    public TypeSelection descriptionEndsWith(String... value) {
        addEndsWith(TypeColumns.DESCRIPTION, value);
        return this;
    }

}
