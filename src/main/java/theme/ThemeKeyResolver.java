/*
 * Reads the theme_keys array on each call and indexes it by theme id.
 */
package theme;

import com.albelix.myfitapplib.App;
import com.albelix.pendleleisuretrust.R;

/**
 * The signing key of a theme: the entry of the theme_keys setting at the theme id, or the first
 * one for an id out of range.
 */
public class ThemeKeyResolver {

    public String getKey(int themeId) {
        String[] keys = App.instance.getResources().getStringArray(R.array.theme_keys);
        // With three keys, id 2 gives keys[2], while id 3 or -1 gives keys[0].
        return keys[themeId >= 0 && themeId < keys.length ? themeId : 0];
    }
}
