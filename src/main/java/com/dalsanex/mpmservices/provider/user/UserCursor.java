package com.dalsanex.mpmservices.provider.user;

import android.database.Cursor;

import com.dalsanex.mpmservices.provider.base.AbstractCursor;

/**
 * Cursor wrapper for the {@code user} table.
 */
@SuppressWarnings("ALL")
public class UserCursor extends AbstractCursor implements UserModel {
    /**
     * Wraps an existing cursor. Every getter reads the current row, and a cursor from query()
     * starts before the first entry, so move it to a row first.
     */
    public UserCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Primary key.
     */
    @Override
    public long getId() {
        // Returns a primitive, so unlike every other getter it cannot hand back null.
        return getLongOrNull(UserColumns._ID);
    }

    /**
     * Get the {@code userid} value.
     */
    @Override
    public Integer getUserid() {
        // Returns a boxed Integer, so check for null before unboxing to int.
        Integer res = getIntegerOrNull(UserColumns.USERID);
        return res;
    }

    /**
     * Get the {@code email} value.
     * Can be {@code null}.
     */
    @Override
    public String getEmail() {
        // Each String getter returns the column value as read, with no trimming or conversion.
        String res = getStringOrNull(UserColumns.EMAIL);
        return res;
    }

    /**
     * Get the {@code civilite} value.
     * Can be {@code null}.
     */
    @Override
    public String getCivilite() {
        String res = getStringOrNull(UserColumns.CIVILITE);
        return res;
    }

    /**
     * Get the {@code prenom} value.
     * Can be {@code null}.
     */
    @Override
    public String getPrenom() {
        String res = getStringOrNull(UserColumns.PRENOM);
        return res;
    }

    /**
     * Get the {@code nom} value.
     * Can be {@code null}.
     */
    @Override
    public String getNom() {
        String res = getStringOrNull(UserColumns.NOM);
        return res;
    }

    /**
     * Get the {@code adresse1} value.
     * Can be {@code null}.
     */
    @Override
    public String getAdresse1() {
        String res = getStringOrNull(UserColumns.ADRESSE1);
        return res;
    }

    /**
     * Get the {@code adresse2} value.
     * Can be {@code null}.
     */
    @Override
    public String getAdresse2() {
        String res = getStringOrNull(UserColumns.ADRESSE2);
        return res;
    }

    /**
     * Get the {@code codePostal} value.
     * Can be {@code null}.
     */
    @Override
    public String getCodepostal() {
        String res = getStringOrNull(UserColumns.CODEPOSTAL);
        return res;
    }

    /**
     * Get the {@code tel} value.
     * Can be {@code null}.
     */
    @Override
    public String getTel() {
        String res = getStringOrNull(UserColumns.TEL);
        return res;
    }

    /**
     * Get the {@code password} value.
     * Can be {@code null}.
     */
    @Override
    public String getPassword() {
        // Returns whatever the password column holds. This class applies no transformation to it.
        String res = getStringOrNull(UserColumns.PASSWORD);
        return res;
    }

    /**
     * Get the {@code password_old} value.
     * Can be {@code null}.
     */
    @Override
    public String getPasswordOld() {
        String res = getStringOrNull(UserColumns.PASSWORD_OLD);
        return res;
    }
}
