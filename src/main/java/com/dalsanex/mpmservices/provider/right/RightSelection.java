package com.dalsanex.mpmservices.provider.right;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.dalsanex.mpmservices.provider.base.AbstractSelection;

/**
 * Selection for the {@code right} table.
 * Liste des droits d'accès de l'utiliateur connecté
 */
public class RightSelection extends AbstractSelection<RightSelection> {
    @Override
    protected Uri baseUri() {
        return RightColumns.CONTENT_URI;
    }

    /**
     * Equivalent of calling {@code query(contentResolver, projection, null)}.
     */
    public RightCursor query(ContentResolver contentResolver, String[] projection) {
        // No sort order is given, so row order is left to the provider.
        return query(contentResolver, projection, null);
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection      A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @param sortOrder       How to order the rows.
     * @return A {@code RightCursor} object, which is positioned before the first entry, or null.
     */
    public RightCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // If the resolver returns a null cursor, as when no provider answers the URI, this returns
        // null rather than wrapping it.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        if (cursor == null) return null;
        return new RightCursor(cursor);
    }


    /**
     * Equivalent of calling {@code query(contentResolver, null, null)}.
     */
    public RightCursor query(ContentResolver contentResolver) {
        // A null projection returns every column.
        return query(contentResolver, null, null);
    }


    public RightSelection id(long... value) {
        // Qualified as right._id so the clause stays unambiguous when the query joins another
        // table that also has an _id column. The primitive values are converted to an object array
        // first.
        addEquals("right." + RightColumns._ID, toObjectArray(value));
        return this;
    }


    /**
     * Each filter adds a condition to this selection and returns it, so calls can be chained.
     */
    public RightSelection rightid(Long... value) {
        addEquals(RightColumns.RIGHTID, value);
        return this;
    }

    public RightSelection rightidNot(Long... value) {
        addNotEquals(RightColumns.RIGHTID, value);
        return this;
    }

    /**
     * Range filters take a primitive long, so unlike rightid(...) they cannot be given a null
     * value.
     */
    public RightSelection rightidGt(long value) {
        addGreaterThan(RightColumns.RIGHTID, value);
        return this;
    }

    public RightSelection rightidGtEq(long value) {
        addGreaterThanOrEquals(RightColumns.RIGHTID, value);
        return this;
    }

    public RightSelection rightidLt(long value) {
        addLessThan(RightColumns.RIGHTID, value);
        return this;
    }

    public RightSelection rightidLtEq(long value) {
        addLessThanOrEquals(RightColumns.RIGHTID, value);
        return this;
    }


    /**
     * Libelle and code are text, so they get the string filters and no numeric range filters.
     */
    public RightSelection libelle(String... value) {
        addEquals(RightColumns.LIBELLE, value);
        return this;
    }

    public RightSelection libelleNot(String... value) {
        addNotEquals(RightColumns.LIBELLE, value);
        return this;
    }

    public RightSelection libelleLike(String... value) {
        addLike(RightColumns.LIBELLE, value);
        return this;
    }

    public RightSelection libelleContains(String... value) {
        addContains(RightColumns.LIBELLE, value);
        return this;
    }

    public RightSelection libelleStartsWith(String... value) {
        addStartsWith(RightColumns.LIBELLE, value);
        return this;
    }

    public RightSelection libelleEndsWith(String... value) {
        addEndsWith(RightColumns.LIBELLE, value);
        return this;
    }


    public RightSelection code(String... value) {
        addEquals(RightColumns.CODE, value);
        return this;
    }

    public RightSelection codeNot(String... value) {
        addNotEquals(RightColumns.CODE, value);
        return this;
    }

    public RightSelection codeLike(String... value) {
        addLike(RightColumns.CODE, value);
        return this;
    }

    public RightSelection codeContains(String... value) {
        addContains(RightColumns.CODE, value);
        return this;
    }

    public RightSelection codeStartsWith(String... value) {
        addStartsWith(RightColumns.CODE, value);
        return this;
    }

    public RightSelection codeEndsWith(String... value) {
        addEndsWith(RightColumns.CODE, value);
        return this;
    }

}
