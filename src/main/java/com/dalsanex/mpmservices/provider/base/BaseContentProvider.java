/*
 * Implements insert, bulk insert, update, delete, query and batches on the database from
 * createSqLiteOpenHelper. For each URI it asks getQueryParams which table to write, which joined
 * tables to read, which final selection to use and which default order to apply. Writes go to
 * QueryParams.table while queries read QueryParams.tablesWithJoins. Inserts, and updates or
 * deletes that touch rows, notify the URI, and every query cursor is registered on its URI, so
 * observers of that URI see new data.
 */
package com.dalsanex.mpmservices.provider.base;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

/**
 * Content provider over one SQLite database: subclasses map each URI to its table, join, row
 * filter and default order through {@link #getQueryParams}.
 */
public abstract class BaseContentProvider extends ContentProvider {
    private static final String TAG = BaseContentProvider.class.getSimpleName();

    /**
     * Filled by subclasses per URI. The selection field holds the selection as getQueryParams
     * returns it, and update, delete and query use it in place of the caller's.
     */
    public static class QueryParams {
        public String table;
        public String tablesWithJoins;
        public String idColumn;
        public String selection;
        public String orderBy;
    }

    protected abstract QueryParams getQueryParams(Uri uri, String selection, String[] projection);

    protected abstract boolean hasDebug();

    protected abstract SQLiteOpenHelper createSqLiteOpenHelper();

    protected SQLiteOpenHelper mSqLiteOpenHelper;

    @Override
    public boolean onCreate() {
        // Only creates the helper; the database itself is opened by the first getWritableDatabase
        // or getReadableDatabase call.
        mSqLiteOpenHelper = createSqLiteOpenHelper();
        return true;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (hasDebug()) Log.d(TAG, "insert uri=" + uri + " values=" + values);
        String table = getQueryParams(uri, null, null).table;
        // insertOrThrow raises SQLException instead of returning -1, so notifyChange and the
        // returned id URI are reached only after a real insert; row 42 inserted on a URI ending in
        // /items returns that URI ending in /items/42.
        long rowId = mSqLiteOpenHelper.getWritableDatabase().insertOrThrow(table, null, values);
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        String table = getQueryParams(uri, null, null).table;
        SQLiteDatabase db = mSqLiteOpenHelper.getWritableDatabase();
        // All rows go in one transaction: if any insertOrThrow fails, endTransaction runs without
        // setTransactionSuccessful and every row of the call is rolled back. An empty array still
        // notifies and returns 0.
        db.beginTransaction();
        try {
            for (ContentValues v : values) {
                db.insertOrThrow(table, null, v);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange(uri);
        return values.length;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (hasDebug()) Log.d(TAG, "update uri=" + uri + " values=" + values + " selection=" + selection);
        QueryParams queryParams = getQueryParams(uri, selection, null);
        int res = mSqLiteOpenHelper.getWritableDatabase().update(queryParams.table, values, queryParams.selection, selectionArgs);
        // Observers are told only when rows actually changed.
        if (res != 0) notifyChange(uri);
        return res;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (hasDebug()) Log.d(TAG, "delete uri=" + uri + " selection=" + selection);
        QueryParams queryParams = getQueryParams(uri, selection, null);
        int res = mSqLiteOpenHelper.getWritableDatabase().delete(queryParams.table, queryParams.selection, selectionArgs);
        if (res != 0) notifyChange(uri);
        return res;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (hasDebug()) Log.d(TAG, "query uri=" + uri + " selection=" + selection + " sortOrder=" + sortOrder);
        QueryParams queryParams = getQueryParams(uri, selection, projection);
        Cursor res = mSqLiteOpenHelper.getReadableDatabase().query(queryParams.tablesWithJoins, projection, queryParams.selection,
                selectionArgs, null, null, sortOrder == null ? queryParams.orderBy : sortOrder);
        res.setNotificationUri(getContext().getContentResolver(), uri);
        return res;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        SQLiteDatabase db = mSqLiteOpenHelper.getWritableDatabase();
        // The operations run their insert, update and delete calls on this same writable database,
        // so they join this transaction. One failure throws before setTransactionSuccessful, and
        // the whole batch is rolled back.
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }
}
