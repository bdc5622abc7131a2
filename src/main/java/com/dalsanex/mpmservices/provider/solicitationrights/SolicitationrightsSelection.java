/*
 * Builds a filter over the solicitationrights table by chaining column conditions, then runs it
 * through a ContentResolver and wraps the result in a SolicitationrightsCursor. Each filter method
 * passes its column name and values to a helper inherited from AbstractSelection and returns the
 * same instance, so calls can be chained before query. The query reads the selection text and
 * arguments from the inherited sel() and args().
 */
package com.dalsanex.mpmservices.provider.solicitationrights;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.dalsanex.mpmservices.provider.base.AbstractSelection;

public class SolicitationrightsSelection extends AbstractSelection<SolicitationrightsSelection> {
    @Override
    protected Uri baseUri() {
        // Hands AbstractSelection the content URI of the solicitationrights table.
        return SolicitationrightsColumns.CONTENT_URI;
    }

    /**
     * Equivalent of calling {@code query(contentResolver, projection, null)}.
     */
    public SolicitationrightsCursor query(ContentResolver contentResolver, String[] projection) {
        return query(contentResolver, projection, null);
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @param sortOrder The sort order, or null.
     * @return A {@code SolicitationrightsCursor} object, which is positioned before the first entry, or null.
     */
    public SolicitationrightsCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // The conditions added so far are read at this moment, so filters chained after this call
        // do not affect this cursor.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        // A null cursor from the resolver is returned as null rather than wrapped, so callers must
        // check for it.
        if (cursor == null) return null;
        return new SolicitationrightsCursor(cursor);
    }

    /**
     * Equivalent of calling {@code query(contentResolver, null, null)}.
     */
    public SolicitationrightsCursor query(ContentResolver contentResolver) {
        // Null projection and null sort order: every column is requested and no ordering is given.
        return query(contentResolver, null, null);
    }


    public SolicitationrightsSelection id(long... value) {
        // Only the key filter prefixes the table name, producing "solicitationrights._id". The
        // primitive long array is first converted by toObjectArray into the form addEquals takes.
        addEquals("solicitationrights." + SolicitationrightsColumns._ID, toObjectArray(value));
        return this;
    }


    public SolicitationrightsSelection rightId(Long... value) {
        // Boxed Long varargs let several values be passed in one call, for example rightId(3L,
        // 7L). The column name is used unqualified, unlike in id().
        addEquals(SolicitationrightsColumns.RIGHT_ID, value);
        return this;
    }

    public SolicitationrightsSelection rightIdNot(Long... value) {
        addNotEquals(SolicitationrightsColumns.RIGHT_ID, value);
        return this;
    }


    /**
     * Range filters take a single primitive long, so each call adds exactly one bound and null
     * cannot be passed.
     */
    public SolicitationrightsSelection rightIdGt(long value) {
        addGreaterThan(SolicitationrightsColumns.RIGHT_ID, value);
        return this;
    }

    public SolicitationrightsSelection rightIdGtEq(long value) {
        addGreaterThanOrEquals(SolicitationrightsColumns.RIGHT_ID, value);
        return this;
    }

    public SolicitationrightsSelection rightIdLt(long value) {
        addLessThan(SolicitationrightsColumns.RIGHT_ID, value);
        return this;
    }

    public SolicitationrightsSelection rightIdLtEq(long value) {
        addLessThanOrEquals(SolicitationrightsColumns.RIGHT_ID, value);
        return this;
    }

    public SolicitationrightsSelection solicitationId(String... value) {
        addEquals(SolicitationrightsColumns.SOLICITATION_ID, value);
        return this;
    }

    public SolicitationrightsSelection solicitationIdNot(String... value) {
        addNotEquals(SolicitationrightsColumns.SOLICITATION_ID, value);
        return this;
    }

    /**
     * Like, Contains, StartsWith and EndsWith each call a different inherited helper with the same
     * column and the values unchanged.
     */
    public SolicitationrightsSelection solicitationIdLike(String... value) {
        addLike(SolicitationrightsColumns.SOLICITATION_ID, value);
        return this;
    }

    public SolicitationrightsSelection solicitationIdContains(String... value) {
        addContains(SolicitationrightsColumns.SOLICITATION_ID, value);
        return this;
    }

    public SolicitationrightsSelection solicitationIdStartsWith(String... value) {
        addStartsWith(SolicitationrightsColumns.SOLICITATION_ID, value);
        return this;
    }

    public SolicitationrightsSelection solicitationIdEndsWith(String... value) {
        addEndsWith(SolicitationrightsColumns.SOLICITATION_ID, value);
        return this;
    }

}
