/*
 * Lists the editor screens, each with the title shown for it; ADD_ICON_OR_TEXT and SEARCH_SHAPE
 * have none.
 */
package com.xl.apps.logo.designer.enums;

public enum ScreenState {

    ADD_ICON_OR_TEXT(null),
    CHOOSE_ICON_CATEGORY("ADD ICON"),
    SEARCH_SHAPE(null),
    SELECT_SHAPE("SHAPES"),
    SELECT_FONT("FONTS"),
    SHAPE_TOOLS_LIST("MODIFY SHAPE"),
    SHAPE_ADJUST_VALUE("SHAPE ADJUST VALUE"),
    TEXT_TOOLS_LIST("MODIFY TEXT"),
    TEXT_EDIT_CONTROLS("MODIFY TEXT"),
    TEXT_ADJUST_VALUE("TEXT ADJUST VALUE");

    public String _title;

    private ScreenState(String title) {
        _title = title;
    }

    public String getTitle() {
        return _title;
    }

    /**
     * Each constant exists once, so a title set here replaces it for every later getTitle call.
     */
    public void setTitle(String title) {
        _title = title;
    }
}
