/*
 * A VideoView whose onMeasure sizes the view from the measure specs, using videoWidth and
 * videoHeight as the default size and logging the dimensions before and after.
 */
package com.vc.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.VideoView;

public class AnimationView extends VideoView {
	private int videoWidth;
	private int videoHeight;

	public AnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public AnimationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public AnimationView(Context context) {
		super(context);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.i("AnimationView onMeasure", videoWidth + "|" + videoHeight + "|"
				+ widthMeasureSpec + "|" + heightMeasureSpec);
		// getDefaultSize uses the spec's size for AT_MOST and EXACTLY and the given video
		// dimension for UNSPECIFIED; videoWidth and videoHeight start at 0.
		int width = getDefaultSize(videoWidth, widthMeasureSpec);
		int height = getDefaultSize(videoHeight, heightMeasureSpec);
		Log.i("AnimationView onMeasure", width + "|" + height);
		setMeasuredDimension(width, height);
		if ((videoWidth > 0) && (videoHeight > 0)) {
			// Compares aspect ratios by cross-multiplying instead of dividing: a 16 by 9 video in
			// a 100 by 100 box gives 1600 > 900, so height becomes 100*9/16 = 56.
			if (videoWidth * height > width * videoHeight) {
				height = width * videoHeight / videoWidth;
			} else if (videoWidth * height < videoHeight * width) {
				width = height * videoWidth / videoHeight;
			} else {
				// 不处理
			}
		}
	}

}
