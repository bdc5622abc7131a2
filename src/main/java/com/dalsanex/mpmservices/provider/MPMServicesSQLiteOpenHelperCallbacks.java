/*
 * Migrates the local SQLite schema and some stored preferences between database versions; the
 * create and open hooks do nothing. onUpgrade runs the one step chosen by oldVersion, then calls
 * itself with oldVersion + 1 until newVersion is reached. Because of that chain, each branch can
 * rely on the tables the previous branch left. Versions with no branch change nothing but still
 * advance the recursion.
 */
package com.dalsanex.mpmservices.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalsanex.mpmservices.utils.MPMServicesPreference;

public class MPMServicesSQLiteOpenHelperCallbacks {

    private static final String TAG = "MPMServicesSQLiteOpenHelperCallbacks";

    public void onPreCreate(Context context, SQLiteDatabase db) {
    }

    public void onPostCreate(Context context, SQLiteDatabase db) {
    }

    public void onOpen(Context context, SQLiteDatabase db) {
    }

    public void onUpgrade(Context context, SQLiteDatabase db, int oldVersion,
                          int newVersion) {

        // Drops and recreates three tables, so the rows they held before are lost. If any
        // statement throws, setTransactionSuccessful is skipped and endTransaction in the finally
        // block rolls back the whole step.
        if (oldVersion == 1 && newVersion >= 2) {
            db.beginTransaction();
            try {
                db.execSQL("DROP TABLE IF EXISTS solicitation");
                db.execSQL("DROP TABLE IF EXISTS photo");
                db.execSQL("DROP TABLE IF EXISTS solicitationrights");

                // ON CONFLICT REPLACE on solicitationId means inserting a row whose solicitationId
                // already exists deletes the old row and keeps the new one. Since the column
                // defaults to '0', rows inserted without an id also replace one another.
                db.execSQL("CREATE TABLE IF NOT EXISTS solicitation ( _id INTEGER PRIMARY KEY AUTOINCREMENT, solicitationId TEXT DEFAULT '0', description TEXT, statut TEXT, adresse TEXT, date INTEGER, id_type REAL NOT NULL, latitude REAL NOT NULL, longitude REAL NOT NULL, distance REAL DEFAULT 0, flags INTEGER NOT NULL, creation TEXT, id_localite INTEGER DEFAULT 0, confirmations INTEGER DEFAULT 0, revives INTEGER DEFAULT 0 , CONSTRAINT unique_id UNIQUE (solicitationId) ON CONFLICT REPLACE );");
                db.execSQL("CREATE TABLE IF NOT EXISTS photo ( _id INTEGER PRIMARY KEY AUTOINCREMENT, solicitationId TEXT, url TEXT , CONSTRAINT unique_couple UNIQUE (solicitationId,url) ON CONFLICT REPLACE );");
                db.execSQL("CREATE TABLE IF NOT EXISTS solicitationrights ( _id INTEGER PRIMARY KEY AUTOINCREMENT, right_id INTEGER, solicitation_id TEXT , CONSTRAINT unique_name UNIQUE (right_id, solicitation_id) ON CONFLICT REPLACE );");

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } else if (oldVersion == 2 && newVersion >= 3) {
            db.execSQL("ALTER TABLE type ADD COLUMN typeOrder INTEGER  DEFAULT 0");
        } else if (oldVersion == 3 && newVersion >= 4) {
            // Clears the stored last types request in the same step that adds parentOrder to type.
            MPMServicesPreference.getInstance(context).setLastTypesRequest(null);
            db.execSQL("ALTER TABLE type ADD COLUMN parentOrder INTEGER  DEFAULT 0");
        } else if (oldVersion == 4 && newVersion >= 5) {
            MPMServicesPreference.getInstance(context).setLastTypesRequest(null);
        } else if (oldVersion == 5 && newVersion >= 6) {
            // Copies credentials saved under the older preference keys into the current ones, but
            // only when an old login exists; the password is copied as read, even if it is null.
            String loginOld = MPMServicesPreference.getInstance(context).getLoginOld();
            String passwordOld = MPMServicesPreference.getInstance(context).getPasswordOld();
            if (loginOld != null) {
                MPMServicesPreference.getInstance(context).setLogin(loginOld);
                MPMServicesPreference.getInstance(context).setPassword(passwordOld);

            }
        } else if (oldVersion == 6 && newVersion >= 7) {
            db.execSQL("ALTER TABLE type ADD COLUMN parent_icon TEXT");
            db.execSQL("ALTER TABLE type ADD COLUMN picutre TEXT");
            db.execSQL("ALTER TABLE type ADD COLUMN description TEXT");
        } else if (oldVersion == 7 && newVersion >= 8) {
            db.execSQL("CREATE TABLE IF NOT EXISTS comments ( _id INTEGER PRIMARY KEY AUTOINCREMENT, comment_id INTEGER, texte TEXT, solicitation_id TEXT , CONSTRAINT unique_id UNIQUE (comment_id,solicitation_id) ON CONFLICT REPLACE );");
        } else if (oldVersion == 8 && newVersion >= 9) {
            // requis must be 0 or 1 and may not be null; a repeated (type_id, af_id) or (af_id,
            // solicitation_id) pair replaces the earlier row rather than failing.
            db.execSQL("CREATE TABLE IF NOT EXISTS additionalfield ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type_id INTEGER, af_id INTEGER, libelle TEXT, format TEXT, ordre INTEGER, defaultValue TEXT, requis BOOLEAN NOT NULL CHECK (requis IN (0,1)) , CONSTRAINT unique_id UNIQUE (type_id,af_id) ON CONFLICT REPLACE );");
            db.execSQL("CREATE TABLE IF NOT EXISTS additionalfieldvalue ( _id INTEGER PRIMARY KEY AUTOINCREMENT, af_id INTEGER, value TEXT, solicitation_id TEXT , CONSTRAINT unique_id UNIQUE (af_id,solicitation_id) ON CONFLICT REPLACE );");
        } else if (oldVersion == 9 && newVersion >= 10) {
            // Recreates additionalfield with the same definition as the step from 8, discarding
            // its rows; an upgrade starting at 8 runs both steps, creating the table and then
            // replacing it empty.
            db.execSQL("DROP TABLE IF EXISTS additionalfield");
            db.execSQL("CREATE TABLE IF NOT EXISTS additionalfield ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type_id INTEGER, af_id INTEGER, libelle TEXT, format TEXT, ordre INTEGER, defaultValue TEXT, requis BOOLEAN NOT NULL CHECK (requis IN (0,1)) , CONSTRAINT unique_id UNIQUE (type_id,af_id) ON CONFLICT REPLACE );");
        }

        // Apply the remaining steps one version at a time
        int updateTo = oldVersion + 1;
        // Example: oldVersion 3, newVersion 6 runs the 3-to-4 branch, recurses with 4 to run
        // 4-to-5, recurses with 5 to run 5-to-6, then stops because 6 is not below 6.
        if (updateTo < newVersion) {
            onUpgrade(context, db, updateTo, newVersion);
        }
    }
}
