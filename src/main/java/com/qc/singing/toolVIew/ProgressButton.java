/*
 * Draws a horizontal pill-shaped progress bar with optional centered text, styled from XML
 * attributes at construction and changed later through setters. onDraw paints a full-width rounded
 * track, then a progress bar getWidth()*progress/max wide, then the text over both. Only
 * setProgress requests a redraw; the other setters take effect at the next draw.
 */
package com.qc.singing.toolVIew;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.qc.singing.R;

@SuppressLint("DrawAllocation")
public class ProgressButton extends View {
    private int trackColor;//轨迹颜色
    private int progressColor;//进度颜色
    private int textColor = Color.WHITE;//字体颜色
    private float textSize = 10;//字体大小

    private int progress = 0;
    private int max = 100;
    private String text;



    public ProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }


    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ProgressButton); /// attrs.xml定义的都在这个方法里

        // Colors are read with getInteger, so each attribute holds a raw ARGB integer; the
        // defaults apply when the XML leaves it unset.
        trackColor = typedArray.getInteger(R.styleable.ProgressButton_trackColor, Color.parseColor("#C6C6C6"));
        progressColor = typedArray.getInteger(R.styleable.ProgressButton_progressColor, Color.rgb(20, 131, 214));
        textColor = typedArray.getInteger(R.styleable.ProgressButton_textColor, Color.WHITE);
        max= typedArray.getInteger(R.styleable.ProgressButton_max, 100);
        progress = typedArray.getInteger(R.styleable.ProgressButton_progress, 0);
        text=typedArray.getString(R.styleable.ProgressButton_text);

        // getDimension yields pixels (20 when unset); setTextSize later stores its argument
        // directly as pixels.
        textSize = typedArray.getDimension(R.styleable.ProgressButton_textSize, 20);

        typedArray.recycle();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the height makes the track ends full semicircles, e.g. radius 20 for a 40 px tall
        // view.
        int radius=getHeight()/2;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(5);
        RectF rect = new RectF(0,0, getWidth(),getHeight());
        paint.setColor(trackColor);
        canvas.drawRoundRect(rect,radius,radius, paint);

        paint.setColor(progressColor);
        //进度小于半径
        if (progress<=radius){
            // While progress is at most the radius, the bar is centered vertically with height
            // 2*progress and corner radius progress: height 40, width 300, max 100, progress 10
            // gives rect (0,10,30,30) with corners of 10, so it thickens as it grows.
            RectF mRectWithTrack = new RectF(0, radius-progress,
                    getWidth()*progress/max, getHeight()-radius+progress);
            canvas.drawRoundRect(mRectWithTrack, progress,progress, paint);
        }else {
            // Past the radius the bar takes full height and the track's corners; progress 50 of
            // 100 on 300 px ends at x 150.
            RectF mRectWithTrack = new RectF(0, 0,
                    getWidth()*progress/max, getHeight());
            canvas.drawRoundRect(mRectWithTrack, radius, radius, paint);
        }

        if(!"".equals(text)&&text!=null) {
            //画字  并且水平垂直都居中
            paint.setTextSize(textSize);
            Paint.FontMetrics fm = paint.getFontMetrics();//计算垂直居中
            paint.setColor(textColor);
            // Y is the baseline that centers the glyph box: height 40, ascent -20, descent 5 gives
            // 20-5+12.5 = 27.5, so the box spans 7.5 to 32.5 around 20.
            float Y = (getHeight() / 2) - fm.descent + (fm.descent - fm.ascent) / 2;
            float textWidth = paint.measureText(text);//计算水平居中
            float X = (getMeasuredWidth() - textWidth) / 2;
            canvas.drawText(text, X, Y, paint);
        }


    }

    /**
     * 设置最大值
     * */
    public void setMax(int max){
        this.max=max;
    }

    /**
     * 设置文字
     * */
    public void setText(String str){
        this.text=str;
    }

    /**
     * 设置前景颜色
     * */
    public void setForeground(int color){
        this.progressColor=color;
    }

    /**
     * 设置背景颜色
     * */
    @Override
    public void setBackgroundColor(int color){
         this.trackColor=color;
    }

    /**
     * 设置文字大小
     * */
    public void setTextSize(int textSize){
        this.textSize=textSize;

    }

    /**
     * 设置文字颜色
     * */
    public void setTextColor(int textColor){
        this.textColor=textColor;
    }

    /**
     * 设置进度
     * */
    public void setProgress(int progress) {
        // Values above max are ignored; accepted ones redraw through postInvalidate, which may be
        // called from any thread.
        if (progress<=this.max){
            this.progress=progress;
            postInvalidate();
        }
    }

    /**
     * 获得最大进度
     * */
    public int getMax(){
        return max;
    }

    /**
     * 获取进度
     * */
    public int getProgress(){
        return  progress;
    }
}
