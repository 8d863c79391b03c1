/*
 * Implements every FireBaseListener method with an empty body. A caller can subclass it and
 * override only the callbacks it needs, as GetAllLogos does for onAvatarURLLoaded.
 */
package com.xl.apps.logo.designer.util;

import com.xl.apps.logo.designer.vo.LogoVO;

public class FirebaseActionListener implements FireBaseListener {
    @Override
    public void onShared(boolean isSuccess, boolean isBackgroundNull, String sharedLogoId) {

    }

    @Override
    public void onComplete(String path) {

    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onEdit(LogoVO logoVO) {

    }

    @Override
    public void onAvatarURLLoaded(User user) {

    }
}
