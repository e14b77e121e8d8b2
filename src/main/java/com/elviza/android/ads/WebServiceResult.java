package com.elviza.android.ads;

/**
 * The result of a network job: its state (0 done, 2 failed, 3 error, 4 still running; the status,
 * result code and service state are this one value), its error code and exception, the parsed
 * result, and the request type, which the job's retry limit stands for (777 for an auction
 * config).
 */
class WebServiceResult {

    /**
     * Starts at 4, so a result that was never set reads as still running.
     */
    private int serviceState = 4;
    private int errorCode;
    private int maxRetry;
    private Exception exception;
    private Object result;

    void setMaxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    /**
     * Returns the retry limit. setMaxRetry is the only writer, so the request type and the retry
     * limit are always the same number.
     */
    int getRequestType() {
        return maxRetry;
    }

    void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    int getErrorCode() {
        return errorCode;
    }

    void setServiceState(int serviceState) {
        this.serviceState = serviceState;
    }

    int getServiceState() {
        return serviceState;
    }

    void setStatus(int status) {
        serviceState = status;
    }

    /**
     * setServiceState, setStatus and setResultCode all write one field, so the last call wins.
     */
    void setResultCode(int resultCode) {
        serviceState = resultCode;
    }

    int getStatusCode() {
        return serviceState;
    }

    void setException(Exception exception) {
        this.exception = exception;
    }

    void setResult(Object result) {
        this.result = result;
    }

    /**
     * Writes the same field as setResult, so a later call to either replaces the other's value.
     */
    void setResponse(Object response) {
        result = response;
    }

    Object getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "WebServiceResult{state=" + serviceState + ", errorCode=" + errorCode + ", requestType=" + maxRetry
                + (exception == null ? "" : ", exception=" + exception) + "}";
    }
}
