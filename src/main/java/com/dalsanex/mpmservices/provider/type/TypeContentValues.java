/*
 * Collects column values for the type table and applies them through a ContentResolver update.
 * Each put method writes one column into the inherited mContentValues and returns the same
 * instance, so calls chain. The update method sends the collected values to the URI from uri(),
 * together with the selection text and arguments of an optional TypeSelection.
 */
package com.dalsanex.mpmservices.provider.type;

import android.content.ContentResolver;
import android.net.Uri;

import com.dalsanex.mpmservices.provider.base.AbstractContentValues;

public class TypeContentValues extends AbstractContentValues {
    @Override
    public Uri uri() {
        // The same URI that TypeSelection queries, so the values and the selection target one
        // table.
        return TypeColumns.CONTENT_URI;
    }


    /**
     * Updates rows in the database. The configured values will be used to update the rows that matches the provided
     * selection.
     *
     * @param contentResolver The content resolver to use.
     * @param where The reusable selection to match rows to update. Can be <code>null</code> to match all rows.
     * @return The number of rows affected.
     */
    public int update(ContentResolver contentResolver, TypeSelection where) {
        // The selection text and its arguments are both taken from the one TypeSelection. With a
        // null one, both are passed as null together.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }

    public TypeContentValues putTypeid(Long value) {
        // ContentValues keeps one value per key, so a later put for typeId replaces an earlier
        // one. Passing null stores a null value, just as putTypeidNull does.
        mContentValues.put(TypeColumns.TYPEID, value);
        return this;
    }

    public TypeContentValues putTypeidNull() {
        mContentValues.putNull(TypeColumns.TYPEID);
        return this;
    }

    public TypeContentValues putLibelle(String value) {
        mContentValues.put(TypeColumns.LIBELLE, value);
        return this;
    }

    public TypeContentValues putLibelleNull() {
        mContentValues.putNull(TypeColumns.LIBELLE);
        return this;
    }

    public TypeContentValues putColor(String value) {
        mContentValues.put(TypeColumns.COLOR, value);
        return this;
    }

    public TypeContentValues putColorNull() {
        mContentValues.putNull(TypeColumns.COLOR);
        return this;
    }

    public TypeContentValues putParentlibelle(String value) {
        mContentValues.put(TypeColumns.PARENTLIBELLE, value);
        return this;
    }

    public TypeContentValues putParentlibelleNull() {
        mContentValues.putNull(TypeColumns.PARENTLIBELLE);
        return this;
    }

    public TypeContentValues putParentorder(Integer value) {
        // The order columns take Integer while typeId takes Long, matching the getters in
        // TypeCursor.
        mContentValues.put(TypeColumns.PARENTORDER, value);
        return this;
    }

    public TypeContentValues putParentorderNull() {
        mContentValues.putNull(TypeColumns.PARENTORDER);
        return this;
    }

    public TypeContentValues putParentIcon(String value) {
        mContentValues.put(TypeColumns.PARENT_ICON, value);
        return this;
    }

    public TypeContentValues putParentIconNull() {
        mContentValues.putNull(TypeColumns.PARENT_ICON);
        return this;
    }

    public TypeContentValues putTypeorder(Integer value) {
        mContentValues.put(TypeColumns.TYPEORDER, value);
        return this;
    }

    public TypeContentValues putTypeorderNull() {
        mContentValues.putNull(TypeColumns.TYPEORDER);
        return this;
    }

    public TypeContentValues putPicutre(String value) {
        // Writes the column spelled "picutre", the name TypeColumns defines.
        mContentValues.put(TypeColumns.PICUTRE, value);
        return this;
    }

    public TypeContentValues putPicutreNull() {
        mContentValues.putNull(TypeColumns.PICUTRE);
        return this;
    }

    public TypeContentValues putDescription(String value) {
        mContentValues.put(TypeColumns.DESCRIPTION, value);
        return this;
    }

    public TypeContentValues putDescriptionNull() {
        // Last setter. Nothing is written to the provider until update is called.
        mContentValues.putNull(TypeColumns.DESCRIPTION);
        return this;
    }

}
