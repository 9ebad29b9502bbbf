// Stand-in for the scale vendor's native packer (com.yl.pack, not served), which alone can pack
// and unpack the SDK's config file and "hmac" strings: it packs and unpacks nothing, so the
// licence check that reads the config file always refuses.
package com.yl.pack;

public final class YLPacker {
    private YLPacker() {
    }

    /** Packing: none here. */
    public static String a(String plain) {
        return null;
    }

    /** Unpacking: none here. */
    public static String b(String packed) {
        return null;
    }
}
