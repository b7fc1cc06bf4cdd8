/*
 * Lazily builds the AppTheme on the first getTheme call from four colour resources read through
 * the application instance. After that it returns the same object every time.
 */
package style;

import com.albelix.myfitapplib.App;
import com.albelix.pendleleisuretrust.R;

/**
 * Gives the app theme, built once from the app's colours.
 */
public class ThemeProvider {
    public static AppTheme theme;

    public static AppTheme getTheme() {
        if (theme == null) {
            theme = new AppTheme(
                    new AppTheme.ColorSet(App.instance.getColor(R.color.primary), App.instance.getColor(R.color.primary_light)),
                    new AppTheme.ColorSet(App.instance.getColor(R.color.tint_shade), App.instance.getColor(R.color.tint_shade_light)));
        }
        return theme;
    }
}
