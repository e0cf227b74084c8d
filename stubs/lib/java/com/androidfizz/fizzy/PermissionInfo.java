// Stand-in for com.androidfizz.fizzy.PermissionInfo (androidfizz "fizzy" runtime-permission
// library, not served by any registry): one requested permission and the outcome of the request.
package com.androidfizz.fizzy;

public final class PermissionInfo {

    /** Outcome of one permission request. */
    public enum Type {
        GRANTED,
        NOT_GRANTED,
        DENIED,
        NEVER_ASK_ME_AGAIN
    }

    private final String permission;
    private final Type type;

    public PermissionInfo(String permission, Type type) {
        this.permission = permission;
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
