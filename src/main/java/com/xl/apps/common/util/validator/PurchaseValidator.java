package com.xl.apps.common.util.validator;

/**
 * Validation failures: each has an error code and a short form used in log strings.
 */

public enum PurchaseValidator {

    CERT_FAILED("C", "CERT"),
    PAYLOAD_MISMATCH("P", "PAYL"),
    GPA_MISMATCH("G", "GPA"),
    GPA_MISMATCH_RESTORE("G", "GPA_R"),
    LP_FOUND("L", "LP"),
    PIRACY_DIALOG("", "");


    private String mErrorCode;
    private String mShortForm;

    PurchaseValidator(String errorCode, String shortForm) {
        this.mErrorCode = errorCode;
        this.mShortForm = shortForm;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public String getShortForm() {
        return mShortForm;
    }
}
