/*
 * Stand-in for the ads SDK's AdView, which no registry here serves. It shows no ad: it is an
 * empty view that a layout can hold, and loadAd keeps the request it is handed as the view's tag.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		setTag(request);
	}
}
