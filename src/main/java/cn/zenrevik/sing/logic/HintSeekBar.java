package cn.zenrevik.sing.logic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar that writes a hint above its thumb, for example the playing time. The text comes
 * from the OnSeekBarHintProgressChangeListener for the current progress; without a listener no
 * hint is drawn. The usual OnSeekBarChangeListener stays free for the caller.
 */
public class HintSeekBar extends SeekBar {
    private OnSeekBarHintProgressChangeListener progressChangeListener;
    private Paint hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int hintHeight;

    public HintSeekBar(Context context) {
        this(context, null);
    }

    public HintSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public HintSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hintPaint.setColor(Color.GRAY);
        hintPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        hintPaint.setTextAlign(Paint.Align.CENTER);
        hintHeight = (int) (hintPaint.descent() - hintPaint.ascent());
        // Room for the hint line above the bar.
        setPadding(getPaddingLeft(), getPaddingTop() + hintHeight, getPaddingRight(), getPaddingBottom());
    }

    public void setOnProgressChangeListener(OnSeekBarHintProgressChangeListener listener) {
        this.progressChangeListener = listener;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progressChangeListener == null) {
            return;
        }
        String hint = progressChangeListener.onHintTextChanged(this, getProgress());
        if (hint == null || hint.length() == 0) {
            return;
        }
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        float x = getPaddingLeft() + (getMax() > 0 ? available * (float) getProgress() / getMax() : 0);
        float half = hintPaint.measureText(hint) / 2;
        x = Math.max(half, Math.min(getWidth() - half, x));
        canvas.drawText(hint, x, getPaddingTop() - hintHeight - hintPaint.ascent(), hintPaint);
    }

    public interface OnSeekBarHintProgressChangeListener {
        String onHintTextChanged(HintSeekBar hintSeekBar, int progress);
    }
}
