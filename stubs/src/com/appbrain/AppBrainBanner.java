// Stand-in for the AppBrain SDK's banner view (the SDK is not on Maven Central): a plain box
// labelled "Ad".
package com.appbrain;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AppBrainBanner extends FrameLayout {

    public AppBrainBanner(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        addView(label, new LayoutParams((int) (320 * density), (int) (50 * density)));
    }
}
