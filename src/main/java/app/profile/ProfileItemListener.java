/*
 * Callback for taps on regular profile rows, with their position.
 */
package app.profile;

import sections.ProfileSectionItem;

public interface ProfileItemListener {
    void onProfileItemClick(ProfileSectionItem item, int pos);

}
