/*
 * Collects column values for the solicitation table through chained put methods, then update sends
 * them to the table's content URI with an optional selection. Each setter writes into the
 * inherited mContentValues and returns this. A later put for the same column replaces the earlier
 * one, since ContentValues is keyed by column name. Nullable columns get both a value setter and a
 * Null setter. id_type, latitude, longitude and flags take primitives and have no Null setter, so
 * nothing here can store null in them.
 */
package com.dalsanex.mpmservices.provider.solicitation;

import android.content.ContentResolver;
import android.net.Uri;

import com.dalsanex.mpmservices.provider.base.AbstractContentValues;

import java.util.Date;

/**
 * Content values wrapper for the {@code solicitation} table.
 */
public class SolicitationContentValues extends AbstractContentValues {
    /**
     * Returns the shared table URI, which update below uses as its target.
     */
    @Override
    public Uri uri() {
        return SolicitationColumns.CONTENT_URI;
    }


    /**
     * Update row(s) using the values stored by this object and the given selection.
     *
     * @param contentResolver The content resolver to use.
     * @param where           The selection to use (can be {@code null}).
     */
    public int update(ContentResolver contentResolver, SolicitationSelection where) {
        // The selection string and its arguments both come from the same SolicitationSelection. A
        // null where passes null for both, which under the ContentResolver contract targets every
        // row at the URI. The returned int is the row count the provider reports as changed.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }

    public SolicitationContentValues putSolicitationid(String value) {
        mContentValues.put(SolicitationColumns.SOLICITATIONID, value);
        return this;
    }

    public SolicitationContentValues putSolicitationidNull() {
        mContentValues.putNull(SolicitationColumns.SOLICITATIONID);
        return this;
    }

    public SolicitationContentValues putDescription(String value) {
        mContentValues.put(SolicitationColumns.DESCRIPTION, value);
        return this;
    }

    public SolicitationContentValues putDescriptionNull() {
        mContentValues.putNull(SolicitationColumns.DESCRIPTION);
        return this;
    }

    public SolicitationContentValues putStatut(String value) {
        mContentValues.put(SolicitationColumns.STATUT, value);
        return this;
    }

    public SolicitationContentValues putStatutNull() {
        mContentValues.putNull(SolicitationColumns.STATUT);
        return this;
    }

    public SolicitationContentValues putAdresse(String value) {
        mContentValues.put(SolicitationColumns.ADRESSE, value);
        return this;
    }

    public SolicitationContentValues putAdresseNull() {
        mContentValues.putNull(SolicitationColumns.ADRESSE);
        return this;
    }

    public SolicitationContentValues putDate(Date value) {
        // Stored as milliseconds since the epoch from getTime(), and a null Date stores null. For
        // example, a Date one second after the epoch is stored as 1000.
        mContentValues.put(SolicitationColumns.DATE, value == null ? null : value.getTime());
        return this;
    }

    public SolicitationContentValues putDateNull() {
        mContentValues.putNull(SolicitationColumns.DATE);
        return this;
    }

    /**
     * Takes the raw millisecond value, so callers must use the same unit as the Date overload for
     * rows to stay comparable.
     */
    public SolicitationContentValues putDate(Long value) {
        mContentValues.put(SolicitationColumns.DATE, value);
        return this;
    }

    /**
     * The primitive parameter means a value is always stored. There is no way to clear id_type
     * through this class.
     */
    public SolicitationContentValues putIdType(double value) {
        mContentValues.put(SolicitationColumns.ID_TYPE, value);
        return this;
    }

    public SolicitationContentValues putLatitude(double value) {
        mContentValues.put(SolicitationColumns.LATITUDE, value);
        return this;
    }

    public SolicitationContentValues putLongitude(double value) {
        mContentValues.put(SolicitationColumns.LONGITUDE, value);
        return this;
    }

    /**
     * Boxed parameter, so passing null stores a null, the same as putDistanceNull.
     */
    public SolicitationContentValues putDistance(Double value) {
        mContentValues.put(SolicitationColumns.DISTANCE, value);
        return this;
    }

    public SolicitationContentValues putDistanceNull() {
        mContentValues.putNull(SolicitationColumns.DISTANCE);
        return this;
    }

    /**
     * Stored as an int. Like the other primitive setters, it has no Null counterpart.
     */
    public SolicitationContentValues putFlags(int value) {
        mContentValues.put(SolicitationColumns.FLAGS, value);
        return this;
    }

    public SolicitationContentValues putCreation(String value) {
        mContentValues.put(SolicitationColumns.CREATION, value);
        return this;
    }

    public SolicitationContentValues putCreationNull() {
        mContentValues.putNull(SolicitationColumns.CREATION);
        return this;
    }

    /**
     * Boxed like the other Long setters here, so a null argument has the same effect as
     * putIdLocaliteNull.
     */
    public SolicitationContentValues putIdLocalite(Long value) {
        mContentValues.put(SolicitationColumns.ID_LOCALITE, value);
        return this;
    }

    public SolicitationContentValues putIdLocaliteNull() {
        mContentValues.putNull(SolicitationColumns.ID_LOCALITE);
        return this;
    }

    public SolicitationContentValues putConfirmations(Long value) {
        mContentValues.put(SolicitationColumns.CONFIRMATIONS, value);
        return this;
    }

    public SolicitationContentValues putConfirmationsNull() {
        mContentValues.putNull(SolicitationColumns.CONFIRMATIONS);
        return this;
    }

    public SolicitationContentValues putRevives(Long value) {
        mContentValues.put(SolicitationColumns.REVIVES, value);
        return this;
    }

    /**
     * Writes an explicit NULL for revives. Leaving the key out of the values instead leaves that
     * column untouched on update.
     */
    public SolicitationContentValues putRevivesNull() {
        mContentValues.putNull(SolicitationColumns.REVIVES);
        return this;
    }
}
