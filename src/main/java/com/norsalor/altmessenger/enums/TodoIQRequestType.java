package com.norsalor.altmessenger.enums;

public enum TodoIQRequestType {

    /**
     * NONE's -1 has no case in getEnum but still returns NONE through the default.
     */
    NONE(-1),
    TODO_FETCH_ALL_OVERALL(71),
    TODO_FETCH_COMPLETED_OVERALL(72),
    TODO_FETCH_ALL_ASSIGNED_ME(73),
    TODO_FETCH_COMPLETED_ASSIGNED_ME(74),
    TODO_FETCH_ALL_CREATED_ME(75),
    TODO_FETCH_COMPLETED_CREATED_ME(76),

    TODO_FETCH_MY_ALL_ASSIGNED_TO_ME(83),
    TODO_FETCH_MY_COMPLETED_ASSIGNED_TO_ME(84),
    TODO_FETCH_MY_ALL_CREATED_ME(85),
    TODO_FETCH_MY_COMPLETED_CREATED_ME(86);

    private int val;

    TodoIQRequestType(int val) {
        this.val = val;
    }

    /**
     * Only 71 to 76 and 83 to 86 are recognised; codes 77 to 82 in the gap between the two blocks,
     * like any other value, give NONE.
     */
    public static TodoIQRequestType getEnum(int value) {
        switch (value) {
            case 71:
                return TODO_FETCH_ALL_OVERALL;
            case 72:
                return TODO_FETCH_COMPLETED_OVERALL;
            case 73:
                return TODO_FETCH_ALL_ASSIGNED_ME;
            case 74:
                return TODO_FETCH_COMPLETED_ASSIGNED_ME;
            case 75:
                return TODO_FETCH_ALL_CREATED_ME;
            case 76:
                return TODO_FETCH_COMPLETED_CREATED_ME;

            case 83:
                return TODO_FETCH_MY_ALL_ASSIGNED_TO_ME;
            case 84:
                return TODO_FETCH_MY_COMPLETED_ASSIGNED_TO_ME;
            case 85:
                return TODO_FETCH_MY_ALL_CREATED_ME;
            case 86:
                return TODO_FETCH_MY_COMPLETED_CREATED_ME;

            default:
                return NONE;
        }
    }

    public int getVal() {
        return val;
    }
}
