/*
 * A ProgressBar that paints its progress as a whole-number percentage centred over the bar. Each
 * constructor prepares the Paint through initText. setProgress rebuilds the label through setText,
 * and onDraw measures it and draws it in the middle. The label is empty until the first
 * setProgress call.
 */
package com.vc.mm.uc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ProgressBar;

@SuppressLint("DrawAllocation")
public class LoadingProgress extends ProgressBar
{
    private String text = "";
    private Paint paint = null;

    public LoadingProgress(Context context)
    {
        super(context);
        initText();
    }

    public LoadingProgress(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initText();
    }

    public LoadingProgress(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initText();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // 咱们得到當前字符串的確切限定框
            Rect rect = new Rect();
            paint.getTextBounds(text, 0, text.length(), rect);
            // Subtracting the text bounds' centre from the view's centre centres the label. For
            // example, width 200 and a bounds centreX of 20 give x = 80. The bounds are measured
            // from the baseline, so centreY is negative and y lands below the middle.
            int x = (getWidth() / 2 - rect.centerX());
            int y = (getHeight() / 2 - rect.centerY());
        canvas.drawText(text, x, y, paint);
    }

    @Override
    public synchronized void setProgress(int progress)
    {
        super.setProgress(progress);
        setText(progress);
    }
    
    // 初始化，画笔
    private void initText() {
        this.paint = new Paint();
        this.paint.setTextSize(20);
        this.paint.setTypeface(Typeface.SANS_SERIF);
        this.paint.setColor(Color.parseColor("#FFFBC2"));
    }
    
    // 设置文字内容
    private void setText(int progress) {
        // Integer division truncates the percentage: progress 37 with max 200 gives 3700 / 200 =
        // 18, shown as "18%".
        int i = (progress * 100) / getMax();
        this.text = String.valueOf(i) + "%";
    }
}
