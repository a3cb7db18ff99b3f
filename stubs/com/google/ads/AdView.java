// Stand-in for the old Google AdMob SDK class com.google.ads.AdView, so the app compiles
// without that outside library. It is not the library: it is an empty view and shows no ads.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
    }

    //No es carrega cap anunci
    public void loadAd(AdRequest request) {
    }

    // With no ad loaded the view takes no height (a plain View would fill a wrap_content parent).
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
    }
}
