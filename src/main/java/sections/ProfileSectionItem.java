/*
 * Holds one profile list row. Its type and name are fixed at construction, while the icon resource
 * and the selected flag are public mutable fields, with selected starting false.
 */
package sections;

import com.albelix.v2.profile.model.ProfileSectionType;

/**
 * One row of the profile list: a section header, an item with its icon, or the version row.
 */
public class ProfileSectionItem {
    public final ProfileSectionType type;
    public final String name;
    public int iconRes;
    public boolean selected;

    public ProfileSectionItem(ProfileSectionType type, String name, int iconRes) {
        this.type = type;
        this.name = name;
        this.iconRes = iconRes;
    }

    public ProfileSectionType getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
