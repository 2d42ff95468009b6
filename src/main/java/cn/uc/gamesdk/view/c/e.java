/*
 * Builds one selectable menu cell: an outer LinearLayout holding a vertical container with an icon
 * above a single-line title, all styled from the config object. Each constructor stores the
 * context, and sometimes a column count, then calls init, which reads config for padding, the
 * normal and selected drawables, both text colors, the label and its size. After construction,
 * a(boolean) swaps the icon, title color and background between the two stored looks. a(int)
 * resizes the cell to a share of the screen's short side, and needs the cell's layout params to
 * exist first.
 */
package cn.uc.gamesdk.view.c;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.view.a_2;

import com.vc.mm.uc.R;

public class e extends LinearLayout {
	// 图标
	private ImageView icon;
	// 标题
	private TextView title;

	// 普通/选中时的文字颜色
	private int normalTextColor;
	private int selectedTextColor;

	// 普通图标、选中图标、选中背景
	private Drawable normalIcon;
	private Drawable selectedIcon;
	private Drawable selectedBackground;

	// 图标和标题的容器
	private LinearLayout container;

	public LinearLayout a(){
		return container;
	}
	
	public e(Context context, cn.uc.gamesdk.e.a.a.c config){
		this(context, config, 0);
	}
	/**
	 * Both fields must be set before init runs, because init reads context to create the child
	 * views and columnsCount to pick the container width.
	 */
	public e(Context context, cn.uc.gamesdk.e.a.a.c config, int columnsCount){
		super(context);
		this.context = context;
		this.columnsCount = columnsCount;

		this.init(config);
	}

	public e(Context context, cn.uc.gamesdk.e.a.a.c config, String catrgory){
		super(context);
		this.context = context;
		this.init(config);

		// This runs after init, so init already saw columnsCount at its default of 0 and the
		// container kept its MATCH_PARENT width.
		columnsCount = 0;
	}

	public e(Context context){
		this(context, new cn.uc.gamesdk.e.a.a.c());
	}

	private Context context;
	// 列数，大于0时使用固定宽度
	private int columnsCount;
	private void init(cn.uc.gamesdk.e.a.a.c config)
	{
		container = new LinearLayout(context);
		LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        container.setPadding(a_2.a(config.a()), a_2.a(3), a_2.a(config.b()), a_2.a(1));

        containerLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        containerLayoutParams.weight = 1;
        // With a column count, the container gets the fixed width a_2.a(60) in place of
        // MATCH_PARENT; its weight stays 1 either way.
        if(columnsCount>0){
        	containerLayoutParams.width = a_2.a(60);
        }
        container.setLayoutParams(containerLayoutParams);
        container.setOrientation(LinearLayout.VERTICAL);

        this.icon = new ImageView(context);
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        imageLayoutParams.setMargins(0, a_2.a(1), 0, 0);
        imageLayoutParams.width = a_2.a(30);
        imageLayoutParams.height = a_2.a(30);
        imageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        icon.setLayoutParams(imageLayoutParams);
        // The icon and title ids reuse R.raw.click and R.raw.enhance, and the public constants a
        // and b expose the same values for lookups by id.
        icon.setId(R.raw.click);

        normalIcon = a_2.a(config.c());
		selectedIcon = a_2.a(config.d());
		selectedBackground = a_2.a(config.k());
		// The cell starts in the unselected look: the normal icon here, the normal text color
		// below, and no background.
		icon.setImageDrawable(normalIcon);
        container.addView(icon);

        this.title = new TextView(context);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textLayoutParams.gravity = Gravity.CENTER;
        normalTextColor = config.g();
        selectedTextColor = config.h();
        this.title.setTextColor(normalTextColor);
        this.title.setSingleLine(true);
        this.title.setText(config.e());
        this.title.setLayoutParams(textLayoutParams);
        this.title.setTextSize(config.f());
        this.title.setId(R.raw.enhance);
        container.addView(this.title);

        this.addView(container);
	}


	 /** 获取ICON */
    public ImageView b() {
        return this.icon;
    }


	/** 获取标题内容 */
    public TextView c() {
        return this.title;
    }

	 /** 设置是否被选中 */
    public void a(boolean selected) {
        if (selected) {
            this.title.setTextColor(selectedTextColor);
            this.icon.setImageDrawable(selectedIcon);
            // The background goes on this outer layout, not on the inner container; passing null
            // when unselected removes it.
            this.setBackgroundDrawable(selectedBackground);
        } else {
            this.title.setTextColor(normalTextColor);
            this.icon.setImageDrawable(normalIcon);
            this.setBackgroundDrawable(null);
        }
    }
    /** 获取屏幕短边长度 */
    private int getScreenShortSide() {
		DisplayMetrics dm = this.context.getResources()
				.getDisplayMetrics();
		// Takes the smaller dimension, so a 1280 by 720 screen gives 720 in either orientation.
		return dm.widthPixels < dm.heightPixels ? dm.widthPixels : dm.heightPixels;
	}

    /** 按屏幕短边等分宽度 */
	public void a(int piece){
		// A piece count of zero or less leaves the width untouched, which also avoids dividing by
		// zero.
		if(piece>0)
		{
			// A short side of 720 pixels and piece 4 give a width of 180; getLayoutParams() must
			// not be null, so the cell needs params from a parent or an explicit set first.
			this.getLayoutParams().width = this.getScreenShortSide()/piece;
		}		
	}

    public static final int a = R.raw.click;
    public static final int b = R.raw.enhance;
}
