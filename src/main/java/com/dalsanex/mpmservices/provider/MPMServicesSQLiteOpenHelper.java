/*
 * Owns the on-device SQLite file behind the provider: it holds the CREATE statements for every
 * table, runs them when the file is first created, and passes the creation, upgrade and open hooks
 * to an MPMServicesSQLiteOpenHelperCallbacks object. One instance is cached in a static field and
 * handed out by getInstance, built on the application context with the platform's default
 * corruption handler. onCreate runs the pre-create hook, then the table and index statements, then
 * the post-create hook. onOpen turns on foreign-key enforcement for writable connections before
 * calling the open hook.
 */
package com.dalsanex.mpmservices.provider;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.DefaultDatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MPMServicesSQLiteOpenHelper extends SQLiteOpenHelper {
    private static final String TAG = MPMServicesSQLiteOpenHelper.class.getSimpleName();

    public static final String DATABASE_FILE_NAME = "mpmservices.db";

    /**
     * SQLiteOpenHelper compares this number with the version stored in the file. A higher value
     * here triggers onUpgrade, while onCreate runs only for a new file, so changes to the CREATE
     * strings below reach existing installs only through the upgrade callback.
     */
    private static final int DATABASE_VERSION = 10;

    /**
     * Set lazily by getInstance and never cleared, so once built it lasts for the rest of the
     * process.
     */
    private static MPMServicesSQLiteOpenHelper sInstance;

    private final Context mContext;

    private final MPMServicesSQLiteOpenHelperCallbacks mOpenHelperCallbacks;

    /**
     * Each table has an autoincrement _id plus a UNIQUE constraint with ON CONFLICT REPLACE.
     * Inserting a row whose key columns match an existing row deletes that row and inserts the new
     * one with a fresh _id; here, a second row with the same type_id and af_id replaces the first.
     * requis accepts only 0 or 1.
     */
    public static final String SQL_CREATE_TABLE_ADDITIONALFIELD = "CREATE TABLE IF NOT EXISTS additionalfield ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type_id INTEGER, af_id INTEGER, libelle TEXT, format TEXT, ordre INTEGER, defaultValue TEXT, requis BOOLEAN NOT NULL CHECK (requis IN (0,1)) , CONSTRAINT unique_id UNIQUE (type_id,af_id) ON CONFLICT REPLACE );";

    public static final String SQL_CREATE_TABLE_ADDITIONALFIELDVALUE = "CREATE TABLE IF NOT EXISTS additionalfieldvalue ( _id INTEGER PRIMARY KEY AUTOINCREMENT, af_id INTEGER, value TEXT, solicitation_id TEXT , CONSTRAINT unique_id UNIQUE (af_id,solicitation_id) ON CONFLICT REPLACE );";

    public static final String SQL_CREATE_TABLE_COMMENTS = "CREATE TABLE IF NOT EXISTS comments ( _id INTEGER PRIMARY KEY AUTOINCREMENT, comment_id INTEGER, texte TEXT, solicitation_id TEXT , CONSTRAINT unique_id UNIQUE (comment_id,solicitation_id) ON CONFLICT REPLACE );";

    public static final String SQL_CREATE_TABLE_LOCALITE = "CREATE TABLE IF NOT EXISTS localite ( _id INTEGER PRIMARY KEY AUTOINCREMENT, localiteId INTEGER, libelle TEXT, code TEXT , CONSTRAINT unique_id UNIQUE (localiteId) ON CONFLICT REPLACE );";

    public static final String SQL_CREATE_TABLE_PHOTO = "CREATE TABLE IF NOT EXISTS photo ( _id INTEGER PRIMARY KEY AUTOINCREMENT, solicitationId TEXT, url TEXT , CONSTRAINT unique_couple UNIQUE (solicitationId,url) ON CONFLICT REPLACE );";

    public static final String SQL_CREATE_TABLE_RIGHT = "CREATE TABLE IF NOT EXISTS right ( _id INTEGER PRIMARY KEY AUTOINCREMENT, rightId INTEGER, libelle TEXT, code TEXT , CONSTRAINT unique_id UNIQUE (rightId) ON CONFLICT REPLACE );";

    /**
     * Inserts that omit id_type, latitude, longitude or flags fail, because these are NOT NULL
     * with no default. solicitationId defaults to the text '0', so two rows inserted without it
     * collide on the unique constraint and the later one replaces the earlier.
     */
    public static final String SQL_CREATE_TABLE_SOLICITATION = "CREATE TABLE IF NOT EXISTS solicitation ( _id INTEGER PRIMARY KEY AUTOINCREMENT, solicitationId TEXT DEFAULT '0', description TEXT, statut TEXT, adresse TEXT, date INTEGER, id_type REAL NOT NULL, latitude REAL NOT NULL, longitude REAL NOT NULL, distance REAL DEFAULT 0, flags INTEGER NOT NULL, creation TEXT, id_localite INTEGER DEFAULT 0, confirmations INTEGER DEFAULT 0, revives INTEGER DEFAULT 0 , CONSTRAINT unique_id UNIQUE (solicitationId) ON CONFLICT REPLACE );";
    /**
     * Needs the solicitation table to exist already, which is why onCreate runs it directly after
     * that table's statement.
     */
    public static final String SQL_CREATE_INDEX_SOLICITATION_DATE = "CREATE INDEX IDX_SOLICITATION_DATE  ON solicitation ( date );";

    public static final String SQL_CREATE_TABLE_SOLICITATIONRIGHTS = "CREATE TABLE IF NOT EXISTS solicitationrights ( _id INTEGER PRIMARY KEY AUTOINCREMENT, right_id INTEGER, solicitation_id TEXT , CONSTRAINT unique_name UNIQUE (right_id, solicitation_id) ON CONFLICT REPLACE );";

    public static final String SQL_CREATE_TABLE_TYPE = "CREATE TABLE IF NOT EXISTS type ( _id INTEGER PRIMARY KEY AUTOINCREMENT, typeId INTEGER, libelle TEXT, color TEXT, parentLibelle TEXT, parentOrder INTEGER DEFAULT 0, parent_icon TEXT DEFAULT '0', typeOrder INTEGER DEFAULT 0, picutre TEXT DEFAULT '0', description TEXT DEFAULT '0' , CONSTRAINT unique_id UNIQUE (typeId) ON CONFLICT REPLACE );";

    public static final String SQL_CREATE_TABLE_TYPELOCALITY = "CREATE TABLE IF NOT EXISTS typelocality ( _id INTEGER PRIMARY KEY AUTOINCREMENT, typeId INTEGER DEFAULT 0, localityId INTEGER DEFAULT 0 , CONSTRAINT unique_id UNIQUE (typeId,localityId) ON CONFLICT REPLACE );";

    /**
     * userid defaults to 1, so user rows inserted without it all share that key and each insert
     * replaces the previous row.
     */
    public static final String SQL_CREATE_TABLE_USER = "CREATE TABLE IF NOT EXISTS user ( _id INTEGER PRIMARY KEY AUTOINCREMENT, userid INTEGER DEFAULT 1, email TEXT, civilite TEXT, prenom TEXT, nom TEXT, adresse1 TEXT, adresse2 TEXT, codePostal TEXT, tel TEXT, password TEXT, password_old TEXT , CONSTRAINT unique_id UNIQUE (userid) ON CONFLICT REPLACE );";

    private MPMServicesSQLiteOpenHelper(Context context) {
        super(context, DATABASE_FILE_NAME, null, DATABASE_VERSION);
        mContext = context;
        mOpenHelperCallbacks = new MPMServicesSQLiteOpenHelperCallbacks();
    }

    private MPMServicesSQLiteOpenHelper(Context context, DatabaseErrorHandler errorHandler) {
        // The handler given here is what SQLiteOpenHelper calls when it finds the file corrupt.
        // The platform's DefaultDatabaseErrorHandler deletes the damaged database file, and
        // newInstance always supplies it.
        super(context, DATABASE_FILE_NAME, null, DATABASE_VERSION, errorHandler);
        mContext = context;
        mOpenHelperCallbacks = new MPMServicesSQLiteOpenHelperCallbacks();
    }

    public static MPMServicesSQLiteOpenHelper getInstance(Context context) {
        if (sInstance == null) {
            // Building on the application context means the cached helper holds no reference to an
            // Activity or other short-lived context the caller passed in.
            sInstance = newInstance(context.getApplicationContext());
        }
        return sInstance;
    }

    private static MPMServicesSQLiteOpenHelper newInstance(Context context) {
        return new MPMServicesSQLiteOpenHelper(context, new DefaultDatabaseErrorHandler());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The hooks bracket the schema statements: onPreCreate runs before any table here is
        // created, and onPostCreate runs once every table and the date index are in place.
        mOpenHelperCallbacks.onPreCreate(mContext, db);
        db.execSQL(SQL_CREATE_TABLE_ADDITIONALFIELD);
        db.execSQL(SQL_CREATE_TABLE_ADDITIONALFIELDVALUE);
        db.execSQL(SQL_CREATE_TABLE_COMMENTS);
        db.execSQL(SQL_CREATE_TABLE_LOCALITE);
        db.execSQL(SQL_CREATE_TABLE_PHOTO);
        db.execSQL(SQL_CREATE_TABLE_RIGHT);
        db.execSQL(SQL_CREATE_TABLE_SOLICITATION);
        db.execSQL(SQL_CREATE_INDEX_SOLICITATION_DATE);
        db.execSQL(SQL_CREATE_TABLE_SOLICITATIONRIGHTS);
        db.execSQL(SQL_CREATE_TABLE_TYPE);
        db.execSQL(SQL_CREATE_TABLE_TYPELOCALITY);
        db.execSQL(SQL_CREATE_TABLE_USER);
        mOpenHelperCallbacks.onPostCreate(mContext, db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No schema change happens in this class; any migration lives in the callbacks object,
        // which receives both the old and the new version.
        mOpenHelperCallbacks.onUpgrade(mContext, db, oldVersion, newVersion);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Read-only connections skip the foreign-key switch, but the open hook below still runs
        // for both kinds.
        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            setForeignKeyConstraintsEnabled(db);
        }
        mOpenHelperCallbacks.onOpen(mContext, db);
    }

    private void setForeignKeyConstraintsEnabled(SQLiteDatabase db) {
        // Calls the SQLiteDatabase method directly, and that method is available from API level
        // 16.
        setForeignKeyConstraintsEnabledPostJellyBean(db);
    }

    /*
     * Pre Jelly Bean. Enable foreign keys
     */
    private void setForeignKeyConstraintsEnabledPreJellyBean(SQLiteDatabase db) {
        db.execSQL("PRAGMA foreign_keys=ON;");
    }

    /*
     * Post Jelly Bean.
     */
    private void setForeignKeyConstraintsEnabledPostJellyBean(SQLiteDatabase db) {
        db.setForeignKeyConstraintsEnabled(true);
    }
}
