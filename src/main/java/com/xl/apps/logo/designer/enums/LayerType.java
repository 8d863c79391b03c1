/*
 * Separates the two kinds of layer the editor holds, shapes and text.
 */
package com.xl.apps.logo.designer.enums;

public enum LayerType {

    /**
     * Shapes.
     */
    SHAPES,
    /**
     * Text.
     */
    TEXT
}
