/* Stand-in for the maker's library class (not served): shows a short message. */
package mivavo.lib.common;

import android.app.Activity;
import android.widget.Toast;

public class UtilMyToast {

    public static void showMyMessage(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
