/*
 * Builds a running int hash by folding each appended value into the hash field with a
 * multiply-by-37 step, so results depend on the order of the append calls.
 */
package app.chat.notify;

import app.util2.TextHelpers;

public class HashCodeBuilder {

    /**
     * The seed value; every append call mixes into it.
     */
    public int hash = 17;

    public int appendFloat(float value) {
        return appendInt(Float.floatToIntBits(value));
    }

    public int appendObject(Object object) {
        return appendInt(object != null ? object.hashCode() : 0);
    }

    public int appendBoolean(boolean value) {
        // true maps to 0 and false to 1.
        return appendInt(value ? 0 : 1);
    }

    public int appendLong(long value) {
        // Folds the long into an int the way Long.hashCode does.
        return appendInt((int) (value ^ (value >>> 32)));
    }

    public int append(Object object) {
        return appendObject(object);
    }

    public int append(int value) {
        return appendInt(value);
    }

    public int append(long value) {
        return appendLong(value);
    }

    public final int appendInt(int value) {
        // The multiply is done in long so it cannot overflow; starting from 17, appending 5 gives
        // 629 + 5 = 634, and since the high half is 0 the hash becomes 634.
        long r = (hash * 37L) + value;
        hash = (int) (r ^ (r >>> 32));
        return hash;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;
        // The exact class is compared, so a subclass instance never equals a HashCodeBuilder even
        // with the same hash.
        if (other == null || other.getClass() != HashCodeBuilder.class)
            return false;
        HashCodeBuilder hashCode = (HashCodeBuilder) other;
        return hashCode.hash == hash;
    }

    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public String toString() {
        return TextHelpers.appendIntAndString(
                TextHelpers.newBuilderFromString("{HashCode "),
                hash,
                "}");
    }
}
