package com.dalsanex.mpmservices.provider.user;

import com.dalsanex.mpmservices.provider.base.BaseModel;

/**
 * Data model for the {@code user} table.
 */
public interface UserModel extends BaseModel {

    /**
     * Get the {@code userid} value.
     */
    Integer getUserid();

    /**
     * Get the {@code email} value.
     * Can be {@code null}.
     */
    String getEmail();

    /**
     * Get the {@code civilite} value.
     * Can be {@code null}.
     */
    String getCivilite();

    /**
     * Get the {@code prenom} value.
     * Can be {@code null}.
     */
    String getPrenom();

    /**
     * Get the {@code nom} value.
     * Can be {@code null}.
     */
    String getNom();

    /**
     * Get the {@code adresse1} value.
     * Can be {@code null}.
     */
    String getAdresse1();

    /**
     * Get the {@code adresse2} value.
     * Can be {@code null}.
     */
    String getAdresse2();

    /**
     * Get the {@code codePostal} value.
     * Can be {@code null}.
     */
    String getCodepostal();

    /**
     * Get the {@code tel} value.
     * Can be {@code null}.
     */
    String getTel();

    /**
     * Get the {@code password} value.
     * Can be {@code null}.
     */
    String getPassword();

    /**
     * Get the {@code password_old} value.
     * Can be {@code null}.
     */
    String getPasswordOld();
}
