/*
 * Static shortcuts that pass the support check and the identifier lookup to the IdentifierClient
 * instance obtained for the given context.
 */
package app.identifier;

import android.content.Context;

public abstract class IdentifierHelper {
    public static boolean isSupported(Context context) {
        return IdentifierClient.getInstance(context).isSupported();
    }

    public static String getIdentifier(Context context) {
        return IdentifierClient.getInstance(context).getId();
    }
}
