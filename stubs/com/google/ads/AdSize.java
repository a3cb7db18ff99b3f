// Stand-in for the old Google AdMob SDK class com.google.ads.AdSize, so the app compiles
// without that outside library. It is not the library.
package com.google.ads;

public class AdSize {

    /**
     * Holds no dimensions.
     */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
