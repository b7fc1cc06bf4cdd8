/*
 * Passes the app key through unchanged; Companion is a single shared instance, reached as
 * MFAStorageMode.Companion.
 */
package com.albelix.utils;

/**
 * How the app key is kept in the settings. It is kept as it is, so processing hands it on
 * unchanged.
 */
public class MFAStorageMode {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public String switchAndProcess(String appKey) {
            return appKey;
        }
    }
}
