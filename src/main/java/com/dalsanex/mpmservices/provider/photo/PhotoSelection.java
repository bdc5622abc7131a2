package com.dalsanex.mpmservices.provider.photo;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.dalsanex.mpmservices.provider.base.AbstractSelection;

/**
 * Selection for the {@code photo} table.
 */
public class PhotoSelection extends AbstractSelection<PhotoSelection> {
    @Override
    protected Uri baseUri() {
        return PhotoColumns.CONTENT_URI;
    }

    /**
     * Equivalent of calling {@code query(contentResolver, projection, null)}.
     */
    public PhotoCursor query(ContentResolver contentResolver, String[] projection) {
        // No sort order is given, so row order is left to the provider.
        return query(contentResolver, projection, null);
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection      A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @param sortOrder       How to order the rows.
     * @return A {@code PhotoCursor} object, which is positioned before the first entry, or null.
     */
    public PhotoCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // If the resolver returns a null cursor, as when no provider answers the URI, this returns
        // null instead of wrapping it.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        if (cursor == null) return null;
        return new PhotoCursor(cursor);
    }


    /**
     * Equivalent of calling {@code query(contentResolver, null, null)}.
     */
    public PhotoCursor query(ContentResolver contentResolver) {
        // A null projection returns every column.
        return query(contentResolver, null, null);
    }


    /**
     * Each filter adds a condition to this selection and returns it, so calls can be chained.
     */
    public PhotoSelection id(long... value) {
        // Qualified as photo._id so the clause stays unambiguous if another joined table also has
        // an _id column.
        addEquals("photo." + PhotoColumns._ID, toObjectArray(value));
        return this;
    }


    /**
     * The solicitation id is text, so it gets the string filters (Like, Contains, StartsWith,
     * EndsWith) and no numeric range filters.
     */
    public PhotoSelection solicitationid(String... value) {
        addEquals(PhotoColumns.SOLICITATIONID, value);
        return this;
    }

    public PhotoSelection solicitationidNot(String... value) {
        addNotEquals(PhotoColumns.SOLICITATIONID, value);
        return this;
    }

    public PhotoSelection solicitationidLike(String... value) {
        addLike(PhotoColumns.SOLICITATIONID, value);
        return this;
    }

    public PhotoSelection solicitationidContains(String... value) {
        addContains(PhotoColumns.SOLICITATIONID, value);
        return this;
    }

    public PhotoSelection solicitationidStartsWith(String... value) {
        addStartsWith(PhotoColumns.SOLICITATIONID, value);
        return this;
    }

    public PhotoSelection solicitationidEndsWith(String... value) {
        addEndsWith(PhotoColumns.SOLICITATIONID, value);
        return this;
    }


    public PhotoSelection url(String... value) {
        addEquals(PhotoColumns.URL, value);
        return this;
    }

    public PhotoSelection urlNot(String... value) {
        addNotEquals(PhotoColumns.URL, value);
        return this;
    }

    public PhotoSelection urlLike(String... value) {
        addLike(PhotoColumns.URL, value);
        return this;
    }

    public PhotoSelection urlContains(String... value) {
        addContains(PhotoColumns.URL, value);
        return this;
    }

    public PhotoSelection urlStartsWith(String... value) {
        addStartsWith(PhotoColumns.URL, value);
        return this;
    }

    public PhotoSelection urlEndsWith(String... value) {
        addEndsWith(PhotoColumns.URL, value);
        return this;
    }

}
