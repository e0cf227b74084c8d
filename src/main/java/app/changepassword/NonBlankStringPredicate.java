/*
 * Accepts an item whose string form contains at least one non-whitespace character; callers share
 * the INSTANCE singleton.
 */
package app.changepassword;

import io.reactivex.functions.Predicate;

public final class NonBlankStringPredicate implements Predicate {

    public static final NonBlankStringPredicate INSTANCE = new NonBlankStringPredicate();

    @Override
    public final boolean test(Object input) {
        return input.toString().trim().length() > 0;
    }

}
