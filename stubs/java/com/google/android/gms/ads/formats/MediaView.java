// Stand-in for Google Mobile Ads (an ad service that no registry here serves): only the members
// that the app calls. No native ad is ever loaded, so these only hold views.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
