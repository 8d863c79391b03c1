/*
 * Stand-in for PiracyChecker's callback (com.github.javiersantos:piracychecker, not served here):
 * told whether the check passed.
 */
package com.github.javiersantos.piracychecker.enums;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class PiracyCheckerCallback {

    public abstract void allow();

    public abstract void dontAllow(@NonNull PiracyCheckerError error, @Nullable PirateApp app);
}
