/*
 * Lets a fragment tell its host how many items a list holds and which logo was picked.
 */
package com.xl.apps.logo.designer.fragments;

import android.view.View;

import com.xl.apps.logo.designer.enums.FragmentType;
import com.xl.apps.logo.designer.vo.LogoVO;

public interface FragmentsListener {
    void onItemCountChanged(FragmentType type, int size);

    void onLogoSelected(LogoVO logoVO, View view);
}
