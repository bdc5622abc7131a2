package com.dalsanex.mpmservices.provider.additionalfieldvalue;

import android.content.ContentResolver;
import android.net.Uri;

import com.dalsanex.mpmservices.provider.base.AbstractContentValues;

/**
 * Content values wrapper for the {@code additionalfieldvalue} table.
 */
public class AdditionalfieldvalueContentValues extends AbstractContentValues {
    @Override
    public Uri uri() {
        return AdditionalfieldvalueColumns.CONTENT_URI;
    }

    /**
     * Update row(s) using the values stored by this object and the given selection.
     *
     * @param contentResolver The content resolver to use.
     * @param where The selection to use (can be null).
     */
    public int update(ContentResolver contentResolver, AdditionalfieldvalueSelection where) {
        // A null where sends null selection and args, so no row filter reaches the provider.
        // Returns the row count the provider reports.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }


    /**
     * A null argument stores an explicit NULL, the same as putAfIdNull. A later put for the same
     * column replaces the earlier one.
     */
    public AdditionalfieldvalueContentValues putAfId(Long value) {
        mContentValues.put(AdditionalfieldvalueColumns.AF_ID, value);
        return this;
    }

    public AdditionalfieldvalueContentValues putAfIdNull() {
        mContentValues.putNull(AdditionalfieldvalueColumns.AF_ID);
        return this;
    }

    public AdditionalfieldvalueContentValues putValue(String value) {
        mContentValues.put(AdditionalfieldvalueColumns.VALUE, value);
        return this;
    }

    public AdditionalfieldvalueContentValues putValueNull() {
        mContentValues.putNull(AdditionalfieldvalueColumns.VALUE);
        return this;
    }

    /**
     * solicitation_id is stored as a String, unlike the numeric af_id.
     */
    public AdditionalfieldvalueContentValues putSolicitationId(String value) {
        mContentValues.put(AdditionalfieldvalueColumns.SOLICITATION_ID, value);
        return this;
    }

    public AdditionalfieldvalueContentValues putSolicitationIdNull() {
        mContentValues.putNull(AdditionalfieldvalueColumns.SOLICITATION_ID);
        return this;
    }
}
