package com.dalsanex.mpmservices.provider.comments;

import android.database.Cursor;

import com.dalsanex.mpmservices.provider.base.AbstractCursor;

/**
 * Cursor wrapper for the {@code comments} table.
 */
public class CommentsCursor extends AbstractCursor implements CommentsModel {
    public CommentsCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Primary key
     Cannot be {@code null}.
     */
    public long getId() {
        // The nullable Long is unboxed here, so a null _id throws NullPointerException.
        return getLongOrNull(CommentsColumns._ID);
    }

    /**
     * Can be {@code null}.
     */
    public Long getCommentId() {
        // Boxed Long that may be null; check before unboxing.
        return getLongOrNull(CommentsColumns.COMMENT_ID);
    }

    /**
     * Can be {@code null}.
     */
    public String getTexte() {
        return getStringOrNull(CommentsColumns.TEXTE);
    }

    /**
     * Can be {@code null}.
     */
    public String getSolicitationId() {
        return getStringOrNull(CommentsColumns.SOLICITATION_ID);
    }
}
