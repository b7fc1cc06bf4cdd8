/*
 * Returns the header and text colour ints from a lazily created shared instance. Each call
 * resolves its resource through the application instance rather than caching it.
 */
package theme;

import com.albelix.myfitapplib.App;
import com.albelix.pendleleisuretrust.R;

/**
 * The app theme's colours.
 */
public class ThemeManager {
    public static ThemeManager instance;

    public static ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    public int getHeaderColor() {
        return App.instance.getColor(R.color.theme_header);
    }

    public int getTextColor() {
        return App.instance.getColor(R.color.theme_text);
    }
}
