/*
 * Callback set for sharing, download completion, progress, errors, editing a logo and a loaded
 * user record.
 */
package com.xl.apps.logo.designer.util;

import com.xl.apps.logo.designer.vo.LogoVO;

public interface FireBaseListener {
    void onShared(boolean isSuccess, boolean isBackgroundNull, String sharedLogoId);

    void onComplete(String path);

    void onProgress(int progress);

    void onError(String error);

    void onEdit(LogoVO logoVO);

    void onAvatarURLLoaded(User user);
}
