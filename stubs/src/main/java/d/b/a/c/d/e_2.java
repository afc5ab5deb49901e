// Stand-in for Play services' GoogleApiAvailability (minified package d.b.a.c.d, name e_2): it
// always answers that Play services are available (0, SUCCESS).
package d.b.a.c.d;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class e_2 {
    private static final e_2 INSTANCE = new e_2();

    /** getInstance. */
    public static e_2 r() {
        return INSTANCE;
    }

    /** isGooglePlayServicesAvailable. */
    public int i(Context context) {
        return 0;
    }

    /** isUserResolvableError: missing (1), update required (2), disabled (3) or invalid (9). */
    public boolean m(int errorCode) {
        return errorCode == 1 || errorCode == 2 || errorCode == 3 || errorCode == 9;
    }

    /** getErrorDialog. */
    public Dialog o(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services are not available (error " + errorCode + ").")
                .create();
    }
}
