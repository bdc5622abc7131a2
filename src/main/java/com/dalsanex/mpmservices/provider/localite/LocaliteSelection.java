/*
 * Builds a filter over the localite table by chaining condition methods, then runs it through a
 * content resolver and wraps the resulting cursor for typed column access. Every condition method
 * hands its column and values to an inherited add method and returns this, so calls chain, for
 * example new LocaliteSelection().code("A").localiteidGt(10).query(resolver). The filter text and
 * arguments come from the inherited sel() and args(), which query passes to the resolver and which
 * LocaliteContentValues.update also reads.
 */
package com.dalsanex.mpmservices.provider.localite;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.dalsanex.mpmservices.provider.base.AbstractSelection;

/**
 * Selection for the {@code localite} table.
 * Localités
 */
public class LocaliteSelection extends AbstractSelection<LocaliteSelection> {
    /**
     * Supplies the localite content URI to the inherited base class.
     */
    @Override
    protected Uri baseUri() {
        return LocaliteColumns.CONTENT_URI;
    }

    /**
     * Equivalent of calling {@code query(contentResolver, projection, null)}.
     */
    public LocaliteCursor query(ContentResolver contentResolver, String[] projection) {
        // Passes a null sort order, which leaves the row order to the provider.
        return query(contentResolver, projection, null);
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection      A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @param sortOrder       How to order the rows.
     * @return A {@code LocaliteCursor} object, which is positioned before the first entry, or null.
     */
    public LocaliteCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // Sends the accumulated selection and arguments together with the caller's projection and
        // sort order.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        // A null cursor from the resolver is returned as null instead of being wrapped.
        if (cursor == null) return null;
        return new LocaliteCursor(cursor);
    }


    /**
     * Equivalent of calling {@code query(contentResolver, null, null)}.
     */
    public LocaliteCursor query(ContentResolver contentResolver) {
        // A null projection and a null sort order request all columns in the provider's order.
        return query(contentResolver, null, null);
    }


    public LocaliteSelection id(long... value) {
        // Qualifies _id as "localite._id" and boxes the primitive longs, since the add methods
        // take an object array.
        addEquals("localite." + LocaliteColumns._ID, toObjectArray(value));
        return this;
    }


    public LocaliteSelection localiteid(Long... value) {
        addEquals(LocaliteColumns.LOCALITEID, value);
        return this;
    }

    public LocaliteSelection localiteidNot(Long... value) {
        addNotEquals(LocaliteColumns.LOCALITEID, value);
        return this;
    }

    /**
     * Takes a single primitive long, unlike the equality methods, which accept several boxed
     * values.
     */
    public LocaliteSelection localiteidGt(long value) {
        addGreaterThan(LocaliteColumns.LOCALITEID, value);
        return this;
    }

    public LocaliteSelection localiteidGtEq(long value) {
        addGreaterThanOrEquals(LocaliteColumns.LOCALITEID, value);
        return this;
    }

    public LocaliteSelection localiteidLt(long value) {
        addLessThan(LocaliteColumns.LOCALITEID, value);
        return this;
    }

    public LocaliteSelection localiteidLtEq(long value) {
        addLessThanOrEquals(LocaliteColumns.LOCALITEID, value);
        return this;
    }


    public LocaliteSelection libelle(String... value) {
        addEquals(LocaliteColumns.LIBELLE, value);
        return this;
    }

    public LocaliteSelection libelleNot(String... value) {
        addNotEquals(LocaliteColumns.LIBELLE, value);
        return this;
    }

    public LocaliteSelection libelleLike(String... value) {
        addLike(LocaliteColumns.LIBELLE, value);
        return this;
    }

    /**
     * The contains, starts-with and ends-with variants differ only in which inherited add method
     * they call.
     */
    public LocaliteSelection libelleContains(String... value) {
        addContains(LocaliteColumns.LIBELLE, value);
        return this;
    }

    public LocaliteSelection libelleStartsWith(String... value) {
        addStartsWith(LocaliteColumns.LIBELLE, value);
        return this;
    }

    public LocaliteSelection libelleEndsWith(String... value) {
        addEndsWith(LocaliteColumns.LIBELLE, value);
        return this;
    }


    /**
     * The code conditions mirror the libelle ones, applied to the code column.
     */
    public LocaliteSelection code(String... value) {
        addEquals(LocaliteColumns.CODE, value);
        return this;
    }

    public LocaliteSelection codeNot(String... value) {
        addNotEquals(LocaliteColumns.CODE, value);
        return this;
    }

    public LocaliteSelection codeLike(String... value) {
        addLike(LocaliteColumns.CODE, value);
        return this;
    }

    public LocaliteSelection codeContains(String... value) {
        addContains(LocaliteColumns.CODE, value);
        return this;
    }

    public LocaliteSelection codeStartsWith(String... value) {
        addStartsWith(LocaliteColumns.CODE, value);
        return this;
    }

    public LocaliteSelection codeEndsWith(String... value) {
        addEndsWith(LocaliteColumns.CODE, value);
        return this;
    }

}
