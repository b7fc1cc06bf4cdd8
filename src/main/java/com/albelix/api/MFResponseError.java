/*
 * Carries the result of a failed API call as an exception. JsonApiClient fills the code, HTTP
 * status, title and description step by step on one instance.
 */
package com.albelix.api;

/**
 * The error of one API call: an app code (1002 unknown host, 1004 error response, 1005 no data,
 * 1007 invalid login, 1008 not found, 1011 bad request, 1013 forced logout, else the HTTP status),
 * a title and a description.
 */
public class MFResponseError extends Exception {
    public int code;
    public int httpStatus;
    public String title;
    public String description;
    public boolean isForceLogoutFailed;

    public MFResponseError() {
    }

    public MFResponseError(int code, String title, String description) {
        this.code = code;
        this.title = title;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Same value as getCode.
     */
    public int getErrorCode() {
        return code;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getMessage() {
        // The exception message is the description, which is null when no description was set.
        return description;
    }
}
