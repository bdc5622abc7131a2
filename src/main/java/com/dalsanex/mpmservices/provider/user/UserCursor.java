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
        return getIntegerOrNull(UserColumns.USERID);
    }

    /**
     * Get the {@code email} value.
     * Can be {@code null}.
     */
    @Override
    public String getEmail() {
        // Each String getter returns the column value as read, with no trimming or conversion.
        return getStringOrNull(UserColumns.EMAIL);
    }

    /**
     * Get the {@code civilite} value.
     * Can be {@code null}.
     */
    @Override
    public String getCivilite() {
        return getStringOrNull(UserColumns.CIVILITE);
    }

    /**
     * Get the {@code prenom} value.
     * Can be {@code null}.
     */
    @Override
    public String getPrenom() {
        return getStringOrNull(UserColumns.PRENOM);
    }

    /**
     * Get the {@code nom} value.
     * Can be {@code null}.
     */
    @Override
    public String getNom() {
        return getStringOrNull(UserColumns.NOM);
    }

    /**
     * Get the {@code adresse1} value.
     * Can be {@code null}.
     */
    @Override
    public String getAdresse1() {
        return getStringOrNull(UserColumns.ADRESSE1);
    }

    /**
     * Get the {@code adresse2} value.
     * Can be {@code null}.
     */
    @Override
    public String getAdresse2() {
        return getStringOrNull(UserColumns.ADRESSE2);
    }

    /**
     * Get the {@code codePostal} value.
     * Can be {@code null}.
     */
    @Override
    public String getCodepostal() {
        return getStringOrNull(UserColumns.CODEPOSTAL);
    }

    /**
     * Get the {@code tel} value.
     * Can be {@code null}.
     */
    @Override
    public String getTel() {
        return getStringOrNull(UserColumns.TEL);
    }

    /**
     * Get the {@code password} value.
     * Can be {@code null}.
     */
    @Override
    public String getPassword() {
        // Returns whatever the password column holds. This class applies no transformation to it.
        return getStringOrNull(UserColumns.PASSWORD);
    }

    /**
     * Get the {@code password_old} value.
     * Can be {@code null}.
     */
    @Override
    public String getPasswordOld() {
        return getStringOrNull(UserColumns.PASSWORD_OLD);
    }
}
