package com.dalsanex.mpmservices.provider.type;

import android.database.Cursor;

import com.dalsanex.mpmservices.provider.base.AbstractCursor;

/**
 * Reads the current row of the wrapped cursor by column name. Move the cursor before calling the
 * getters. Each getter returns null when the stored value is null.
 */
public class TypeCursor extends AbstractCursor implements TypeModel {
    public TypeCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Primary key.
     */
    @Override
    public long getId() {
        // The row must hold a non-null _id, because the Long read here is unboxed to long.
        return getLongOrNull(TypeColumns._ID);
    }

    /**
     * Get the {@code typeId} value.
     * Can be {@code null}.
     */
    @Override
    public Long getTypeid() {
        // typeId is read as a Long, matching putTypeid(Long) and the long bounds in TypeSelection.
        return getLongOrNull(TypeColumns.TYPEID);
    }

    /**
     * Get the {@code libelle} value.
     * Can be {@code null}.
     */
    @Override
    public String getLibelle() {
        return getStringOrNull(TypeColumns.LIBELLE);
    }

    /**
     * Get the {@code color} value.
     * Can be {@code null}.
     */
    @Override
    public String getColor() {
        return getStringOrNull(TypeColumns.COLOR);
    }

    /**
     * Get the {@code parentLibelle} value.
     * Can be {@code null}.
     */
    @Override
    public String getParentlibelle() {
        return getStringOrNull(TypeColumns.PARENTLIBELLE);
    }

    /**
     * Get the {@code parentOrder} value.
     * Can be {@code null}.
     */
    @Override
    public Integer getParentorder() {
        // The order columns are read with getIntegerOrNull, matching the Integer type they are
        // written with.
        return getIntegerOrNull(TypeColumns.PARENTORDER);
    }

    /**
     * Get the {@code parent_icon} value.
     * Can be {@code null}.
     */
    @Override
    public String getParentIcon() {
        return getStringOrNull(TypeColumns.PARENT_ICON);
    }

    /**
     * Get the {@code typeOrder} value.
     * Can be {@code null}.
     */
    @Override
    public Integer getTypeorder() {
        return getIntegerOrNull(TypeColumns.TYPEORDER);
    }

    /**
     * Get the {@code picutre} value.
     * Can be {@code null}.
     */
    @Override
    public String getPicutre() {
        // Reads the column named "picutre", spelled exactly as in TypeColumns.
        return getStringOrNull(TypeColumns.PICUTRE);
    }

    /**
     * Get the {@code description} value.
     * Can be {@code null}.
     */
    @Override
    public String getDescription() {
        return getStringOrNull(TypeColumns.DESCRIPTION);
    }
}
