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
	private ImageView d;
	// 标题
	private TextView e;

	// 普通/选中时的文字颜色
	private int j;
	private int k;

	// 普通图标、选中图标、选中背景
	private Drawable g;
	private Drawable h;
	private Drawable i;

	// 图标和标题的容器
	private LinearLayout l;

	public LinearLayout a(){
		return l;
	}
	
	public e(Context context, cn.uc.gamesdk.e.a.a.c config){
		this(context, config, 0);
	}
	public e(Context context, cn.uc.gamesdk.e.a.a.c config, int columnsCount){
		super(context);
		c = context;
		f = columnsCount;

		this.a(config);
	}

	public e(Context context, cn.uc.gamesdk.e.a.a.c config, String catrgory){
		super(context);
		c = context;
		this.a(config);

		f = 0;
	}

	public e(Context context){
		this(context, new cn.uc.gamesdk.e.a.a.c());
	}

	private Context c;
	// 列数，大于0时使用固定宽度
	private int f;
	private void a(cn.uc.gamesdk.e.a.a.c config)
	{
		l = new LinearLayout(c);
		LinearLayout.LayoutParams lLayoutParams = new LinearLayout.LayoutParams(-1, -2);
        l.setPadding(a_2.a(config.a()), a_2.a(3), a_2.a(config.b()), a_2.a(1));

        lLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        lLayoutParams.weight = 1;
        if(f>0){
        	lLayoutParams.width = a_2.a(60);
        }
        l.setLayoutParams(lLayoutParams);
        l.setOrientation(LinearLayout.VERTICAL);

        this.d = new ImageView(c);
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(
                -2,
                -2);
        imageLayoutParams.setMargins(0, a_2.a(1), 0, 0);
        imageLayoutParams.width = a_2.a(30);
        imageLayoutParams.height = a_2.a(30);
        imageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        d.setLayoutParams(imageLayoutParams);
        d.setId(R.raw.click);

        g = a_2.a(config.c());
		h = a_2.a(config.d());
		i = a_2.a(config.k());
		d.setImageDrawable(g);
        l.addView(d);

        this.e = new TextView(c);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(-2, -2);
        textLayoutParams.gravity = Gravity.CENTER;
        j = config.g();
        k = config.h();
        this.e.setTextColor(j);
        this.e.setSingleLine(true);
        this.e.setText(config.e());
        this.e.setLayoutParams(textLayoutParams);
        this.e.setTextSize(config.f());
        this.e.setId(R.raw.enhance);
        l.addView(this.e);

        this.addView(l);
	}


	 /** 获取ICON */
    public ImageView b() {
        return this.d;
    }


	/** 获取标题内容 */
    public TextView c() {
        return this.e;
    }

	 /** 设置是否被选中 */
    public void a(boolean selected) {
        if (selected) {
            this.e.setTextColor(k);
            this.d.setImageDrawable(h);
            this.setBackgroundDrawable(i);
        } else {
            this.e.setTextColor(j);
            this.d.setImageDrawable(g);
            this.setBackgroundDrawable(null);
        }
    }
    /** 获取屏幕短边长度 */
    private int d() {
		DisplayMetrics dm = this.c.getResources()
				.getDisplayMetrics();
		return dm.widthPixels < dm.heightPixels ? dm.widthPixels : dm.heightPixels;
	}

    /** 按屏幕短边等分宽度 */
	public void a(int piece){
		if(piece>0)
		{
			this.getLayoutParams().width = this.d()/piece;
		}		
	}

    public static final int a = R.raw.click;
    public static final int b = R.raw.enhance;
}
