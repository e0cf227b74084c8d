package com.norsalor.altmessenger.enums;

/**
 * The ordinal order is read directly by the adapters (1 image, 2 video, 3 gif, 4 document,
 * 5 audio), and getVal is the number stored in MESSAGE_FILE.FILE_TYPE and sent as the "type"
 * attribute of the file extension; getEnum must stay its inverse.
 */
public enum FileType {

    NONE(0),
    IMAGE(1),
    VIDEO(2),
    GIF(3),
    DOC(4),
    AUDIO(5),
    STICKER(6);

    private int val;

    FileType(int val) {
        this.val = val;
    }

    /**
     * A code without a constant gives NONE.
     */
    public static FileType getEnum(int value) {
        switch (value) {
            case 1:
                return IMAGE;
            case 2:
                return VIDEO;
            case 3:
                return GIF;
            case 4:
                return DOC;
            case 5:
                return AUDIO;
            case 6:
                return STICKER;
            case 0:
            default:
                return NONE;
        }
    }

    public int getVal() {
        return val;
    }
}
