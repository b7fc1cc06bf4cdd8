package com.albelix.legend;

/**
 * The Legend booking detail screen. So far only the kinds of bookable item live here.
 */
public class LegendActivityScheduleDetails extends LegendBaseActivity {

    /** An activity slot, or a class (any other bookable session). */
    public enum BookableItemType {
        ACTIVITY, CLASS
    }
}
