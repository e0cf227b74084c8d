// Stand-in for com.linkedin.platform.utils.Scope (LinkedIn Mobile SDK, not served by any
// registry). Written from the app's callers: the permissions R_BASICPROFILE, R_EMAILADDRESS and
// W_SHARE, combined with Scope.build(...).
package com.linkedin.platform.utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class Scope {

    public static final LIPermission R_BASICPROFILE = new LIPermission("r_basicprofile");
    public static final LIPermission R_EMAILADDRESS = new LIPermission("r_emailaddress");
    public static final LIPermission W_SHARE = new LIPermission("w_share");

    private final Set<LIPermission> permissions;

    private Scope(LIPermission... permissions) {
        this.permissions = Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList(permissions)));
    }

    public static synchronized Scope build(LIPermission... permissions) {
        return new Scope(permissions);
    }

    /** The permission names joined by spaces, for example "r_basicprofile w_share". */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (LIPermission permission : permissions) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(permission.name);
        }
        return sb.toString();
    }

    /** One named LinkedIn permission. */
    public static class LIPermission {
        private final String name;

        public LIPermission(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
