/*
 * Accepts items whose trimmed string is non-empty, e.g. "  " fails and " a " passes; it is shared
 * through NOT_BLANK.
 */
package app.changepassword;

import io.reactivex.functions.Predicate;

public final class NotBlankPredicate implements Predicate {

    public static final NotBlankPredicate NOT_BLANK = new NotBlankPredicate();

    @Override
    public final boolean test(Object input) {
        return input.toString().trim().length() > 0;
    }

}
