// Stand-in for the Cast framework's NotificationOptions (outside library not available here):
// plain data with its Builder, which keeps the target activity.
package com.google.android.gms.cast.framework.media;

public class NotificationOptions {
    public final String targetActivityClassName;

    NotificationOptions(String targetActivityClassName) {
        this.targetActivityClassName = targetActivityClassName;
    }

    /**
     * Only the target activity can be set, unlike the Cast Builder's actions and icons.
     */
    public static class Builder {
        private String targetActivityClassName;

        public Builder setTargetActivityClassName(String className) {
            targetActivityClassName = className;
            return this;
        }

        public NotificationOptions build() {
            return new NotificationOptions(targetActivityClassName);
        }
    }
}
