/*
 * Stand-in for Google Mobile Ads' NativeExpressAdView (the ad service is not rebuilt here): a plain
 * grey box of a small fixed height that fills the list's ad rows.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class NativeExpressAdView extends TextView {
    public NativeExpressAdView(Context context) {
        super(context);
        setHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.DKGRAY);
        setText("Ad");
    }
}
