// Stand-in for the Google Mobile Ads banner (an ad service, not rebuilt here): an empty frame
// that layouts can hold, with no size while it holds no ad; loadAd loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}
}
