/*
 * Holds account details as plain strings. Fields map by their own names, except codePostal and
 * passwordOld, which use the snake_case JSON keys code_postal and password_old.
 */
package com.dalsanex.mpmservices.webservice.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The account of the old API, as in {"user":{...}} and in the user[...] form fields.
 */
public class User {

    private String email;
    private String civilite;
    private String prenom;
    private String nom;
    private String tel;
    private String adresse1;
    private String adresse2;
    @SerializedName("code_postal")
    private String codePostal;
    private String password;
    /**
     * password_old sits beside password in the same object, so one serialized User can carry both
     * values.
     */
    @SerializedName("password_old")
    private String passwordOld;

    public String getEmail() {
        return email;
    }

    public String getCivilite() {
        return civilite;
    }

    public String getPrenom() {
        return prenom;
    }

    public String getNom() {
        return nom;
    }

    public String getTel() {
        return tel;
    }

    public String getAdresse1() {
        return adresse1;
    }

    public String getAdresse2() {
        return adresse2;
    }

    public String getCodePostal() {
        return codePostal;
    }

    public String getPassword() {
        return password;
    }

    public String getPasswordOld() {
        return passwordOld;
    }
}
