// Stand-in for the DU ad SDK's AdError (com.duapps.ad), which Maven Central does not serve: why a
// native ad did not load.
package com.duapps.ad;

public class AdError {
    public static final int NO_FILL_ERROR_CODE = 1001;

    public static final AdError NO_FILL_ERROR = new AdError(NO_FILL_ERROR_CODE, "No Fill");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
