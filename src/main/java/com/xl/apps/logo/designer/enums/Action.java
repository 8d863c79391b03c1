/*
 * Lists the editing actions and the short string kept for each, such as "flip_H" for a horizontal
 * flip. fromString turns a stored string back into a constant. It tests each constant's string in
 * declaration order through the private case-insensitive equals, and an unknown string gives null.
 * getName returns the stored string, which differs from the built-in name(), so the two must not
 * be mixed when reading or writing.
 */
package com.xl.apps.logo.designer.enums;

import androidx.annotation.NonNull;

public enum Action {
    CREATE("create"),
    DELETE("delete"),
    BG_COLOR("bgColor"),
    BG_IMAGE("bgImage"),
    OPACITY("opacity"),
    TEXT_COLOR("textColor"),
    ROTATION_ANGLE("rotationAngle"),
    ARC_ANGLE("arcAngle"),
    ZOOM("zoom"),
    MOVE("move"),
    WAVE("wave"),
    H_SPACING("hSpacing"),
    LOCKED("locked"),
    FLIP_HORIZONTAL("flip_H"),
    FLIP_VERTICAL("flip_V"),
    MIRROR("Mirror"),
    TEXT_CHANGE("textChange"),
    LAYER_POSITION("layerPos"),
    FONT_STYLE("font"),
    SELECT_ALL("selectAll"),
    DESELECT_ALL("deselectAll"),
    MOVE_ALL_OBJECT("moveAll"),
    HUE("hue");

    private String name;

    Action(String name) {
        this.name = name;
    }

    /**
     * Because the argument is declared as a String, calls such as CREATE.equals(name) pick this
     * overload over Object.equals. The match is therefore by stored string ignoring case, not by
     * identity.
     */
    private boolean equals(String name) {
        return this.getName().equalsIgnoreCase(name);
    }

    public String getName() {
        return this.name;
    }

    /**
     * The result is the first constant whose string matches, so "MIRROR", "mirror" and "Mirror"
     * all give MIRROR, and "flip_h" gives FLIP_HORIZONTAL. A new constant needs its own branch
     * here to be found.
     */
    public static Action fromString(@NonNull String name) {
        if (Action.CREATE.equals(name)) {
            return Action.CREATE;
        } else if (Action.DELETE.equals(name)) {
            return Action.DELETE;
        } else if (Action.BG_COLOR.equals(name)) {
            return Action.BG_COLOR;
        } else if (Action.BG_IMAGE.equals(name)) {
            return Action.BG_IMAGE;
        } else if (Action.OPACITY.equals(name)) {
            return Action.OPACITY;
        } else if (Action.TEXT_COLOR.equals(name)) {
            return Action.TEXT_COLOR;
        } else if (Action.ROTATION_ANGLE.equals(name)) {
            return Action.ROTATION_ANGLE;
        } else if (Action.ARC_ANGLE.equals(name)) {
            return Action.ARC_ANGLE;
        } else if (Action.ZOOM.equals(name)) {
            return Action.ZOOM;
        } else if (Action.MOVE.equals(name)) {
            return Action.MOVE;
        } else if (Action.WAVE.equals(name)) {
            return Action.WAVE;
        } else if (Action.H_SPACING.equals(name)) {
            return Action.H_SPACING;
        } else if (Action.LOCKED.equals(name)) {
            return Action.LOCKED;
        } else if (Action.FLIP_HORIZONTAL.equals(name)) {
            return Action.FLIP_HORIZONTAL;
        } else if (Action.FLIP_VERTICAL.equals(name)) {
            return Action.FLIP_VERTICAL;
        } else if (Action.MIRROR.equals(name)) {
            return Action.MIRROR;
        } else if (Action.TEXT_CHANGE.equals(name)) {
            return Action.TEXT_CHANGE;
        } else if (Action.LAYER_POSITION.equals(name)) {
            return Action.LAYER_POSITION;
        } else if (Action.FONT_STYLE.equals(name)) {
            return Action.FONT_STYLE;
        } else if (Action.SELECT_ALL.equals(name)) {
            return Action.SELECT_ALL;
        } else if (Action.DESELECT_ALL.equals(name)) {
            return Action.DESELECT_ALL;
        } else if (Action.MOVE_ALL_OBJECT.equals(name)) {
            return Action.MOVE_ALL_OBJECT;
        } else if (Action.HUE.equals(name)) {
            return Action.HUE;
        }
        // No branch matched; callers get null rather than an exception and must check for it.
        return null;
    }
}
