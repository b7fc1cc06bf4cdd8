/*
 * Holds the app's two immutable colour sets, each pairing a default and a light colour int. They
 * are built once and read through getters.
 */
package style;

/**
 * The app's colours: the primary colour set and the tint-and-shade set, each a default and a
 * light colour.
 */
public class AppTheme {

    /**
     * An immutable pair of colour ints; ThemeProvider fills each one from Context.getColor on a
     * colour resource.
     */
    public static class ColorSet {
        public final int defaultColor;
        public final int lightColor;

        public ColorSet(int defaultColor, int lightColor) {
            this.defaultColor = defaultColor;
            this.lightColor = lightColor;
        }

        public int getDefaultColor() {
            return defaultColor;
        }

        public int getLightColor() {
            return lightColor;
        }
    }

    public final ColorSet primary;
    public final ColorSet tintAndShade;

    public AppTheme(ColorSet primary, ColorSet tintAndShade) {
        this.primary = primary;
        this.tintAndShade = tintAndShade;
    }

    public ColorSet getPrimary() {
        return primary;
    }

    public ColorSet getTintAndShade() {
        return tintAndShade;
    }
}
