/*
 * Numbers each fragment type with a fixed integer code and maps a code back to its constant.
 */
package com.xl.apps.logo.designer.enums;

public enum FragmentType {
    /**
     * Each code equals the constant's ordinal; getFromCode has to be extended when a constant is
     * added.
     */
    POPULAR(0), NEW(1), SHARED(2), DOWNLOADED(3), GALLERY(4), COMMUNITY(5);

    /**
     * Public and not final; getFromCode matches literal numbers, not this field, so the two agree
     * only while both are edited together.
     */
    public int code;

    FragmentType(int code) {
        this.code = code;
    }

    public static FragmentType getFromCode(int code) {
        switch (code) {
            case 0 :
                return FragmentType.POPULAR;
            case 1 :
                return FragmentType.NEW;
            case 2 :
                return FragmentType.SHARED;
            case 3 :
                return FragmentType.DOWNLOADED;
            case 4:
                return FragmentType.GALLERY;
            case 5:
                return FragmentType.COMMUNITY;
        }
        // Any code outside 0 to 5, such as -1 or 6, ends here with an unchecked
        // TypeNotPresentException.
        throw new TypeNotPresentException("The type not present", new Throwable("The type not present"));
    }

    public int getCode() {
        return code;
    }
}
