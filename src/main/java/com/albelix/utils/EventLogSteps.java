/*
 * Wraps the usual finishing steps on a KinesisEventLog: write one or two values, then save, then
 * submit. The order matters because submit sends only events already saved.
 */
package com.albelix.utils;

import app.auth.ApiRequest;

/**
 * Shared last steps of the event logs.
 */
public class EventLogSteps {

    /** Adds one parameter to the log, then saves and submits it. */
    public static void addParameterAndSubmit(KinesisEventLog log, String key, Object value) {
        log.addParameter(key, value);
        log.save();
        log.submit();
    }

    /** Adds two api values to the log, then saves and submits it. */
    public static void addApiParamsAndSubmit(KinesisEventLog log, String key1, Boolean value1, int value2, String key2) {
        // value2 goes under key2; the parameter order is key1, value1, value2, key2.
        log.addApiParam(key1, value1);
        log.addApiParam(key2, value2);
        log.save();
        log.submit();
    }

    /** Records the request and its outcome on the log, then saves and submits it. */
    public static void setRequestAndSubmit(KinesisEventLog log, ApiRequest request, boolean success) {
        log.setRequest(request, success);
        log.save();
        log.submit();
    }

    /** Adds one api value to the log, then saves and submits it. */
    public static void addApiParamAndSubmit(KinesisEventLog log, String key, String value) {
        log.addApiParam(key, value);
        log.save();
        log.submit();
    }

    /** Sets the event type under the first key and the value under the second. */
    public static void addEventHeader(KinesisEventLog.ServerLogEventType type, KinesisEventLog log, String typeKey, String key, Object value) {
        // getValue gives the enum constant's name, for example FORCED_LOGOUT_INITIATED. Both
        // values go to the top level of the event, and this method neither saves nor sends.
        log.addHeaderParam(typeKey, type.getValue());
        log.addHeaderParam(key, value);
    }
}
