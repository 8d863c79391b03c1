/*
 * Lets callers read and set every layer property through one type, whatever the concrete layer.
 * Each property is a getter and setter pair, and getJSONData and setJSONData move the layer's
 * state as a JSON object.
 */
package com.xl.apps.logo.designer.components;

import org.json.JSONObject;

/**
 * A layer of the logo board: the board itself (LogoPlane), a shape (LogoShape) or a text (LogoTextView).
 */
public interface ILogoView {

    /** The layer id (View tag). */
    Object getTag();

    int getArcAngle();

    void setArcAngle(int angle);

    boolean getFlipHorizontal();

    void setFlipHorizontal(boolean flip);

    boolean getFlipVertical();

    void setFlipVertical(boolean flip);

    String getFont();

    void setFont(String font);

    int getHSpace();

    void setHSpace(int hSpace);

    int getHUE();

    void setHUE(int hue);

    /**
     * Has no matching setter here, unlike the other flags; only the wave amount is settable.
     */
    boolean getIsWave();

    int getWave();

    void setWave(int wave);

    JSONObject getJSONData();

    void setJSONData(JSONObject data);

    int getOpacity();

    void setOpacity(int alpha);

    int getRotationAngle();

    void setRotationAngle(int degree);

    String getText();

    void setText(String text);

    int getTextColor();

    void setTextColor(int color);

    float getZoom();

    void setZoom(float zoom);

    float getZoomScaleFactor();

    void setZoomScaleFactor(float scale);

    /**
     * An int per layer; the interface fixes no range for it.
     */
    int getZorder();

    void setZorder(int zOrder);

    /**
     * Separate from setIsSelected and isSelected; the interface sets no link between focus and
     * selection.
     */
    void setFocus(boolean focus);

    boolean isSelected();

    void setIsSelected(boolean selected);

    boolean isLocked();

    void setLocked(boolean locked);
}
