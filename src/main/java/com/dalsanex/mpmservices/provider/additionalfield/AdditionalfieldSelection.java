/*
 * Builds a filter on the additionalfield table and runs it through a ContentResolver. Each filter
 * method hands a column and the given value or values to one of AbstractSelection's add helpers
 * and returns this, so filters chain; sel() and args() then yield the clause and its arguments.
 * query sends uri(), the chosen projection and an optional sort order to the resolver, and wraps
 * the resulting cursor in an AdditionalfieldCursor. Filters must be added before query is called,
 * since query reads sel() and args() at that moment.
 */
package com.dalsanex.mpmservices.provider.additionalfield;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.dalsanex.mpmservices.provider.base.AbstractSelection;

/**
 * Selection for the {@code additionalfield} table.
 */
public class AdditionalfieldSelection extends AbstractSelection<AdditionalfieldSelection> {
    /**
     * Supplies the table URI to the base class; it is the same CONTENT_URI that
     * AdditionalfieldContentValues targets.
     */
    @Override
    protected Uri baseUri() {
        return AdditionalfieldColumns.CONTENT_URI;
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @return A {@code AdditionalfieldCursor} object, which is positioned before the first entry, or null.
     */
    public AdditionalfieldCursor query(ContentResolver contentResolver, String[] projection) {
        // A null sort order leaves the order to the provider.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), null);
        // The resolver returns null when, for example, no provider is found for the URI; that null
        // is passed on rather than wrapped, so callers must check it.
        if (cursor == null) return null;
        return new AdditionalfieldCursor(cursor);
    }
    
    /**
     * Equivalent of calling {@code query(contentResolver, projection)} with a {@code null} projection.
     * Please note that this is probably inefficient.
     */
    public AdditionalfieldCursor query(ContentResolver contentResolver) {
        // Calls the three-argument form with a null projection, so every column is returned, and
        // with a null order.
        return query(contentResolver, null, null);
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @return A {@code AdditionalfieldCursor} object, which is positioned before the first entry, or null.
     */
    public AdditionalfieldCursor query(ContentResolver contentResolver, String[] projection, String order) {
        // order is passed as the ORDER BY text, e.g. AdditionalfieldColumns.ORDRE to sort by
        // ordre, or AdditionalfieldColumns.DEFAULT_ORDER to sort by _id.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), order);
        if (cursor == null) return null;
        return new AdditionalfieldCursor(cursor);
    }

    /**
     * The _id column is prefixed with the table name, unlike the other filters, so it cannot be
     * confused with another table's _id in the provider's query. toObjectArray boxes the primitive
     * long varargs into the object array that addEquals takes.
     */
    public AdditionalfieldSelection id(long... value) {
        addEquals("additionalfield." + AdditionalfieldColumns._ID, toObjectArray(value));
        return this;
    }

    /**
     * Equality filters take boxed varargs, so several values, or null, can be passed in one call;
     * the range filters below take a single primitive value.
     */
    public AdditionalfieldSelection typeId(Long... value) {
        addEquals(AdditionalfieldColumns.TYPE_ID, value);
        return this;
    }

    public AdditionalfieldSelection typeIdNot(Long... value) {
        addNotEquals(AdditionalfieldColumns.TYPE_ID, value);
        return this;
    }

    /**
     * Strict comparison: typeIdGt(5) excludes type_id 5, while typeIdGtEq(5) includes it.
     */
    public AdditionalfieldSelection typeIdGt(long value) {
        addGreaterThan(AdditionalfieldColumns.TYPE_ID, value);
        return this;
    }

    public AdditionalfieldSelection typeIdGtEq(long value) {
        addGreaterThanOrEquals(AdditionalfieldColumns.TYPE_ID, value);
        return this;
    }

    public AdditionalfieldSelection typeIdLt(long value) {
        addLessThan(AdditionalfieldColumns.TYPE_ID, value);
        return this;
    }

    public AdditionalfieldSelection typeIdLtEq(long value) {
        addLessThanOrEquals(AdditionalfieldColumns.TYPE_ID, value);
        return this;
    }

    public AdditionalfieldSelection afId(Long... value) {
        addEquals(AdditionalfieldColumns.AF_ID, value);
        return this;
    }

    public AdditionalfieldSelection afIdNot(Long... value) {
        addNotEquals(AdditionalfieldColumns.AF_ID, value);
        return this;
    }

    public AdditionalfieldSelection afIdGt(long value) {
        addGreaterThan(AdditionalfieldColumns.AF_ID, value);
        return this;
    }

    public AdditionalfieldSelection afIdGtEq(long value) {
        addGreaterThanOrEquals(AdditionalfieldColumns.AF_ID, value);
        return this;
    }

    public AdditionalfieldSelection afIdLt(long value) {
        addLessThan(AdditionalfieldColumns.AF_ID, value);
        return this;
    }

    public AdditionalfieldSelection afIdLtEq(long value) {
        addLessThanOrEquals(AdditionalfieldColumns.AF_ID, value);
        return this;
    }

    public AdditionalfieldSelection libelle(String... value) {
        addEquals(AdditionalfieldColumns.LIBELLE, value);
        return this;
    }

    public AdditionalfieldSelection libelleNot(String... value) {
        addNotEquals(AdditionalfieldColumns.LIBELLE, value);
        return this;
    }

    /**
     * The text filters hand their values to addLike, addContains, addStartsWith or addEndsWith;
     * the same six forms repeat below for format and defaultValue.
     */
    public AdditionalfieldSelection libelleLike(String... value) {
        addLike(AdditionalfieldColumns.LIBELLE, value);
        return this;
    }

    public AdditionalfieldSelection libelleContains(String... value) {
        addContains(AdditionalfieldColumns.LIBELLE, value);
        return this;
    }

    public AdditionalfieldSelection libelleStartsWith(String... value) {
        addStartsWith(AdditionalfieldColumns.LIBELLE, value);
        return this;
    }

    public AdditionalfieldSelection libelleEndsWith(String... value) {
        addEndsWith(AdditionalfieldColumns.LIBELLE, value);
        return this;
    }

    public AdditionalfieldSelection format(String... value) {
        addEquals(AdditionalfieldColumns.FORMAT, value);
        return this;
    }

    public AdditionalfieldSelection formatNot(String... value) {
        addNotEquals(AdditionalfieldColumns.FORMAT, value);
        return this;
    }

    public AdditionalfieldSelection formatLike(String... value) {
        addLike(AdditionalfieldColumns.FORMAT, value);
        return this;
    }

    public AdditionalfieldSelection formatContains(String... value) {
        addContains(AdditionalfieldColumns.FORMAT, value);
        return this;
    }

    public AdditionalfieldSelection formatStartsWith(String... value) {
        addStartsWith(AdditionalfieldColumns.FORMAT, value);
        return this;
    }

    public AdditionalfieldSelection formatEndsWith(String... value) {
        addEndsWith(AdditionalfieldColumns.FORMAT, value);
        return this;
    }

    /**
     * ordre filters use Integer and int rather than Long and long, matching the Integer values
     * putOrdre writes.
     */
    public AdditionalfieldSelection ordre(Integer... value) {
        addEquals(AdditionalfieldColumns.ORDRE, value);
        return this;
    }

    public AdditionalfieldSelection ordreNot(Integer... value) {
        addNotEquals(AdditionalfieldColumns.ORDRE, value);
        return this;
    }

    public AdditionalfieldSelection ordreGt(int value) {
        addGreaterThan(AdditionalfieldColumns.ORDRE, value);
        return this;
    }

    public AdditionalfieldSelection ordreGtEq(int value) {
        addGreaterThanOrEquals(AdditionalfieldColumns.ORDRE, value);
        return this;
    }

    public AdditionalfieldSelection ordreLt(int value) {
        addLessThan(AdditionalfieldColumns.ORDRE, value);
        return this;
    }

    public AdditionalfieldSelection ordreLtEq(int value) {
        addLessThanOrEquals(AdditionalfieldColumns.ORDRE, value);
        return this;
    }

    public AdditionalfieldSelection defaultvalue(String... value) {
        addEquals(AdditionalfieldColumns.DEFAULTVALUE, value);
        return this;
    }

    public AdditionalfieldSelection defaultvalueNot(String... value) {
        addNotEquals(AdditionalfieldColumns.DEFAULTVALUE, value);
        return this;
    }

    public AdditionalfieldSelection defaultvalueLike(String... value) {
        addLike(AdditionalfieldColumns.DEFAULTVALUE, value);
        return this;
    }

    public AdditionalfieldSelection defaultvalueContains(String... value) {
        addContains(AdditionalfieldColumns.DEFAULTVALUE, value);
        return this;
    }

    public AdditionalfieldSelection defaultvalueStartsWith(String... value) {
        addStartsWith(AdditionalfieldColumns.DEFAULTVALUE, value);
        return this;
    }

    public AdditionalfieldSelection defaultvalueEndsWith(String... value) {
        addEndsWith(AdditionalfieldColumns.DEFAULTVALUE, value);
        return this;
    }

    /**
     * putRequis stores requis as 0 or 1. These filters pass Boolean values to the base helpers,
     * which decide how they are compared with that integer column.
     */
    public AdditionalfieldSelection requis(Boolean... value) {
        addEquals(AdditionalfieldColumns.REQUIS, value);
        return this;
    }

    public AdditionalfieldSelection requisNot(Boolean... value) {
        addNotEquals(AdditionalfieldColumns.REQUIS, value);
        return this;
    }

    /**
     * Range comparisons on requis have only the two stored values 0 and 1 to compare against.
     */
    public AdditionalfieldSelection requisGt(boolean value) {
        addGreaterThan(AdditionalfieldColumns.REQUIS, value);
        return this;
    }

    public AdditionalfieldSelection requisGtEq(boolean value) {
        addGreaterThanOrEquals(AdditionalfieldColumns.REQUIS, value);
        return this;
    }

    public AdditionalfieldSelection requisLt(boolean value) {
        addLessThan(AdditionalfieldColumns.REQUIS, value);
        return this;
    }

    public AdditionalfieldSelection requisLtEq(boolean value) {
        addLessThanOrEquals(AdditionalfieldColumns.REQUIS, value);
        return this;
    }

}
