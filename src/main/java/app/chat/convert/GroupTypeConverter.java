package app.chat.convert;

import com.norsalor.altmessenger.enums.GroupType;

public class GroupTypeConverter {
    /**
     * groupType must be non-null; a null argument throws before any lookup.
     */
    public Integer toValue(GroupType groupType) {
        return groupType.getVal();
    }

    /**
     * The lookup is left entirely to GroupType.getEnum.
     */
    public GroupType fromValue(Integer val) {
        return GroupType.getEnum(val);
    }
}
