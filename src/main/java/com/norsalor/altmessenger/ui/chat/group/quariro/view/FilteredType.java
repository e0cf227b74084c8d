/*
 * Maps the message filter kinds to integer codes 0 to 5, and getEnum turns a code back into a
 * value.
 */
package com.norsalor.altmessenger.ui.chat.group.quariro.view;

public enum FilteredType {
    ALL(0), TEXT(1), POLL(2), TASK(3), FAME(4), MEDIA(5);
    private int val;

    FilteredType(int i) {
        this.val = i;
    }

    /**
     * Any code outside 1 to 5, including 0 and negative values, gives ALL.
     */
    public static FilteredType getEnum(int v) {
        if (v == 1) {
            return TEXT;
        } else if (v == 2) {
            return POLL;
        } else if (v == 3) {
            return TASK;
        } else if (v == 4) {
            return FAME;
        } else {
            return v == 5 ? MEDIA : ALL;
        }
    }

    public int getVal() {
        return this.val;
    }
}
