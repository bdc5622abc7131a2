package com.dalsanex.mpmservices.provider.solicitationrights;

import android.content.ContentResolver;
import android.net.Uri;

import com.dalsanex.mpmservices.provider.base.AbstractContentValues;

/**
 * Builds the column values for an insert or update on solicitationrights. Each put returns this so
 * calls can be chained.
 */
public class SolicitationrightsContentValues extends AbstractContentValues {
    @Override
    public Uri uri() {
        return SolicitationrightsColumns.CONTENT_URI;
    }


    /**
     * Updates rows in the database. The configured values will be used to update the rows that matches the provided
     * selection.
     *
     * @param contentResolver The content resolver to use.
     * @param where The reusable selection to match rows to update. Can be <code>null</code> to match all rows.
     * @return The number of rows affected.
     */
    public int update(ContentResolver contentResolver, SolicitationrightsSelection where) {
        // When where is null, both the selection and its arguments are null, so every row in the
        // table is updated.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }

    /**
     * right_id is stored as a Long. Putting the same column again replaces the earlier value,
     * because ContentValues keys by column name.
     */
    public SolicitationrightsContentValues putRightId(Long value) {
        mContentValues.put(SolicitationrightsColumns.RIGHT_ID, value);
        return this;
    }

    public SolicitationrightsContentValues putRightIdNull() {
        mContentValues.putNull(SolicitationrightsColumns.RIGHT_ID);
        return this;
    }

    /**
     * solicitation_id is a String column, unlike the numeric right_id.
     */
    public SolicitationrightsContentValues putSolicitationId(String value) {
        mContentValues.put(SolicitationrightsColumns.SOLICITATION_ID, value);
        return this;
    }

    public SolicitationrightsContentValues putSolicitationIdNull() {
        mContentValues.putNull(SolicitationrightsColumns.SOLICITATION_ID);
        return this;
    }

}
