/*
 * Builds a where clause for the solicitation table by chaining condition methods, then runs it
 * through query, which wraps the resolver's cursor in a SolicitationCursor. Each condition method
 * passes a column name and values to an inherited add helper and returns this, so conditions build
 * up on one object. sel() and args() then read the built clause and its arguments, and
 * SolicitationContentValues.update reads them the same way. Text columns get equals, not-equals,
 * like, contains, starts-with and ends-with filters. The other non-key columns get equals,
 * not-equals and four range comparisons.
 */
package com.dalsanex.mpmservices.provider.solicitation;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.dalsanex.mpmservices.provider.base.AbstractSelection;

import java.util.Date;

/**
 * Selection for the {@code solicitation} table.
 */
public class SolicitationSelection extends AbstractSelection<SolicitationSelection> {
    @Override
    protected Uri baseUri() {
        return SolicitationColumns.CONTENT_URI;
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection      A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @return A {@code SolicitationCursor} object, which is positioned before the first entry, or null.
     */
    public SolicitationCursor query(ContentResolver contentResolver, String[] projection) {
        // The sort order passed is null, so row order is left to the provider's default.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), null);
        // A null cursor from the resolver is returned as null rather than wrapped, so callers must
        // check the result before reading rows.
        if (cursor == null) return null;
        return new SolicitationCursor(cursor);
    }

    /**
     * Equivalent of calling {@code query(contentResolver, projection)} with a null projection.
     */
    public SolicitationCursor query(ContentResolver contentResolver) {
        // Passes null for both projection and sort order, so all columns come back in the
        // provider's default order.
        return query(contentResolver, null, null);
    }


    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection      A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @param sortOrder       How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself). Passing null will use the default sort order, which may be unordered.
     * @return A {@code SolicitationCursor} object, which is positioned before the first entry, or null.
     */
    public SolicitationCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // Same as the two-argument form, except the sort order is passed through. For example,
        // SolicitationColumns.DEFAULT_ORDER orders rows by the table's key.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        if (cursor == null) return null;
        return new SolicitationCursor(cursor);
    }

    public SolicitationSelection id(long... value) {
        // The only filter on the key, and the only column qualified with the table name, giving
        // "solicitation._id". Primitive varargs are converted with toObjectArray before reaching
        // addEquals. String, Date and boxed arrays elsewhere are passed to the helpers as they
        // are.
        addEquals("solicitation." + SolicitationColumns._ID, toObjectArray(value));
        return this;
    }


    /**
     * Filters the solicitationId text column, not the _id key. Every value given in one call goes
     * to addEquals together.
     */
    public SolicitationSelection solicitationid(String... value) {
        addEquals(SolicitationColumns.SOLICITATIONID, value);
        return this;
    }

    public SolicitationSelection solicitationidNot(String... value) {
        addNotEquals(SolicitationColumns.SOLICITATIONID, value);
        return this;
    }

    /**
     * Like, Contains, StartsWith and EndsWith each go to their own inherited helper, with the
     * values passed unchanged. These four exist only for columns of type String.
     */
    public SolicitationSelection solicitationidLike(String... value) {
        addLike(SolicitationColumns.SOLICITATIONID, value);
        return this;
    }

    public SolicitationSelection solicitationidContains(String... value) {
        addContains(SolicitationColumns.SOLICITATIONID, value);
        return this;
    }

    public SolicitationSelection solicitationidStartsWith(String... value) {
        addStartsWith(SolicitationColumns.SOLICITATIONID, value);
        return this;
    }

    public SolicitationSelection solicitationidEndsWith(String... value) {
        addEndsWith(SolicitationColumns.SOLICITATIONID, value);
        return this;
    }

    /**
     * The description filters follow the same six-method pattern as solicitationId: equals,
     * not-equals, like, contains, starts-with and ends-with.
     */
    public SolicitationSelection description(String... value) {
        addEquals(SolicitationColumns.DESCRIPTION, value);
        return this;
    }

    public SolicitationSelection descriptionNot(String... value) {
        addNotEquals(SolicitationColumns.DESCRIPTION, value);
        return this;
    }

    public SolicitationSelection descriptionLike(String... value) {
        addLike(SolicitationColumns.DESCRIPTION, value);
        return this;
    }

    public SolicitationSelection descriptionContains(String... value) {
        addContains(SolicitationColumns.DESCRIPTION, value);
        return this;
    }

    public SolicitationSelection descriptionStartsWith(String... value) {
        addStartsWith(SolicitationColumns.DESCRIPTION, value);
        return this;
    }

    public SolicitationSelection descriptionEndsWith(String... value) {
        addEndsWith(SolicitationColumns.DESCRIPTION, value);
        return this;
    }

    /**
     * statut is a String column, so it gets the full set of text filters rather than range
     * comparisons.
     */
    public SolicitationSelection statut(String... value) {
        addEquals(SolicitationColumns.STATUT, value);
        return this;
    }

    public SolicitationSelection statutNot(String... value) {
        addNotEquals(SolicitationColumns.STATUT, value);
        return this;
    }

    public SolicitationSelection statutLike(String... value) {
        addLike(SolicitationColumns.STATUT, value);
        return this;
    }

    public SolicitationSelection statutContains(String... value) {
        addContains(SolicitationColumns.STATUT, value);
        return this;
    }

    public SolicitationSelection statutStartsWith(String... value) {
        addStartsWith(SolicitationColumns.STATUT, value);
        return this;
    }

    public SolicitationSelection statutEndsWith(String... value) {
        addEndsWith(SolicitationColumns.STATUT, value);
        return this;
    }

    /**
     * adresse filters mirror the other text columns. Several values may be passed to each call.
     */
    public SolicitationSelection adresse(String... value) {
        addEquals(SolicitationColumns.ADRESSE, value);
        return this;
    }

    public SolicitationSelection adresseNot(String... value) {
        addNotEquals(SolicitationColumns.ADRESSE, value);
        return this;
    }

    public SolicitationSelection adresseLike(String... value) {
        addLike(SolicitationColumns.ADRESSE, value);
        return this;
    }

    public SolicitationSelection adresseContains(String... value) {
        addContains(SolicitationColumns.ADRESSE, value);
        return this;
    }

    public SolicitationSelection adresseStartsWith(String... value) {
        addStartsWith(SolicitationColumns.ADRESSE, value);
        return this;
    }

    public SolicitationSelection adresseEndsWith(String... value) {
        addEndsWith(SolicitationColumns.ADRESSE, value);
        return this;
    }

    /**
     * Compares against the date column, which putDate fills with milliseconds since the epoch. The
     * Long overload below takes that millisecond value directly.
     */
    public SolicitationSelection date(Date... value) {
        addEquals(SolicitationColumns.DATE, value);
        return this;
    }

    public SolicitationSelection dateNot(Date... value) {
        addNotEquals(SolicitationColumns.DATE, value);
        return this;
    }

    /**
     * Matches stored millisecond values directly. For example, date(1000L) targets rows written
     * with a Date one second after the epoch.
     */
    public SolicitationSelection date(Long... value) {
        addEquals(SolicitationColumns.DATE, value);
        return this;
    }

    /**
     * After is strictly greater than the given instant, and AfterEq also includes it. Before and
     * BeforeEq below mirror this on the lower side.
     */
    public SolicitationSelection dateAfter(Date value) {
        addGreaterThan(SolicitationColumns.DATE, value);
        return this;
    }

    public SolicitationSelection dateAfterEq(Date value) {
        addGreaterThanOrEquals(SolicitationColumns.DATE, value);
        return this;
    }

    public SolicitationSelection dateBefore(Date value) {
        addLessThan(SolicitationColumns.DATE, value);
        return this;
    }

    public SolicitationSelection dateBeforeEq(Date value) {
        addLessThanOrEquals(SolicitationColumns.DATE, value);
        return this;
    }

    /**
     * id_type is stored as a double, so equality takes double varargs and converts them with
     * toObjectArray.
     */
    public SolicitationSelection idType(double... value) {
        addEquals(SolicitationColumns.ID_TYPE, toObjectArray(value));
        return this;
    }

    public SolicitationSelection idTypeNot(double... value) {
        addNotEquals(SolicitationColumns.ID_TYPE, toObjectArray(value));
        return this;
    }

    /**
     * The range filters take a single value, whereas the equality filters accept several values at
     * once.
     */
    public SolicitationSelection idTypeGt(double value) {
        addGreaterThan(SolicitationColumns.ID_TYPE, value);
        return this;
    }

    public SolicitationSelection idTypeGtEq(double value) {
        addGreaterThanOrEquals(SolicitationColumns.ID_TYPE, value);
        return this;
    }

    public SolicitationSelection idTypeLt(double value) {
        addLessThan(SolicitationColumns.ID_TYPE, value);
        return this;
    }

    public SolicitationSelection idTypeLtEq(double value) {
        addLessThanOrEquals(SolicitationColumns.ID_TYPE, value);
        return this;
    }

    /**
     * Equality on a double matches only exact stored values. Near-equal coordinates need the Gt/Lt
     * range filters instead.
     */
    public SolicitationSelection latitude(double... value) {
        addEquals(SolicitationColumns.LATITUDE, toObjectArray(value));
        return this;
    }

    public SolicitationSelection latitudeNot(double... value) {
        addNotEquals(SolicitationColumns.LATITUDE, toObjectArray(value));
        return this;
    }

    public SolicitationSelection latitudeGt(double value) {
        addGreaterThan(SolicitationColumns.LATITUDE, value);
        return this;
    }

    public SolicitationSelection latitudeGtEq(double value) {
        addGreaterThanOrEquals(SolicitationColumns.LATITUDE, value);
        return this;
    }

    public SolicitationSelection latitudeLt(double value) {
        addLessThan(SolicitationColumns.LATITUDE, value);
        return this;
    }

    public SolicitationSelection latitudeLtEq(double value) {
        addLessThanOrEquals(SolicitationColumns.LATITUDE, value);
        return this;
    }

    /**
     * longitude uses the same double filters as latitude, with primitive varargs converted before
     * addEquals.
     */
    public SolicitationSelection longitude(double... value) {
        addEquals(SolicitationColumns.LONGITUDE, toObjectArray(value));
        return this;
    }

    public SolicitationSelection longitudeNot(double... value) {
        addNotEquals(SolicitationColumns.LONGITUDE, toObjectArray(value));
        return this;
    }

    public SolicitationSelection longitudeGt(double value) {
        addGreaterThan(SolicitationColumns.LONGITUDE, value);
        return this;
    }

    public SolicitationSelection longitudeGtEq(double value) {
        addGreaterThanOrEquals(SolicitationColumns.LONGITUDE, value);
        return this;
    }

    public SolicitationSelection longitudeLt(double value) {
        addLessThan(SolicitationColumns.LONGITUDE, value);
        return this;
    }

    public SolicitationSelection longitudeLtEq(double value) {
        addLessThanOrEquals(SolicitationColumns.LONGITUDE, value);
        return this;
    }

    /**
     * Takes boxed Doubles, so null may appear among the values for the nullable distance column.
     * The range filters below take a primitive.
     */
    public SolicitationSelection distance(Double... value) {
        addEquals(SolicitationColumns.DISTANCE, value);
        return this;
    }

    public SolicitationSelection distanceNot(Double... value) {
        addNotEquals(SolicitationColumns.DISTANCE, value);
        return this;
    }

    /**
     * Each of the four distance range methods passes one primitive double to its comparison
     * helper.
     */
    public SolicitationSelection distanceGt(double value) {
        addGreaterThan(SolicitationColumns.DISTANCE, value);
        return this;
    }

    public SolicitationSelection distanceGtEq(double value) {
        addGreaterThanOrEquals(SolicitationColumns.DISTANCE, value);
        return this;
    }

    public SolicitationSelection distanceLt(double value) {
        addLessThan(SolicitationColumns.DISTANCE, value);
        return this;
    }

    public SolicitationSelection distanceLtEq(double value) {
        addLessThanOrEquals(SolicitationColumns.DISTANCE, value);
        return this;
    }

    /**
     * flags is an int column. Equality values go through toObjectArray, and the range filters take
     * a single int.
     */
    public SolicitationSelection flags(int... value) {
        addEquals(SolicitationColumns.FLAGS, toObjectArray(value));
        return this;
    }

    public SolicitationSelection flagsNot(int... value) {
        addNotEquals(SolicitationColumns.FLAGS, toObjectArray(value));
        return this;
    }

    public SolicitationSelection flagsGt(int value) {
        addGreaterThan(SolicitationColumns.FLAGS, value);
        return this;
    }

    public SolicitationSelection flagsGtEq(int value) {
        addGreaterThanOrEquals(SolicitationColumns.FLAGS, value);
        return this;
    }

    public SolicitationSelection flagsLt(int value) {
        addLessThan(SolicitationColumns.FLAGS, value);
        return this;
    }

    public SolicitationSelection flagsLtEq(int value) {
        addLessThanOrEquals(SolicitationColumns.FLAGS, value);
        return this;
    }

    /**
     * creation is a String column, so it gets text filters instead of the range comparisons that
     * date has.
     */
    public SolicitationSelection creation(String... value) {
        addEquals(SolicitationColumns.CREATION, value);
        return this;
    }

    public SolicitationSelection creationNot(String... value) {
        addNotEquals(SolicitationColumns.CREATION, value);
        return this;
    }

    public SolicitationSelection creationLike(String... value) {
        addLike(SolicitationColumns.CREATION, value);
        return this;
    }

    public SolicitationSelection creationContains(String... value) {
        addContains(SolicitationColumns.CREATION, value);
        return this;
    }

    public SolicitationSelection creationStartsWith(String... value) {
        addStartsWith(SolicitationColumns.CREATION, value);
        return this;
    }

    public SolicitationSelection creationEndsWith(String... value) {
        addEndsWith(SolicitationColumns.CREATION, value);
        return this;
    }

    /**
     * Boxed Long varargs, passed directly to addEquals, so id_localite can be matched against null
     * entries as well.
     */
    public SolicitationSelection idLocalite(Long... value) {
        addEquals(SolicitationColumns.ID_LOCALITE, value);
        return this;
    }

    public SolicitationSelection idLocaliteNot(Long... value) {
        addNotEquals(SolicitationColumns.ID_LOCALITE, value);
        return this;
    }

    /**
     * The range filters for id_localite take a primitive long, so null cannot be used as a bound.
     */
    public SolicitationSelection idLocaliteGt(long value) {
        addGreaterThan(SolicitationColumns.ID_LOCALITE, value);
        return this;
    }

    public SolicitationSelection idLocaliteGtEq(long value) {
        addGreaterThanOrEquals(SolicitationColumns.ID_LOCALITE, value);
        return this;
    }

    public SolicitationSelection idLocaliteLt(long value) {
        addLessThan(SolicitationColumns.ID_LOCALITE, value);
        return this;
    }

    public SolicitationSelection idLocaliteLtEq(long value) {
        addLessThanOrEquals(SolicitationColumns.ID_LOCALITE, value);
        return this;
    }

    /**
     * confirmations follows the same boxed-equality, primitive-range pattern as id_localite.
     */
    public SolicitationSelection confirmations(Long... value) {
        addEquals(SolicitationColumns.CONFIRMATIONS, value);
        return this;
    }

    public SolicitationSelection confirmationsNot(Long... value) {
        addNotEquals(SolicitationColumns.CONFIRMATIONS, value);
        return this;
    }

    public SolicitationSelection confirmationsGt(long value) {
        addGreaterThan(SolicitationColumns.CONFIRMATIONS, value);
        return this;
    }

    public SolicitationSelection confirmationsGtEq(long value) {
        addGreaterThanOrEquals(SolicitationColumns.CONFIRMATIONS, value);
        return this;
    }

    public SolicitationSelection confirmationsLt(long value) {
        addLessThan(SolicitationColumns.CONFIRMATIONS, value);
        return this;
    }

    public SolicitationSelection confirmationsLtEq(long value) {
        addLessThanOrEquals(SolicitationColumns.CONFIRMATIONS, value);
        return this;
    }

    /**
     * revives uses the same pattern: boxed Longs for equality and a single long for each range
     * bound.
     */
    public SolicitationSelection revives(Long... value) {
        addEquals(SolicitationColumns.REVIVES, value);
        return this;
    }

    public SolicitationSelection revivesNot(Long... value) {
        addNotEquals(SolicitationColumns.REVIVES, value);
        return this;
    }

    public SolicitationSelection revivesGt(long value) {
        addGreaterThan(SolicitationColumns.REVIVES, value);
        return this;
    }

    public SolicitationSelection revivesGtEq(long value) {
        addGreaterThanOrEquals(SolicitationColumns.REVIVES, value);
        return this;
    }

    public SolicitationSelection revivesLt(long value) {
        addLessThan(SolicitationColumns.REVIVES, value);
        return this;
    }

    /**
     * Less than or equal: a bound of 3 keeps rows whose revives value is 3 or lower.
     */
    public SolicitationSelection revivesLtEq(long value) {
        addLessThanOrEquals(SolicitationColumns.REVIVES, value);
        return this;
    }

}
