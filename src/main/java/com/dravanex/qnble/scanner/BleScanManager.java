package com.dravanex.qnble.scanner;

/**
 * The app id the SDK runs for, by which some of its logging and rules switch.
 */
public class BleScanManager {
    // The app id handed to initSdk.
    public static String NOW_APP_ID;

    /**
     * Whether the SDK runs for the Renpho app. The tree holds no Renpho app id and this app is not
     * Renpho, so no app id it runs for is one.
     */
    public static boolean isRenphoAppId() {
        return false;
    }

    /**
     * Whether the SDK runs for the Calheal app; as for Renpho, the tree holds no such app id.
     */
    public static boolean isCalhealAppId() {
        return false;
    }

    /**
     * Whether the SDK runs for the Fitindex app; as for Renpho, the tree holds no such app id.
     */
    public static boolean isFitindexAppId() {
        return false;
    }
}
