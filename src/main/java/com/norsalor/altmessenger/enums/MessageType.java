/*
 * Maps integer message-type codes to enum constants and back: each constant keeps its code in val,
 * getVal returns it, and getEnum turns a code back into a constant through an explicit switch.
 * UNREAD and NOT_SUPPORTED take negative codes, and 555 is a UI-only row type. Any code not listed
 * in getEnum, including -1, decodes to NOT_SUPPORTED, so a new constant needs a matching case
 * there or its code will read back as NOT_SUPPORTED.
 */
package com.norsalor.altmessenger.enums;

public enum MessageType {

    /**
     * UNREAD at -2 and NOT_SUPPORTED at -1 sit below MIN's code of 0, so a range bounded by MIN
     * and event leaves them out.
     */
    UNREAD(-2),
    NOT_SUPPORTED(-1),
    TEXT(0),
    LOCATION(2),
    CONTACT(8),
    FILE(11),
    LINK_PREVIEW(21),
    POLL_SUBMIT(51),
    POLL_MESSAGE(52),
    POLL_FINISHED(53),
    TODO_CREATE(67),
    TODO_UPDATE(68),
    TODO_CANCEL(69),
    TODO_COMPLETED(70),
    TODO_DELETE(77),
    FAME_CREATED(90),
    INFO_GROUP_CREATED(100),
    INFO_GROUP_PARTICIPANTS_ADDED(101),
    INFO_GROUP_PARTICIPANT_REMOVED(102),
    INFO_GROUP_PARTICIPANT_EXIT(103),
    INFO_GROUP_PARTICIPANT_MAKE_ADMIN(104),
    INFO_GROUP_NAME_ICON_UPDATE(105),
    INFO_GROUP_GOALS_UPDATE(106),
    EVENT_DELETE_MSG(110),
    EVENT_DELETE_ALL(111),
    EVENT_DELETE_FOR_EVERY_ONE(112),
    TASK2(114),
    INFO_TASK2(115),
    VOICE_RECORDING(120),
    INFO_GROUP_PARTICIPANT_MAKE_MODERATOR(121),
    INFO_GROUP_PARTICIPANT_REMOVE_MODERATOR(122),
    INFO_NO_MODERATOR(123),
    EVENT_ABUSE(124),
    // for ui
    VIEW_MORE_OR_SECTION_HEADER_FOR_FILTERED_GOALS_LIST(555),
    // Types named by other callers that no constant above stands for (the app sends none of
    // these codes); each has its own code, decoded by getEnum like the others.
    GIPHY(137),
    TASK_ASSIGNED(145),
    TASK_COMPLETED(147),
    TASK_CANCELLED(148),
    TASK_DELETED(149),
    NOTE_MAP(157),
    EVENT_LEAVE_GROUP(165),
    EVENT_REJOIN_GROUP(166),
    EVENT_DEBUG_ENABLE(167),
    VERIFICATION_COMPLETE(168),
    OIL_INFO(169),
    BOT_ACTION(170),
    DELIVERY_RECEIPT(171),
    READ_RECEIPT(172),
    START_THREAD(173),
    // Range bounds for queries on the stored code (ge MIN, le event): every stored type from TEXT
    // up to, but not including, the UI-only code. Not decoded by getEnum.
    MIN(0),
    /**
     * MIN shares code 0 with TEXT, so getEnum(0) yields TEXT; getEnum never returns MIN or event,
     * and 554 itself decodes to NOT_SUPPORTED.
     */
    event(554);


    /**
     * The numeric code; private, so callers read it through getVal.
     */
    private int val;

    MessageType(int val) {
        this.val = val;
    }

    /**
     * Decodes a code, e.g. 52 gives POLL_MESSAGE and 137 gives GIPHY; the cases are not in numeric
     * order (120 sits after 21), so a new code is added as its own case rather than by position.
     */
    public static MessageType getEnum(int value) {
        switch (value) {
            case 0:
                return TEXT;

            case 2:
                return LOCATION;

            case 8:
                return CONTACT;

            case 11:
                return FILE;

            case 21:
                return LINK_PREVIEW;

            case 120:
                return VOICE_RECORDING;

            case 51:
                return POLL_SUBMIT;

            case 52:
                return POLL_MESSAGE;

            case 53:
                return POLL_FINISHED;

            case 67:
                return TODO_CREATE;
            case 68:
                return TODO_UPDATE;
            case 69:
                return TODO_CANCEL;
            case 70:
                return TODO_COMPLETED;

            case 77:
                return TODO_DELETE;

            case 90:
                return FAME_CREATED;

            case 100:
                return INFO_GROUP_CREATED;
            case 101:
                return INFO_GROUP_PARTICIPANTS_ADDED;
            case 102:
                return INFO_GROUP_PARTICIPANT_REMOVED;
            case 103:
                return INFO_GROUP_PARTICIPANT_EXIT;
            case 104:
                return INFO_GROUP_PARTICIPANT_MAKE_ADMIN;
            case 121:
                return INFO_GROUP_PARTICIPANT_MAKE_MODERATOR;
            case 122:
                return INFO_GROUP_PARTICIPANT_REMOVE_MODERATOR;
            case 105:
                return INFO_GROUP_NAME_ICON_UPDATE;
            case 106:
                return INFO_GROUP_GOALS_UPDATE;

            case 123:
                return INFO_NO_MODERATOR;

            case 110:
                return EVENT_DELETE_MSG;
            case 111:
                return EVENT_DELETE_ALL;
            case 112:
                return EVENT_DELETE_FOR_EVERY_ONE;
            case 124:
                return EVENT_ABUSE;

            case 114:
                return TASK2;
            case 115:
                return INFO_TASK2;

            case 137:
                return GIPHY;
            case 145:
                return TASK_ASSIGNED;
            case 147:
                return TASK_COMPLETED;
            case 148:
                return TASK_CANCELLED;
            case 149:
                return TASK_DELETED;
            case 157:
                return NOTE_MAP;
            case 165:
                return EVENT_LEAVE_GROUP;
            case 166:
                return EVENT_REJOIN_GROUP;
            case 167:
                return EVENT_DEBUG_ENABLE;
            case 168:
                return VERIFICATION_COMPLETE;
            case 169:
                return OIL_INFO;
            case 170:
                return BOT_ACTION;
            case 171:
                return DELIVERY_RECEIPT;
            case 172:
                return READ_RECEIPT;
            case 173:
                return START_THREAD;

            // 555 is decoded even though it lies above event's 554, so a UI row type read back
            // from its code still maps to its constant.
            case 555:
                return VIEW_MORE_OR_SECTION_HEADER_FOR_FILTERED_GOALS_LIST;

            // -2 needs its own case because the default would otherwise turn it into
            // NOT_SUPPORTED.
            case -2:
                return UNREAD;

            // -1 and every unlisted code, such as 1, 3 or 554, return NOT_SUPPORTED instead of
            // throwing.
            case -1:
            default:
                return NOT_SUPPORTED;
        }
    }

    public int getVal() {
        return val;
    }


}
