package com.dalsanex.mpmservices.provider.typelocality;

import android.content.ContentResolver;
import android.net.Uri;

import com.dalsanex.mpmservices.provider.base.AbstractContentValues;

/**
 * Content values wrapper for the {@code typelocality} table.
 */
public class TypelocalityContentValues extends AbstractContentValues {
    @Override
    public Uri uri() {
        return TypelocalityColumns.CONTENT_URI;
    }


    /**
     * Update row(s) using the values stored by this object and the given selection.
     *
     * @param contentResolver The content resolver to use.
     * @param where           The selection to use (can be {@code null}).
     */
    public int update(ContentResolver contentResolver, TypelocalitySelection where) {
        // A null where sends no selection and no arguments, so every row under CONTENT_URI is
        // updated. Returns the number of rows changed.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }

    /**
     * A null value is stored as SQL NULL, so this has the same effect as putTypeidNull().
     */
    public TypelocalityContentValues putTypeid(Long value) {
        mContentValues.put(TypelocalityColumns.TYPEID, value);
        return this;
    }

    public TypelocalityContentValues putTypeidNull() {
        mContentValues.putNull(TypelocalityColumns.TYPEID);
        return this;
    }

    public TypelocalityContentValues putLocalityid(Long value) {
        mContentValues.put(TypelocalityColumns.LOCALITYID, value);
        return this;
    }

    public TypelocalityContentValues putLocalityidNull() {
        mContentValues.putNull(TypelocalityColumns.LOCALITYID);
        return this;
    }
}
