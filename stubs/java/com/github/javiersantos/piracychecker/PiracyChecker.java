/*
 * Stand-in for PiracyChecker (com.github.javiersantos:piracychecker, not served here): only the
 * signing-certificate check the app enables. It compares, for real, the Base64 SHA-1 hash of each
 * signature of the installed package (the hash AppBaseActivity.getFacebookHash logs) with the
 * expected one. No key is made for it, so where the package is not signed with that certificate
 * (e.g. under Robolectric) it refuses.
 */
package com.github.javiersantos.piracychecker;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.github.javiersantos.piracychecker.enums.Display;
import com.github.javiersantos.piracychecker.enums.PiracyCheckerCallback;
import com.github.javiersantos.piracychecker.enums.PiracyCheckerError;

import java.security.MessageDigest;

public class PiracyChecker {

    private Context mContext;
    private PiracyCheckerCallback mCallback;
    private boolean mCheckSignature;
    private String mSignature;

    public PiracyChecker(Context context) {
        this.mContext = context;
    }

    /** How the library itself would tell the user; unused while a callback is set. */
    public PiracyChecker display(Display display) {
        return this;
    }

    public PiracyChecker callback(PiracyCheckerCallback callback) {
        this.mCallback = callback;
        return this;
    }

    /** signature: the Base64 SHA-1 hash of the release signing certificate. */
    public PiracyChecker enableSigningCertificate(String signature) {
        this.mCheckSignature = true;
        this.mSignature = signature;
        return this;
    }

    /** Runs the check now and answers the callback before returning. */
    public void start() {
        boolean valid = !mCheckSignature || (mSignature != null && isSignedWith(mSignature));
        if (mCallback == null) {
            return;
        }
        if (valid) {
            mCallback.allow();
        } else {
            mCallback.dontAllow(PiracyCheckerError.SIGNATURE_NOT_VALID, null);
        }
    }

    private boolean isSignedWith(String expected) {
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null) {
                return false;
            }
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String hash = Base64.encodeToString(md.digest(), Base64.NO_WRAP);
                if (hash.equals(expected.trim())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
