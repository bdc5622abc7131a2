package com.dalsanex.mpmservices.provider.typelocality;

import android.database.Cursor;

import com.dalsanex.mpmservices.provider.base.AbstractCursor;

/**
 * Cursor wrapper for the {@code typelocality} table.
 */
@SuppressWarnings("ALL")
public class TypelocalityCursor extends AbstractCursor implements TypelocalityModel {
    public TypelocalityCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Primary key.
     */
    @Override
    public long getId() {
        // Returns a primitive, so unlike the other getters this one can never report a missing
        // value as null.
        return getLongOrNull(TypelocalityColumns._ID);
    }

    /**
     * Get the {@code typeId} value.
     */
    @Override
    public Long getTypeid() {
        // Returns a boxed Long, so check for null before unboxing.
        return getLongOrNull(TypelocalityColumns.TYPEID);
    }

    /**
     * Get the {@code localityId} value.
     */
    @Override
    public Long getLocalityid() {
        return getLongOrNull(TypelocalityColumns.LOCALITYID);
    }
}
