/*
 * Fixed set of profile section kinds, in this declared order, ending with NONE.
 */
package com.albelix.v2.profile.model;

public enum ProfileSectionType {
    HEADER,
    CLUB,
    MY_CLUBS,
    ACCOUNT,
    MESSAGES,
    NOTIFICATION,
    HEALTH_APP,
    SCANNER,
    DEVELOPER_SETTINGS,
    STAFF_LOGIN,
    LANGUAGE,
    WEB_VIEW,
    VERSION,
    NONE
}
