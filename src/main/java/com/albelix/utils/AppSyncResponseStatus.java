/*
 * Lists AppSync outcomes; Success is the only one, reported when no send is needed.
 */
package com.albelix.utils;

/** The status of an AppSync operation. */
public enum AppSyncResponseStatus {
    Success
}
