// Stand-in for the old Google AdMob SDK class com.google.ads.AdRequest, so the app compiles
// without that outside library. It is not the library and carries no data.
package com.google.ads;

public class AdRequest {

    public AdRequest() {
    }
}
