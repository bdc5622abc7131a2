/*
 * Collects column values for the user table in the inherited content values map, with one setter
 * and one null setter per column. Every setter returns the same object, so calls can be chained
 * before update applies them. Update uses the table URI, filtered by a UserSelection. The null
 * variants store an explicit null for the column rather than leaving it out.
 */
package com.dalsanex.mpmservices.provider.user;

import android.content.ContentResolver;
import android.net.Uri;

import com.dalsanex.mpmservices.provider.base.AbstractContentValues;

/**
 * Content values wrapper for the {@code user} table.
 */
public class UserContentValues extends AbstractContentValues {
    /**
     * Supplies the user table URI, which update below passes to the resolver.
     */
    @Override
    public Uri uri() {
        return UserColumns.CONTENT_URI;
    }


    /**
     * Update row(s) using the values stored by this object and the given selection.
     *
     * @param contentResolver The content resolver to use.
     * @param where           The selection to use (can be {@code null}).
     */
    public int update(ContentResolver contentResolver, UserSelection where) {
        // With a null selection, both the where clause and its arguments go to the resolver as
        // null, so the provider receives no filter. Otherwise the selection's clause and its
        // arguments are passed together. The row count returned by the resolver comes back to the
        // caller unchanged.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }

    /**
     * Takes a boxed Integer, unlike the String setters below, which matches the integer userid
     * column that the cursor reads back.
     */
    public UserContentValues putUserid(Integer value) {
        mContentValues.put(UserColumns.USERID, value);
        return this;
    }

    /**
     * Stores an explicit null under userid, so an update sets the column to null instead of
     * leaving it untouched as an absent key would.
     */
    public UserContentValues putUseridNull() {
        mContentValues.putNull(UserColumns.USERID);
        return this;
    }

    public UserContentValues putEmail(String value) {
        mContentValues.put(UserColumns.EMAIL, value);
        return this;
    }

    public UserContentValues putEmailNull() {
        mContentValues.putNull(UserColumns.EMAIL);
        return this;
    }

    public UserContentValues putCivilite(String value) {
        mContentValues.put(UserColumns.CIVILITE, value);
        return this;
    }

    public UserContentValues putCiviliteNull() {
        mContentValues.putNull(UserColumns.CIVILITE);
        return this;
    }

    public UserContentValues putPrenom(String value) {
        mContentValues.put(UserColumns.PRENOM, value);
        return this;
    }

    public UserContentValues putPrenomNull() {
        mContentValues.putNull(UserColumns.PRENOM);
        return this;
    }

    public UserContentValues putNom(String value) {
        mContentValues.put(UserColumns.NOM, value);
        return this;
    }

    public UserContentValues putNomNull() {
        mContentValues.putNull(UserColumns.NOM);
        return this;
    }

    public UserContentValues putAdresse1(String value) {
        mContentValues.put(UserColumns.ADRESSE1, value);
        return this;
    }

    public UserContentValues putAdresse1Null() {
        mContentValues.putNull(UserColumns.ADRESSE1);
        return this;
    }

    public UserContentValues putAdresse2(String value) {
        mContentValues.put(UserColumns.ADRESSE2, value);
        return this;
    }

    public UserContentValues putAdresse2Null() {
        mContentValues.putNull(UserColumns.ADRESSE2);
        return this;
    }

    /**
     * The key written is codePostal in mixed case, taken from UserColumns, even though this
     * setter's name is all lower case.
     */
    public UserContentValues putCodepostal(String value) {
        mContentValues.put(UserColumns.CODEPOSTAL, value);
        return this;
    }

    public UserContentValues putCodepostalNull() {
        mContentValues.putNull(UserColumns.CODEPOSTAL);
        return this;
    }

    public UserContentValues putTel(String value) {
        mContentValues.put(UserColumns.TEL, value);
        return this;
    }

    public UserContentValues putTelNull() {
        mContentValues.putNull(UserColumns.TEL);
        return this;
    }

    public UserContentValues putPassword(String value) {
        mContentValues.put(UserColumns.PASSWORD, value);
        return this;
    }

    public UserContentValues putPasswordNull() {
        mContentValues.putNull(UserColumns.PASSWORD);
        return this;
    }

    /**
     * Targets password_old, a column separate from password; setting one leaves the other as it
     * was.
     */
    public UserContentValues putPasswordOld(String value) {
        mContentValues.put(UserColumns.PASSWORD_OLD, value);
        return this;
    }

    public UserContentValues putPasswordOldNull() {
        mContentValues.putNull(UserColumns.PASSWORD_OLD);
        return this;
    }
}
