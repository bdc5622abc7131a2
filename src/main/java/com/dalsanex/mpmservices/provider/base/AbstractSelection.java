/*
 * Accumulates SQL conditions and their ? arguments in two parallel buffers that subclasses fill
 * through the add helpers, then hands them to a ContentResolver via sel(), args() and uri(). Every
 * placeholder appended to mSelection is matched by one string in mSelectionArgs, in the same
 * order, so the two must only change together. Values become strings through valueOf, so Date and
 * Boolean arguments match the way AbstractCursor reads them back.
 */
package com.dalsanex.mpmservices.provider.base;

import android.content.ContentResolver;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Builds a where clause and its arguments. Conditions are joined only where the caller says so,
 * with {@link #and()} or {@link #or()}.
 */
public abstract class AbstractSelection<T extends AbstractSelection<?>> {
    private final StringBuilder mSelection = new StringBuilder();
    private final List<String> mSelectionArgs = new ArrayList<>();

    protected abstract Uri baseUri();

    /**
     * Dates become epoch milliseconds and Booleans "1" or "0", so new Date(1000) gives "1000"; any
     * other value goes through String.valueOf.
     */
    private static String valueOf(Object obj) {
        if (obj instanceof Date) {
            return String.valueOf(((Date) obj).getTime());
        } else if (obj instanceof Boolean) {
            return (Boolean) obj ? "1" : "0";
        }
        return String.valueOf(obj);
    }

    private void addIn(String column, boolean not, Object[] value) {
        mSelection.append(column);
        // A null array or a single null element means a NULL test with no argument, since "= NULL"
        // never matches in SQL; for example {null} gives "col IS NULL".
        if (value == null || value.length == 1 && value[0] == null) {
            mSelection.append(not ? " IS NOT NULL" : " IS NULL");
        } else if (value.length == 1) {
            mSelection.append(not ? "<>?" : "=?");
            mSelectionArgs.add(valueOf(value[0]));
        } else {
            mSelection.append(not ? " NOT IN (" : " IN (");
            for (int i = 0; i < value.length; i++) {
                mSelection.append(i > 0 ? ",?" : "?");
                mSelectionArgs.add(valueOf(value[i]));
            }
            mSelection.append(")");
        }
    }

    protected void addEquals(String column, Object[] value) {
        addIn(column, false, value);
    }

    protected void addNotEquals(String column, Object[] value) {
        addIn(column, true, value);
    }

    private void addPattern(String column, String pattern, String[] value) {
        // Each value adds one LIKE test, OR-ed together inside parentheses so the group stays a
        // single condition next to and(); addContains("t", {"a","b"}) gives "(t LIKE '%' || ? ||
        // '%' OR t LIKE '%' || ? || '%')".
        mSelection.append("(");
        for (int i = 0; i < value.length; i++) {
            if (i > 0) mSelection.append(" OR ");
            mSelection.append(column).append(" LIKE ").append(pattern);
            mSelectionArgs.add(value[i]);
        }
        mSelection.append(")");
    }

    protected void addLike(String column, String[] value) {
        addPattern(column, "?", value);
    }

    protected void addContains(String column, String[] value) {
        addPattern(column, "'%' || ? || '%'", value);
    }

    protected void addStartsWith(String column, String[] value) {
        addPattern(column, "? || '%'", value);
    }

    protected void addEndsWith(String column, String[] value) {
        addPattern(column, "'%' || ?", value);
    }

    private void addCompare(String column, String operator, Object value) {
        mSelection.append(column).append(operator).append("?");
        mSelectionArgs.add(valueOf(value));
    }

    protected void addGreaterThan(String column, Object value) {
        addCompare(column, " > ", value);
    }

    protected void addGreaterThanOrEquals(String column, Object value) {
        addCompare(column, " >= ", value);
    }

    protected void addLessThan(String column, Object value) {
        addCompare(column, " < ", value);
    }

    protected void addLessThanOrEquals(String column, Object value) {
        addCompare(column, " <= ", value);
    }

    /**
     * Boxes primitive arrays so they can be passed to addEquals and addNotEquals, which take
     * Object[].
     */
    protected Object[] toObjectArray(long... array) {
        Object[] res = new Object[array.length];
        for (int i = 0; i < array.length; i++) res[i] = array[i];
        return res;
    }

    protected Object[] toObjectArray(int... array) {
        Object[] res = new Object[array.length];
        for (int i = 0; i < array.length; i++) res[i] = array[i];
        return res;
    }

    protected Object[] toObjectArray(double... array) {
        Object[] res = new Object[array.length];
        for (int i = 0; i < array.length; i++) res[i] = array[i];
        return res;
    }

    /**
     * Returns this cast to T so chained calls keep the subclass type; the cast holds only when the
     * subclass names itself as T.
     */
    @SuppressWarnings("unchecked")
    public T and() {
        mSelection.append(" AND ");
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T or() {
        mSelection.append(" OR ");
        return (T) this;
    }

    /**
     * Returns null rather than an empty string when nothing was added, so the provider applies no
     * filter; args() follows the same rule.
     */
    public String sel() {
        return mSelection.length() == 0 ? null : mSelection.toString();
    }

    public String[] args() {
        return mSelectionArgs.isEmpty() ? null : mSelectionArgs.toArray(new String[0]);
    }

    public Uri uri() {
        return baseUri();
    }

    public int delete(ContentResolver contentResolver) {
        return contentResolver.delete(uri(), sel(), args());
    }
}
