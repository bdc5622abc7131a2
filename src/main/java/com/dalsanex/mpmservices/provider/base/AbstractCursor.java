/*
 * Reads typed values from the wrapped cursor's current row by column name, for subclasses that
 * expose one getter per column. Each helper finds the column with getColumnIndexOrThrow, so an
 * unknown name throws IllegalArgumentException. It tests isNull before reading, because getInt or
 * getLong alone would turn NULL into 0.
 */
package com.dalsanex.mpmservices.provider.base;

import android.database.Cursor;
import android.database.CursorWrapper;

import java.util.Date;

/**
 * Base cursor wrapper: typed getters by column name, each null when the column holds NULL.
 */
public abstract class AbstractCursor extends CursorWrapper {

    public AbstractCursor(Cursor cursor) {
        super(cursor);
    }

    public abstract long getId();

    protected String getStringOrNull(String colName) {
        int index = getColumnIndexOrThrow(colName);
        return isNull(index) ? null : getString(index);
    }

    protected Integer getIntegerOrNull(String colName) {
        int index = getColumnIndexOrThrow(colName);
        return isNull(index) ? null : getInt(index);
    }

    protected Long getLongOrNull(String colName) {
        int index = getColumnIndexOrThrow(colName);
        return isNull(index) ? null : getLong(index);
    }

    protected Double getDoubleOrNull(String colName) {
        int index = getColumnIndexOrThrow(colName);
        return isNull(index) ? null : getDouble(index);
    }

    protected Boolean getBooleanOrNull(String colName) {
        int index = getColumnIndexOrThrow(colName);
        // The value is stored as an integer: 0 reads as false and any other value as true,
        // matching the 1/0 that AbstractSelection writes for Boolean arguments.
        return isNull(index) ? null : getInt(index) != 0;
    }

    protected Date getDateOrNull(String colName) {
        int index = getColumnIndexOrThrow(colName);
        return isNull(index) ? null : new Date(getLong(index));
    }
}
