package com.dalsanex.mpmservices.provider.typelocality;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.dalsanex.mpmservices.provider.base.AbstractSelection;

/**
 * Selection for the {@code typelocality} table.
 */
public class TypelocalitySelection extends AbstractSelection<TypelocalitySelection> {
    @Override
    protected Uri baseUri() {
        return TypelocalityColumns.CONTENT_URI;
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection      A list of which columns to return. Passing null will return all columns.
     * @return A {@code TypelocalityCursor} object, which is positioned before the first entry, or null.
     */
    public TypelocalityCursor query(ContentResolver contentResolver, String[] projection) {
        return query(contentResolver, projection, null);
    }

    /**
     * Query the given content resolver using this selection and the given sort order.
     *
     * @param contentResolver The content resolver to query.
     * @param projection      A list of which columns to return. Passing null will return all columns.
     * @param sortOrder       How to order the rows (can be {@code null}).
     * @return A {@code TypelocalityCursor} object, which is positioned before the first entry, or null.
     */
    public TypelocalityCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // The selection and its arguments come from the conditions added so far. A null sortOrder
        // leaves row order to the provider. If the resolver yields no cursor, this returns null
        // instead of a wrapper, so callers must null-check. A non-null result belongs to the
        // caller, who must close it.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        if (cursor == null) return null;
        return new TypelocalityCursor(cursor);
    }

    /**
     * Equivalent of calling {@code query(contentResolver, projection)} with {@code projection = null}.
     * <p>
     * Prefer passing a projection to get better performance.
     */
    public TypelocalityCursor query(ContentResolver contentResolver) {
        // A null projection asks the provider for every column.
        return query(contentResolver, null, null);
    }

    public TypelocalitySelection id(long... value) {
        // _id is qualified with the table name so the condition stays unambiguous in joined
        // queries, unlike the bare typeId and localityId conditions. The primitive varargs are
        // boxed because addEquals takes objects.
        addEquals("typelocality." + TypelocalityColumns._ID, toObjectArray(value));
        return this;
    }

    /**
     * Boxed varargs allow null elements. How nulls and multiple values combine is decided by
     * addEquals.
     */
    public TypelocalitySelection typeid(Long... value) {
        addEquals(TypelocalityColumns.TYPEID, value);
        return this;
    }

    public TypelocalitySelection typeidNot(Long... value) {
        addNotEquals(TypelocalityColumns.TYPEID, value);
        return this;
    }

    /**
     * Range bounds are primitive, so a bound can never be null.
     */
    public TypelocalitySelection typeidGt(long value) {
        addGreaterThan(TypelocalityColumns.TYPEID, value);
        return this;
    }

    public TypelocalitySelection typeidGtEq(long value) {
        addGreaterThanOrEquals(TypelocalityColumns.TYPEID, value);
        return this;
    }

    public TypelocalitySelection typeidLt(long value) {
        addLessThan(TypelocalityColumns.TYPEID, value);
        return this;
    }

    public TypelocalitySelection typeidLtEq(long value) {
        addLessThanOrEquals(TypelocalityColumns.TYPEID, value);
        return this;
    }

    /**
     * Takes the same conditions as typeid, applied to localityId.
     */
    public TypelocalitySelection localityid(Long... value) {
        addEquals(TypelocalityColumns.LOCALITYID, value);
        return this;
    }

    public TypelocalitySelection localityidNot(Long... value) {
        addNotEquals(TypelocalityColumns.LOCALITYID, value);
        return this;
    }

    public TypelocalitySelection localityidGt(long value) {
        addGreaterThan(TypelocalityColumns.LOCALITYID, value);
        return this;
    }

    public TypelocalitySelection localityidGtEq(long value) {
        addGreaterThanOrEquals(TypelocalityColumns.LOCALITYID, value);
        return this;
    }

    public TypelocalitySelection localityidLt(long value) {
        addLessThan(TypelocalityColumns.LOCALITYID, value);
        return this;
    }

    public TypelocalitySelection localityidLtEq(long value) {
        addLessThanOrEquals(TypelocalityColumns.LOCALITYID, value);
        return this;
    }
}
