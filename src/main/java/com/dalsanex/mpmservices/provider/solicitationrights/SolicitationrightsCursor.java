package com.dalsanex.mpmservices.provider.solicitationrights;

import android.database.Cursor;

import com.dalsanex.mpmservices.provider.base.AbstractCursor;

/**
 * Reads the current row of the wrapped cursor by column name. Move the cursor before calling the
 * getters.
 */
public class SolicitationrightsCursor extends AbstractCursor implements SolicitationrightsModel {
    public SolicitationrightsCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Primary key.
     */
    @Override
    public long getId() {
        // The row must hold a non-null _id, because the Long read here is unboxed to long.
        return getLongOrNull(SolicitationrightsColumns._ID);
    }

    /**
     * Get the {@code right_id} value.
     * Can be {@code null}.
     */
    @Override
    public Long getRightId() {
        // Returns null when the stored value is null.
        return getLongOrNull(SolicitationrightsColumns.RIGHT_ID);
    }

    /**
     * Get the {@code solicitation_id} value.
     * Can be {@code null}.
     */
    @Override
    public String getSolicitationId() {
        return getStringOrNull(SolicitationrightsColumns.SOLICITATION_ID);
    }
}
