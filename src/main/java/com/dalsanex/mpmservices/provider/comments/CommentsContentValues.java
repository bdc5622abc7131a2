package com.dalsanex.mpmservices.provider.comments;

import android.content.ContentResolver;
import android.net.Uri;

import com.dalsanex.mpmservices.provider.base.AbstractContentValues;

/**
 * Content values wrapper for the {@code comments} table.
 */
public class CommentsContentValues extends AbstractContentValues {
    @Override
    public Uri uri() {
        return CommentsColumns.CONTENT_URI;
    }

    /**
     * Update row(s) using the values stored by this object and the given selection.
     *
     * @param contentResolver The content resolver to use.
     * @param where The selection to use (can be null).
     */
    public int update(ContentResolver contentResolver, CommentsSelection where) {
        // A null where sends null selection and args, so no row filter reaches the provider.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }


    /**
     * A null argument stores an explicit NULL, the same as putCommentIdNull. A later put for a
     * column replaces the earlier one.
     */
    public CommentsContentValues putCommentId(Long value) {
        mContentValues.put(CommentsColumns.COMMENT_ID, value);
        return this;
    }

    public CommentsContentValues putCommentIdNull() {
        mContentValues.putNull(CommentsColumns.COMMENT_ID);
        return this;
    }

    public CommentsContentValues putTexte(String value) {
        mContentValues.put(CommentsColumns.TEXTE, value);
        return this;
    }

    public CommentsContentValues putTexteNull() {
        mContentValues.putNull(CommentsColumns.TEXTE);
        return this;
    }

    /**
     * solicitation_id is a String here, as in additionalfieldvalue.
     */
    public CommentsContentValues putSolicitationId(String value) {
        mContentValues.put(CommentsColumns.SOLICITATION_ID, value);
        return this;
    }

    public CommentsContentValues putSolicitationIdNull() {
        mContentValues.putNull(CommentsColumns.SOLICITATION_ID);
        return this;
    }
}
