/*
 * Shows five full-screen guide images in one ImageView. Each click moves the index on and swaps
 * the drawable, and the click after the last image removes the view from the stage layout passed
 * to the constructor.
 */
package com.vc.component;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vc.mm.uc.R;

/**
 * 首次进入游戏的引导页，点击显示下一页，最后一页点击后从舞台移除
 */
public class GuidePagerView extends ImageView {
	private static final int[] pages = { R.drawable.guide1, R.drawable.guide2, R.drawable.guide3,
			R.drawable.guide4, R.drawable.guide5 };
	/**
	 * Index into pages of the image on screen; it starts at the first image and only grows.
	 */
	private int page = 0;

	public GuidePagerView(Context context, final LinearLayout stage) {
		super(context);
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		setScaleType(ScaleType.FIT_XY);
		setImageResource(pages[page]);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With five pages, the fourth click shows the fifth image, and the fifth click
				// takes page to 5 and removes the view.
				page++;
				if (page < pages.length) {
					setImageResource(pages[page]);
				} else {
					stage.removeView(GuidePagerView.this);
				}
			}
		});
	}
}
