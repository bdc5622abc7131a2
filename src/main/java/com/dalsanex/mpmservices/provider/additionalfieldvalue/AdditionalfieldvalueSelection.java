package com.dalsanex.mpmservices.provider.additionalfieldvalue;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.dalsanex.mpmservices.provider.base.AbstractSelection;

/**
 * Selection for the {@code additionalfieldvalue} table.
 */
public class AdditionalfieldvalueSelection extends AbstractSelection<AdditionalfieldvalueSelection> {
    @Override
    protected Uri baseUri() {
        return AdditionalfieldvalueColumns.CONTENT_URI;
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @param sortOrder How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself). Passing null will use the default sort order, which may be unordered.
     * @return A {@code AdditionalfieldvalueCursor} object, which is positioned before the first entry, or null.
     */
    public AdditionalfieldvalueCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // The where clause and its arguments come from the conditions added through the filter
        // methods on this object.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        // The provider may return null. It is passed through unwrapped, so callers must check
        // before use.
        if (cursor == null) return null;
        return new AdditionalfieldvalueCursor(cursor);
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @return A {@code AdditionalfieldvalueCursor} object, which is positioned before the first entry, or null.
     */
    public AdditionalfieldvalueCursor query(ContentResolver contentResolver, String[] projection) {
        // A null sortOrder leaves ordering to the provider. DEFAULT_ORDER in
        // AdditionalfieldvalueColumns gives a stable order by _id.
        return query(contentResolver, projection, null);
    }

    /**
     * Query the given content resolver using this selection.
     * Equivalent to {@code query(contentResolver, null)} (all columns, arbitrary order).
     *
     * @param contentResolver The content resolver to query.
     * @return A {@code AdditionalfieldvalueCursor} object, which is positioned before the first entry, or null.
     */
    public AdditionalfieldvalueCursor query(ContentResolver contentResolver) {
        return query(contentResolver, null);
    }


    /**
     * Every filter returns this, so calls chain on one selection object.
     */
    public AdditionalfieldvalueSelection id(long... value) {
        // Only _id is qualified with the table name, which keeps it unambiguous in joins. The
        // primitive long array is boxed first, like the Long arrays the other equality filters
        // pass.
        addEquals("additionalfieldvalue." + AdditionalfieldvalueColumns._ID, toObjectArray(value));
        return this;
    }

    public AdditionalfieldvalueSelection afId(Long... value) {
        // Takes boxed Long values, which may include null. The range filters below take a
        // primitive long and accept no null.
        addEquals(AdditionalfieldvalueColumns.AF_ID, value);
        return this;
    }

    public AdditionalfieldvalueSelection afIdNot(Long... value) {
        addNotEquals(AdditionalfieldvalueColumns.AF_ID, value);
        return this;
    }

    public AdditionalfieldvalueSelection afIdGt(long value) {
        // Range filters exist only for the numeric af_id. value and solicitation_id are Strings
        // and get pattern filters instead.
        addGreaterThan(AdditionalfieldvalueColumns.AF_ID, value);
        return this;
    }

    public AdditionalfieldvalueSelection afIdGtEq(long value) {
        addGreaterThanOrEquals(AdditionalfieldvalueColumns.AF_ID, value);
        return this;
    }

    public AdditionalfieldvalueSelection afIdLt(long value) {
        addLessThan(AdditionalfieldvalueColumns.AF_ID, value);
        return this;
    }

    public AdditionalfieldvalueSelection afIdLtEq(long value) {
        addLessThanOrEquals(AdditionalfieldvalueColumns.AF_ID, value);
        return this;
    }

    public AdditionalfieldvalueSelection value(String... value) {
        addEquals(AdditionalfieldvalueColumns.VALUE, value);
        return this;
    }

    public AdditionalfieldvalueSelection valueNot(String... value) {
        addNotEquals(AdditionalfieldvalueColumns.VALUE, value);
        return this;
    }

    public AdditionalfieldvalueSelection valueLike(String... value) {
        addLike(AdditionalfieldvalueColumns.VALUE, value);
        return this;
    }

    public AdditionalfieldvalueSelection valueContains(String... value) {
        addContains(AdditionalfieldvalueColumns.VALUE, value);
        return this;
    }

    public AdditionalfieldvalueSelection valueStartsWith(String... value) {
        addStartsWith(AdditionalfieldvalueColumns.VALUE, value);
        return this;
    }

    public AdditionalfieldvalueSelection valueEndsWith(String... value) {
        addEndsWith(AdditionalfieldvalueColumns.VALUE, value);
        return this;
    }

    /**
     * solicitation_id is filtered as text, though af_id in the same table is a number, so pass the
     * id as a String.
     */
    public AdditionalfieldvalueSelection solicitationId(String... value) {
        addEquals(AdditionalfieldvalueColumns.SOLICITATION_ID, value);
        return this;
    }

    public AdditionalfieldvalueSelection solicitationIdNot(String... value) {
        addNotEquals(AdditionalfieldvalueColumns.SOLICITATION_ID, value);
        return this;
    }

    public AdditionalfieldvalueSelection solicitationIdLike(String... value) {
        addLike(AdditionalfieldvalueColumns.SOLICITATION_ID, value);
        return this;
    }

    public AdditionalfieldvalueSelection solicitationIdContains(String... value) {
        addContains(AdditionalfieldvalueColumns.SOLICITATION_ID, value);
        return this;
    }

    public AdditionalfieldvalueSelection solicitationIdStartsWith(String... value) {
        addStartsWith(AdditionalfieldvalueColumns.SOLICITATION_ID, value);
        return this;
    }

    public AdditionalfieldvalueSelection solicitationIdEndsWith(String... value) {
        addEndsWith(AdditionalfieldvalueColumns.SOLICITATION_ID, value);
        return this;
    }
}
