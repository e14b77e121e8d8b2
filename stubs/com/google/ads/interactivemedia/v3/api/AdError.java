/*
 * Stand-in for the IMA SDK's AdError (see AdEvent).
 */
package com.google.ads.interactivemedia.v3.api;

public final class AdError extends Exception {

    public enum AdErrorCode {
        /**
         * Three of the real IMA SDK's many error codes.
         */
        VAST_LOAD_TIMEOUT(301), VAST_EMPTY_RESPONSE(1009), UNKNOWN_ERROR(900);

        private final int errorNumber;

        AdErrorCode(int errorNumber) {
            this.errorNumber = errorNumber;
        }

        public int getErrorNumber() {
            return errorNumber;
        }
    }

    private final AdErrorCode errorCode;

    public AdError(AdErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public AdErrorCode getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "AdError [errorCode: " + errorCode + ", message: " + getMessage() + "]";
    }
}
