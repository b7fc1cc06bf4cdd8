/*
 * One shared instance hands out sans-serif typefaces at a fixed weight per method: 700 bold, 600
 * semi-bold and 500 medium, none of them italic. Each call asks Typeface.create afresh.
 */
package style;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's text faces, all of the system sans-serif family.
 */
public class AppTypefaces {
    public static final AppTypefaces INSTANCE = new AppTypefaces();

    public Typeface copy02BoldTypeface(Context context) {
        return Typeface.create(Typeface.SANS_SERIF, 700, false);
    }

    public Typeface copy02SemiBoldTypeface(Context context) {
        return Typeface.create(Typeface.SANS_SERIF, 600, false);
    }

    public Typeface copy03MediumTypeface(Context context) {
        return Typeface.create(Typeface.SANS_SERIF, 500, false);
    }
}
