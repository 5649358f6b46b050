/*
 * Carries the details of a failed or canceled upload in settable fields; it is built with no
 * arguments and filled through setters, and getMessage is overridden to read the local field.
 */
package com.pelnemex.ossupload.api;

public class WXUploadException extends Exception {
    private String message;
    private String requestId;//HTTP请求的ID。
    private String rowMessage;
    private String hostId;
    private String errorCode;
    /**
     * Boxed, so setCanceled(null) is accepted, and unboxing getCanceled() in a condition would
     * then throw NullPointerException.
     */
    private Boolean canceled = false;

    public WXUploadException() {
        super();
    }

    public Boolean getCanceled() {
        return canceled;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getHostId() {
        return hostId;
    }

    /**
     * super() receives no message, so this returns null until setMessage is called, and the
     * message held by Throwable itself is never read here.
     */
    @Override
    public String getMessage() {
        return message;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getRowMessage() {
        return rowMessage;
    }

    public void setCanceled(Boolean canceled) {
        this.canceled = canceled;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setRowMessage(String rowMessage) {
        this.rowMessage = rowMessage;
    }

}
