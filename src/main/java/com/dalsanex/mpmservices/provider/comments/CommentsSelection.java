package com.dalsanex.mpmservices.provider.comments;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.dalsanex.mpmservices.provider.base.AbstractSelection;

/**
 * Selection for the {@code comments} table.
 */
public class CommentsSelection extends AbstractSelection<CommentsSelection> {
    @Override
    protected Uri baseUri() {
        return CommentsColumns.CONTENT_URI;
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @param sortOrder How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself). Passing null will use the default sort order, which may be unordered.
     * @return A {@code CommentsCursor} object, which is positioned before the first entry, or null.
     */
    public CommentsCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // The where clause and its arguments come from the conditions added through the filter
        // methods on this object.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        // The provider may return null. It is passed through unwrapped, so callers must check
        // before use.
        if (cursor == null) return null;
        return new CommentsCursor(cursor);
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @return A {@code CommentsCursor} object, which is positioned before the first entry, or null.
     */
    public CommentsCursor query(ContentResolver contentResolver, String[] projection) {
        // A null sortOrder leaves ordering to the provider. CommentsColumns.DEFAULT_ORDER gives a
        // stable order by _id.
        return query(contentResolver, projection, null);
    }

    /**
     * Query the given content resolver using this selection.
     * Equivalent to {@code query(contentResolver, null)} (all columns, arbitrary order).
     *
     * @param contentResolver The content resolver to query.
     * @return A {@code CommentsCursor} object, which is positioned before the first entry, or null.
     */
    public CommentsCursor query(ContentResolver contentResolver) {
        return query(contentResolver, null);
    }


    /**
     * Every filter returns this, so calls chain on one selection object.
     */
    public CommentsSelection id(long... value) {
        // Only _id is qualified with the table name, which keeps it unambiguous in joins. The
        // primitive long array is boxed first, like the Long arrays the other equality filters
        // pass.
        addEquals("comments." + CommentsColumns._ID, toObjectArray(value));
        return this;
    }

    public CommentsSelection commentId(Long... value) {
        // Takes boxed Long values, which may include null. The range filters below take a
        // primitive long and accept no null.
        addEquals(CommentsColumns.COMMENT_ID, value);
        return this;
    }

    public CommentsSelection commentIdNot(Long... value) {
        addNotEquals(CommentsColumns.COMMENT_ID, value);
        return this;
    }

    public CommentsSelection commentIdGt(long value) {
        // Range filters exist only for the numeric comment_id. texte and solicitation_id get
        // pattern filters instead.
        addGreaterThan(CommentsColumns.COMMENT_ID, value);
        return this;
    }

    public CommentsSelection commentIdGtEq(long value) {
        addGreaterThanOrEquals(CommentsColumns.COMMENT_ID, value);
        return this;
    }

    public CommentsSelection commentIdLt(long value) {
        addLessThan(CommentsColumns.COMMENT_ID, value);
        return this;
    }

    public CommentsSelection commentIdLtEq(long value) {
        addLessThanOrEquals(CommentsColumns.COMMENT_ID, value);
        return this;
    }

    public CommentsSelection texte(String... value) {
        addEquals(CommentsColumns.TEXTE, value);
        return this;
    }

    public CommentsSelection texteNot(String... value) {
        addNotEquals(CommentsColumns.TEXTE, value);
        return this;
    }

    public CommentsSelection texteLike(String... value) {
        addLike(CommentsColumns.TEXTE, value);
        return this;
    }

    public CommentsSelection texteContains(String... value) {
        addContains(CommentsColumns.TEXTE, value);
        return this;
    }

    public CommentsSelection texteStartsWith(String... value) {
        addStartsWith(CommentsColumns.TEXTE, value);
        return this;
    }

    public CommentsSelection texteEndsWith(String... value) {
        addEndsWith(CommentsColumns.TEXTE, value);
        return this;
    }

    /**
     * solicitation_id is matched as text, so pass the id as a String.
     */
    public CommentsSelection solicitationId(String... value) {
        addEquals(CommentsColumns.SOLICITATION_ID, value);
        return this;
    }

    public CommentsSelection solicitationIdNot(String... value) {
        addNotEquals(CommentsColumns.SOLICITATION_ID, value);
        return this;
    }

    public CommentsSelection solicitationIdLike(String... value) {
        addLike(CommentsColumns.SOLICITATION_ID, value);
        return this;
    }

    public CommentsSelection solicitationIdContains(String... value) {
        addContains(CommentsColumns.SOLICITATION_ID, value);
        return this;
    }

    public CommentsSelection solicitationIdStartsWith(String... value) {
        addStartsWith(CommentsColumns.SOLICITATION_ID, value);
        return this;
    }

    public CommentsSelection solicitationIdEndsWith(String... value) {
        addEndsWith(CommentsColumns.SOLICITATION_ID, value);
        return this;
    }
}
