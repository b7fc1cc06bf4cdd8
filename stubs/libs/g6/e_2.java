// Stand-in for the Cast framework's OptionsProvider under its compiled name g6.e_2 (outside
// library not available here): gives the app's Cast options.
package g6;

import android.content.Context;

import java.util.List;

public interface e_2 {
    b_2 getCastOptions(Context context);

    List<i_2> getAdditionalSessionProviders(Context context);
}
