package com.dalsanex.mpmservices.provider.base;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

/**
 * An abstract class having base properties and methods for Builders to extend.
 */
@SuppressWarnings("unused")
public abstract class AbstractContentValues {
    /**
     * One ContentValues per builder, kept across calls, so values put once go into every later
     * insert or update.
     */
    protected final ContentValues mContentValues = new ContentValues();

    public abstract Uri uri();

    /**
     * Insert the contents of this ContentValues into the database.
     *
     * @param contentResolver The content resolver to use.
     */
    public Uri insert(ContentResolver contentResolver) {
        return contentResolver.insert(uri(), values());
    }

    /**
     * Get the {@code ContentValues} backing this {@code AbstractContentValues}.
     */
    public ContentValues values() {
        // Returns the backing object itself, not a copy.
        return mContentValues;
    }

}
