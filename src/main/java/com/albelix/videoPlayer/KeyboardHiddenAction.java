/*
 * Holds the tag screen and its search-only view so that keyboard-hidden handling can reach both.
 */
package com.albelix.videoPlayer;

import android.view.View;

import com.albelix.bradaLor.TagListActivity;

/** What the search input of a tag screen does when Back hides the keyboard: see CustomEditText. */
public class KeyboardHiddenAction implements CustomEditText.KeyboardHiddenListener {
    public final TagListActivity owner;
    /** The view shown only while searching (the cancel button). */
    public final View targetView;

    public KeyboardHiddenAction(TagListActivity owner, View targetView) {
        this.owner = owner;
        this.targetView = targetView;
    }
}
