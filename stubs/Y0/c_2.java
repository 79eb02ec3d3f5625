// Stand-in for a helper class of the closed COUI UI kit (OEM library, not served; the caller uses its shipped short names): h(view) styles a text action in the kit; the plain view keeps its style here.
package Y0;

import android.view.View;

public final class c_2 {
    private c_2() {
    }

    public static void h(View view) {
    }
}
