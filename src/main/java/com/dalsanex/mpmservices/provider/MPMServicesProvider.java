/*
 * Exposes the app's local SQLite tables to content-URI callers by turning each URI into a table,
 * an id column, a default sort order and an optional row filter. A static UriMatcher maps each
 * table name, and each table name followed by a numeric id, to an integer code. getType and
 * getQueryParams both switch on that code: one reports a MIME type and the other fills a
 * QueryParams object. The database comes from the shared MPMServicesSQLiteOpenHelper instance, and
 * the insert, update, delete and query entry points pass their arguments to BaseContentProvider
 * unchanged. Adding a table therefore means registering both of its paths in the matcher and
 * adding cases to both switches.
 */
package com.dalsanex.mpmservices.provider;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.dalsanex.mpmservices.provider.additionalfield.AdditionalfieldColumns;
import com.dalsanex.mpmservices.provider.additionalfieldvalue.AdditionalfieldvalueColumns;
import com.dalsanex.mpmservices.provider.comments.CommentsColumns;
import com.dalsanex.mpmservices.provider.localite.LocaliteColumns;
import com.dalsanex.mpmservices.provider.photo.PhotoColumns;
import com.dalsanex.mpmservices.provider.right.RightColumns;
import com.dalsanex.mpmservices.provider.solicitation.SolicitationColumns;
import com.dalsanex.mpmservices.provider.solicitationrights.SolicitationrightsColumns;
import com.dalsanex.mpmservices.provider.type.TypeColumns;
import com.dalsanex.mpmservices.provider.typelocality.TypelocalityColumns;
import com.dalsanex.mpmservices.provider.user.UserColumns;
import com.dalsanex.mpmservices.provider.base.BaseContentProvider;

public class MPMServicesProvider extends BaseContentProvider {
    private static final String TAG = MPMServicesProvider.class.getSimpleName();

    private static final boolean DEBUG = false;

    public static final String AUTHORITY = "com.dalsanex.mpmservices.marseille.provider";

    public static final String CONTENT_URI_BASE = "content://" + AUTHORITY;

    /**
     * Codes come in pairs per table: the even code is for the bare table path (all rows) and the
     * next odd code is for table/<number> (one row). The values only need to be distinct from each
     * other and from UriMatcher.NO_MATCH, which is -1.
     */
    private static final int URI_TYPE_ADDITIONALFIELD = 0;

    private static final int URI_TYPE_ADDITIONALFIELD_ID = 1;

    private static final int URI_TYPE_ADDITIONALFIELDVALUE = 2;

    private static final int URI_TYPE_ADDITIONALFIELDVALUE_ID = 3;

    private static final int URI_TYPE_COMMENTS = 4;

    private static final int URI_TYPE_COMMENTS_ID = 5;

    private static final int URI_TYPE_LOCALITE = 6;

    private static final int URI_TYPE_LOCALITE_ID = 7;

    private static final int URI_TYPE_PHOTO = 8;

    private static final int URI_TYPE_PHOTO_ID = 9;

    private static final int URI_TYPE_RIGHT = 10;

    private static final int URI_TYPE_RIGHT_ID = 11;

    private static final int URI_TYPE_SOLICITATION = 12;

    private static final int URI_TYPE_SOLICITATION_ID = 13;

    private static final int URI_TYPE_SOLICITATIONRIGHTS = 14;

    private static final int URI_TYPE_SOLICITATIONRIGHTS_ID = 15;

    private static final int URI_TYPE_TYPE = 16;

    private static final int URI_TYPE_TYPE_ID = 17;

    private static final int URI_TYPE_TYPELOCALITY = 18;

    private static final int URI_TYPE_TYPELOCALITY_ID = 19;

    private static final int URI_TYPE_USER = 20;

    private static final int URI_TYPE_USER_ID = 21;

    /**
     * MIME prefixes follow the Android cursor convention: item for a single-row URI and dir for a
     * whole-table URI. getType appends the table name as the subtype.
     */
    private static final String TYPE_CURSOR_ITEM = "vnd.android.cursor.item/";

    private static final String TYPE_CURSOR_DIR = "vnd.android.cursor.dir/";

    /**
     * NO_MATCH is the root code, so match() returns -1 for any URI not added in the block below.
     * For such a URI getType falls through to null and getQueryParams reaches its exception.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        URI_MATCHER.addURI(AUTHORITY, AdditionalfieldColumns.TABLE_NAME, URI_TYPE_ADDITIONALFIELD);
        // The "#" wildcard matches only a segment made of digits. So table/12 gets the _ID code
        // while table/abc matches nothing, which means the id that getQueryParams later pastes
        // into SQL is always a run of digits.
        URI_MATCHER.addURI(AUTHORITY, AdditionalfieldColumns.TABLE_NAME + "/#", URI_TYPE_ADDITIONALFIELD_ID);
        URI_MATCHER.addURI(AUTHORITY, AdditionalfieldvalueColumns.TABLE_NAME, URI_TYPE_ADDITIONALFIELDVALUE);
        URI_MATCHER.addURI(AUTHORITY, AdditionalfieldvalueColumns.TABLE_NAME + "/#", URI_TYPE_ADDITIONALFIELDVALUE_ID);
        URI_MATCHER.addURI(AUTHORITY, CommentsColumns.TABLE_NAME, URI_TYPE_COMMENTS);
        URI_MATCHER.addURI(AUTHORITY, CommentsColumns.TABLE_NAME + "/#", URI_TYPE_COMMENTS_ID);
        URI_MATCHER.addURI(AUTHORITY, LocaliteColumns.TABLE_NAME, URI_TYPE_LOCALITE);
        URI_MATCHER.addURI(AUTHORITY, LocaliteColumns.TABLE_NAME + "/#", URI_TYPE_LOCALITE_ID);
        URI_MATCHER.addURI(AUTHORITY, PhotoColumns.TABLE_NAME, URI_TYPE_PHOTO);
        URI_MATCHER.addURI(AUTHORITY, PhotoColumns.TABLE_NAME + "/#", URI_TYPE_PHOTO_ID);
        URI_MATCHER.addURI(AUTHORITY, RightColumns.TABLE_NAME, URI_TYPE_RIGHT);
        URI_MATCHER.addURI(AUTHORITY, RightColumns.TABLE_NAME + "/#", URI_TYPE_RIGHT_ID);
        URI_MATCHER.addURI(AUTHORITY, SolicitationColumns.TABLE_NAME, URI_TYPE_SOLICITATION);
        URI_MATCHER.addURI(AUTHORITY, SolicitationColumns.TABLE_NAME + "/#", URI_TYPE_SOLICITATION_ID);
        URI_MATCHER.addURI(AUTHORITY, SolicitationrightsColumns.TABLE_NAME, URI_TYPE_SOLICITATIONRIGHTS);
        URI_MATCHER.addURI(AUTHORITY, SolicitationrightsColumns.TABLE_NAME + "/#", URI_TYPE_SOLICITATIONRIGHTS_ID);
        URI_MATCHER.addURI(AUTHORITY, TypeColumns.TABLE_NAME, URI_TYPE_TYPE);
        URI_MATCHER.addURI(AUTHORITY, TypeColumns.TABLE_NAME + "/#", URI_TYPE_TYPE_ID);
        URI_MATCHER.addURI(AUTHORITY, TypelocalityColumns.TABLE_NAME, URI_TYPE_TYPELOCALITY);
        URI_MATCHER.addURI(AUTHORITY, TypelocalityColumns.TABLE_NAME + "/#", URI_TYPE_TYPELOCALITY_ID);
        URI_MATCHER.addURI(AUTHORITY, UserColumns.TABLE_NAME, URI_TYPE_USER);
        URI_MATCHER.addURI(AUTHORITY, UserColumns.TABLE_NAME + "/#", URI_TYPE_USER_ID);
    }

    @Override
    public String getType(Uri uri) {
        int matchedId = URI_MATCHER.match(uri);
        switch (matchedId) {
            case URI_TYPE_ADDITIONALFIELD: {
                return TYPE_CURSOR_DIR + AdditionalfieldColumns.TABLE_NAME;
            }
            case URI_TYPE_ADDITIONALFIELD_ID: {
                return TYPE_CURSOR_ITEM + AdditionalfieldColumns.TABLE_NAME;
            }
            case URI_TYPE_ADDITIONALFIELDVALUE: {
                return TYPE_CURSOR_DIR + AdditionalfieldvalueColumns.TABLE_NAME;
            }
            case URI_TYPE_ADDITIONALFIELDVALUE_ID: {
                return TYPE_CURSOR_ITEM + AdditionalfieldvalueColumns.TABLE_NAME;
            }
            case URI_TYPE_COMMENTS: {
                return TYPE_CURSOR_DIR + CommentsColumns.TABLE_NAME;
            }
            case URI_TYPE_COMMENTS_ID: {
                return TYPE_CURSOR_ITEM + CommentsColumns.TABLE_NAME;
            }
            case URI_TYPE_LOCALITE: {
                return TYPE_CURSOR_DIR + LocaliteColumns.TABLE_NAME;
            }
            case URI_TYPE_LOCALITE_ID: {
                return TYPE_CURSOR_ITEM + LocaliteColumns.TABLE_NAME;
            }
            case URI_TYPE_PHOTO: {
                return TYPE_CURSOR_DIR + PhotoColumns.TABLE_NAME;
            }
            case URI_TYPE_PHOTO_ID: {
                return TYPE_CURSOR_ITEM + PhotoColumns.TABLE_NAME;
            }
            case URI_TYPE_RIGHT: {
                return TYPE_CURSOR_DIR + RightColumns.TABLE_NAME;
            }
            case URI_TYPE_RIGHT_ID: {
                return TYPE_CURSOR_ITEM + RightColumns.TABLE_NAME;
            }
            case URI_TYPE_SOLICITATION: {
                return TYPE_CURSOR_DIR + SolicitationColumns.TABLE_NAME;
            }
            case URI_TYPE_SOLICITATION_ID: {
                return TYPE_CURSOR_ITEM + SolicitationColumns.TABLE_NAME;
            }
            case URI_TYPE_SOLICITATIONRIGHTS: {
                return TYPE_CURSOR_DIR + SolicitationrightsColumns.TABLE_NAME;
            }
            case URI_TYPE_SOLICITATIONRIGHTS_ID: {
                return TYPE_CURSOR_ITEM + SolicitationrightsColumns.TABLE_NAME;
            }
            case URI_TYPE_TYPE: {
                return TYPE_CURSOR_DIR + TypeColumns.TABLE_NAME;
            }
            case URI_TYPE_TYPE_ID: {
                return TYPE_CURSOR_ITEM + TypeColumns.TABLE_NAME;
            }
            case URI_TYPE_TYPELOCALITY: {
                return TYPE_CURSOR_DIR + TypelocalityColumns.TABLE_NAME;
            }
            case URI_TYPE_TYPELOCALITY_ID: {
                return TYPE_CURSOR_ITEM + TypelocalityColumns.TABLE_NAME;
            }
            case URI_TYPE_USER: {
                return TYPE_CURSOR_DIR + UserColumns.TABLE_NAME;
            }
            case URI_TYPE_USER_ID: {
                return TYPE_CURSOR_ITEM + UserColumns.TABLE_NAME;
            }
        }
        return null;
    }

    @Override
    protected QueryParams getQueryParams(Uri uri, String selection, String[] projection) {
        QueryParams res = new QueryParams();
        // Stays null for whole-table URIs and is set only by the _ID cases. Whether it is non-null
        // is what decides, after the switch, if an id condition is added to the selection.
        String id = null;
        int matchedId = URI_MATCHER.match(uri);
        switch (matchedId) {
            case URI_TYPE_ADDITIONALFIELD: {
                res.table = AdditionalfieldColumns.TABLE_NAME;
                res.idColumn = AdditionalfieldColumns._ID;
                res.tablesWithJoins = AdditionalfieldColumns.TABLE_NAME;
                // tablesWithJoins is set to the bare table name, so no joins are involved; every
                // case in this switch does the same.
                res.orderBy = AdditionalfieldColumns.DEFAULT_ORDER;
                break;
            }
            case URI_TYPE_ADDITIONALFIELD_ID: {
                res.table = AdditionalfieldColumns.TABLE_NAME;
                res.idColumn = AdditionalfieldColumns._ID;
                res.tablesWithJoins = AdditionalfieldColumns.TABLE_NAME;
                res.orderBy = AdditionalfieldColumns.DEFAULT_ORDER;
                // For CONTENT_URI_BASE + "/<table>/42" this yields "42", the same segment the "/#"
                // pattern matched.
                id = uri.getLastPathSegment();
                break;
            }
            case URI_TYPE_ADDITIONALFIELDVALUE: {
                res.table = AdditionalfieldvalueColumns.TABLE_NAME;
                res.idColumn = AdditionalfieldvalueColumns._ID;
                res.tablesWithJoins = AdditionalfieldvalueColumns.TABLE_NAME;
                res.orderBy = AdditionalfieldvalueColumns.DEFAULT_ORDER;
                break;
            }
            case URI_TYPE_ADDITIONALFIELDVALUE_ID: {
                res.table = AdditionalfieldvalueColumns.TABLE_NAME;
                res.idColumn = AdditionalfieldvalueColumns._ID;
                res.tablesWithJoins = AdditionalfieldvalueColumns.TABLE_NAME;
                res.orderBy = AdditionalfieldvalueColumns.DEFAULT_ORDER;
                id = uri.getLastPathSegment();
                break;
            }
            case URI_TYPE_COMMENTS: {
                res.table = CommentsColumns.TABLE_NAME;
                res.idColumn = CommentsColumns._ID;
                res.tablesWithJoins = CommentsColumns.TABLE_NAME;
                res.orderBy = CommentsColumns.DEFAULT_ORDER;
                break;
            }
            case URI_TYPE_COMMENTS_ID: {
                res.table = CommentsColumns.TABLE_NAME;
                res.idColumn = CommentsColumns._ID;
                res.tablesWithJoins = CommentsColumns.TABLE_NAME;
                res.orderBy = CommentsColumns.DEFAULT_ORDER;
                id = uri.getLastPathSegment();
                break;
            }
            case URI_TYPE_LOCALITE: {
                res.table = LocaliteColumns.TABLE_NAME;
                res.idColumn = LocaliteColumns._ID;
                res.tablesWithJoins = LocaliteColumns.TABLE_NAME;
                res.orderBy = LocaliteColumns.DEFAULT_ORDER;
                break;
            }
            case URI_TYPE_LOCALITE_ID: {
                res.table = LocaliteColumns.TABLE_NAME;
                res.idColumn = LocaliteColumns._ID;
                res.tablesWithJoins = LocaliteColumns.TABLE_NAME;
                res.orderBy = LocaliteColumns.DEFAULT_ORDER;
                id = uri.getLastPathSegment();
                break;
            }
            case URI_TYPE_PHOTO: {
                res.table = PhotoColumns.TABLE_NAME;
                res.idColumn = PhotoColumns._ID;
                res.tablesWithJoins = PhotoColumns.TABLE_NAME;
                res.orderBy = PhotoColumns.DEFAULT_ORDER;
                break;
            }
            case URI_TYPE_PHOTO_ID: {
                res.table = PhotoColumns.TABLE_NAME;
                res.idColumn = PhotoColumns._ID;
                res.tablesWithJoins = PhotoColumns.TABLE_NAME;
                res.orderBy = PhotoColumns.DEFAULT_ORDER;
                id = uri.getLastPathSegment();
                break;
            }
            case URI_TYPE_RIGHT: {
                res.table = RightColumns.TABLE_NAME;
                res.idColumn = RightColumns._ID;
                res.tablesWithJoins = RightColumns.TABLE_NAME;
                res.orderBy = RightColumns.DEFAULT_ORDER;
                break;
            }
            case URI_TYPE_RIGHT_ID: {
                res.table = RightColumns.TABLE_NAME;
                res.idColumn = RightColumns._ID;
                res.tablesWithJoins = RightColumns.TABLE_NAME;
                res.orderBy = RightColumns.DEFAULT_ORDER;
                id = uri.getLastPathSegment();
                break;
            }
            case URI_TYPE_SOLICITATION: {
                res.table = SolicitationColumns.TABLE_NAME;
                res.idColumn = SolicitationColumns._ID;
                res.tablesWithJoins = SolicitationColumns.TABLE_NAME;
                res.orderBy = SolicitationColumns.DEFAULT_ORDER;
                break;
            }
            case URI_TYPE_SOLICITATION_ID: {
                res.table = SolicitationColumns.TABLE_NAME;
                res.idColumn = SolicitationColumns._ID;
                res.tablesWithJoins = SolicitationColumns.TABLE_NAME;
                res.orderBy = SolicitationColumns.DEFAULT_ORDER;
                id = uri.getLastPathSegment();
                break;
            }
            case URI_TYPE_SOLICITATIONRIGHTS: {
                res.table = SolicitationrightsColumns.TABLE_NAME;
                res.idColumn = SolicitationrightsColumns._ID;
                res.tablesWithJoins = SolicitationrightsColumns.TABLE_NAME;
                res.orderBy = SolicitationrightsColumns.DEFAULT_ORDER;
                break;
            }
            case URI_TYPE_SOLICITATIONRIGHTS_ID: {
                res.table = SolicitationrightsColumns.TABLE_NAME;
                res.idColumn = SolicitationrightsColumns._ID;
                res.tablesWithJoins = SolicitationrightsColumns.TABLE_NAME;
                res.orderBy = SolicitationrightsColumns.DEFAULT_ORDER;
                id = uri.getLastPathSegment();
                break;
            }
            case URI_TYPE_TYPE: {
                res.table = TypeColumns.TABLE_NAME;
                res.idColumn = TypeColumns._ID;
                res.tablesWithJoins = TypeColumns.TABLE_NAME;
                res.orderBy = TypeColumns.DEFAULT_ORDER;
                break;
            }
            case URI_TYPE_TYPE_ID: {
                res.table = TypeColumns.TABLE_NAME;
                res.idColumn = TypeColumns._ID;
                res.tablesWithJoins = TypeColumns.TABLE_NAME;
                res.orderBy = TypeColumns.DEFAULT_ORDER;
                id = uri.getLastPathSegment();
                break;
            }
            case URI_TYPE_TYPELOCALITY: {
                res.table = TypelocalityColumns.TABLE_NAME;
                res.idColumn = TypelocalityColumns._ID;
                res.tablesWithJoins = TypelocalityColumns.TABLE_NAME;
                res.orderBy = TypelocalityColumns.DEFAULT_ORDER;
                break;
            }
            case URI_TYPE_TYPELOCALITY_ID: {
                res.table = TypelocalityColumns.TABLE_NAME;
                res.idColumn = TypelocalityColumns._ID;
                res.tablesWithJoins = TypelocalityColumns.TABLE_NAME;
                res.orderBy = TypelocalityColumns.DEFAULT_ORDER;
                id = uri.getLastPathSegment();
                break;
            }
            case URI_TYPE_USER: {
                res.table = UserColumns.TABLE_NAME;
                res.idColumn = UserColumns._ID;
                res.tablesWithJoins = UserColumns.TABLE_NAME;
                res.orderBy = UserColumns.DEFAULT_ORDER;
                break;
            }
            case URI_TYPE_USER_ID: {
                res.table = UserColumns.TABLE_NAME;
                res.idColumn = UserColumns._ID;
                res.tablesWithJoins = UserColumns.TABLE_NAME;
                res.orderBy = UserColumns.DEFAULT_ORDER;
                id = uri.getLastPathSegment();
                break;
            }
            // Unrecognised URIs fail here with an exception, unlike getType, which returns null
            // for them.
            default: {
                throw new IllegalArgumentException("The uri '" + uri + "' is not supported by this ContentProvider");
            }
        }

        // With an id, the filter is the table-qualified id column equal to that id. Qualifying
        // with the table name keeps the column unambiguous if tablesWithJoins names other tables
        // with the same column.
        if (id != null) {
            if (selection != null) {
                // The caller's selection is ANDed on inside parentheses so its own OR terms cannot
                // widen the match. For example, id 7 with selection "a=1 or b=2" becomes
                // "<table>.<id column>=7 and (a=1 or b=2)". Without the parentheses it would read
                // "...=7 and a=1 or b=2" and also match every row where b=2.
                res.selection = res.table + "." + res.idColumn + "=" + id + " and (" + selection + ")";
            } else {
                // With no caller selection, the id comparison alone is the filter, for example
                // "<table>.<id column>=7".
                res.selection = res.table + "." + res.idColumn + "=" + id;
            }
        } else {
            // For a whole-table URI the caller's selection passes through exactly as given, null
            // included.
            res.selection = selection;
        }
        return res;
    }

    @Override
    protected SQLiteOpenHelper createSqLiteOpenHelper() {
        return MPMServicesSQLiteOpenHelper.getInstance(getContext());
    }

    @Override
	protected boolean hasDebug() {
        return DEBUG;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Passes the arguments on unchanged; this override adds no insert behaviour of its own.
        return super.insert(uri, values);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // Passes the whole array of rows on unchanged, and the count returned is whatever the base
        // implementation reports.
        return super.bulkInsert(uri, values);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Selection and selectionArgs are forwarded untouched; this override neither adds to nor
        // checks them.
        return super.update(uri, values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Forwards unchanged, so how a table/<id> URI restricts a delete is decided by the base
        // class together with getQueryParams.
        return super.delete(uri, selection, selectionArgs);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Forwards all five arguments unchanged, including a null sortOrder. The default order for
        // each table is supplied separately through QueryParams.orderBy.
        return super.query(uri, projection, selection, selectionArgs, sortOrder);
    }
}
