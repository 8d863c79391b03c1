/*
 * Stand-in for PiracyChecker's error enum (com.github.javiersantos:piracychecker, not served
 * here): the one error the signing-certificate check gives. AppBaseActivity shortens the name to
 * the first letter of each word ("SNV") for PiracyActivity.
 */
package com.github.javiersantos.piracychecker.enums;

public enum PiracyCheckerError {
    SIGNATURE_NOT_VALID
}
