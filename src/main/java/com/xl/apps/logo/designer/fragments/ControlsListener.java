/*
 * Callback contract through which the controls screen reports the user's edits, tool values and
 * progress to its host. Because it extends View.OnClickListener, an implementer also receives
 * plain view clicks.
 */
package com.xl.apps.logo.designer.fragments;

import android.view.View;

import com.xl.apps.logo.designer.enums.Action;
import com.xl.apps.logo.designer.enums.ScreenState;
import com.xl.apps.logo.designer.vo.ShapeVO;

public interface ControlsListener extends View.OnClickListener {

    void downloadPackage(ShapeVO shapeVO);

    /**
     * Two overloads end an action: one reports a count, the other a message.
     */
    void onActionFinished(int total);

    void onActionFinished(String message);

    /**
     * Opens an action that later ends through one of the onActionFinished overloads, with the
     * expected total passed up front.
     */
    void onActionStarts(Action type, int total);

    void onAddIconClicked(ShapeVO shapeVO);

    void onAddTextClicked();

    void onArcAngleChanged(int angle);

    void onBackClicked();

    void onCategoryClick(ShapeVO shapeVO, int type);

    void onExpandFontView(boolean isFont);

    void onHorizontalFlipClicked();

    void onHueChanged(int hue);

    void onMirrorClicked();

    void onOpacityChanged(int opacity);

    void onRotateAngleChanged(int angle);

    void onScreenStateChanged(ScreenState state);

    void onSearchClicked();

    void onSizeChanged(int size);

    void onTextChanged(String text);

    void onTextSpaceChanged(int wordSpace, int lineSpace);

    void onTypeFaceChanged(String typeface);

    void onVerticalFlipClicked();

    void onWatchVideo(ShapeVO shapeVO);

    void onWaveChanged(int wave);
}
