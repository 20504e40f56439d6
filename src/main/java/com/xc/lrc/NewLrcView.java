/*
 * Custom Android view that draws a scrolling karaoke-style lyric. setPosition is called with the
 * playback time; at most every 80 ms it looks up the current sentence and word through LyricLogic
 * and invalidates. onDraw then lays out every sentence in rows twice the highlight size tall,
 * slides a newly current row up to the centre and fades rows by distance. Before the first
 * sentence it draws countdown dots, and it splits the current row into a sung, highlighted part
 * and an unsung white part. The fields currentLine, currentWord, position, lastLine, scrollY and
 * wordProgressWidth carry state between these calls, so setLyric must come before positions have
 * any effect.
 */
package com.xc.lrc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class NewLrcView extends View {
    // 刷新间隔，毫秒
    private final int refreshInterval = 80;
    // 默认字体大小
    private final float normalTextSize = PixelTools
            .dpToPxFloat(getContext(), 16.0f);
    /**
     * Like normalTextSize above, this initializer runs after the View constructor has stored the
     * context, so getContext() works here; twice this value is the row height used by onDraw,
     * setFullLyric and syncScroll.
     */
    private final float highlightTextSize = PixelTools.dpToPxFloat(
            getContext(), 18.0f);
    private int highlightColor = Color.parseColor("#ff0000");
    /**
     * nearColor, dimColor and faintColor are white at alpha 0x60, 0x40 and 0x20, used for rows
     * one, two and three away from the current row.
     */
    private int nearColor = Color.parseColor("#60ffffff");
    private int dimColor = Color.parseColor("#40ffffff");
    private int faintColor = Color.parseColor("#20ffffff");
    // 当前行号
    private int currentLine = 0;
    // 上次刷新的时间
    private long lastUpdateTime;
    // 绘制用的画笔
    private Paint paint = new Paint();
    // 需要绘制的歌词句子
    private Lyric lyric;
    // 是否以纯白色显示当前句
    private boolean plainCurrent;
    // 控件中心Y
    private int centerY;
    // 最后上次行号
    private int lastLine = -1;
    // 当前行的滚动偏移
    private int scrollY;
    // 当前播放位置
    private long position;
    // 当前词语
    private Word currentWord;
    private int baseOffset;
    // 点间距
    private float dotSpacing = 3;
    private Rect textBounds = new Rect();
    private Rect highlightRect = new Rect();
    /**
     * Shift recorded while a too-wide current row is being scrolled left; it is reused unchanged
     * once the row reaches its tail, and stays 0 until the first shift happens.
     */
    private float wordProgressWidth;
    final int maxDots = 4;
    // 是否显示起唱前的倒计时圆点
    private boolean showPoint = true;
    private float splitRatio = 0.8f;// 区域分割点
    private float edgeRatio = 0.2f;// 末尾区域占宽度的比例

    public NewLrcView(Context context) {
        this(context, null);
    }

    public NewLrcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewLrcView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // 设置当前歌词句
    public void setLyric(Lyric value) {
        // Does not reset the line state or redraw; the next setPosition that passes the 80 ms
        // throttle recomputes currentLine and currentWord.
        this.lyric = value;
    }

    public void setPaht(String path) {
        // Only passed on to the LyricLogic created for each lookup in setPosition.
        this.path = path;
    }

    private String path = "";

    // 设置当前播放位置
    public void setPosition(long playPosition) {
        // Stored on every call, even when the lookup below is skipped, so the word progress drawn
        // in onDraw follows the newest position while currentWord may be up to 80 ms old.
        this.position = playPosition;

        if (lyric == null) {
            currentLine = 0;
            return;
        }

        long now = System.currentTimeMillis();

        // 判断时间间隔以刷新数据
        if (now - lastUpdateTime >= refreshInterval) {
            // Lookups happen at most once per refreshInterval (80 ms); calls in between neither
            // recompute nor invalidate.
            lastUpdateTime = now;
            LyricLogic logic = new LyricLogic(path);
            // Index of the last sentence starting at or before the position, or -1 before the
            // first one; the scan stops at the first later start, so sentences must be in
            // start-time order.
            currentLine = logic.findSentenceIndex(playPosition, lyric);
            if (currentLine < 0) {
                currentWord = null;
            } else {
                // Last word of that sentence whose start is not after the position, or null if the
                // position precedes its first word.
                currentWord = logic.findWordAt(playPosition, lyric.getSentences().get(currentLine));
            }
            invalidate();
        }
    }

    public Sentence getSentence(int line) {
        if ((lyric == null) || (lyric.getSentences() == null)) {
            return null;
        }
        // Negative lines are clamped to 0, so -1 (before the first sentence) yields the first
        // sentence; lines past the end give null.
        if (line < 0) {
            line = 0;
        }
        if (line < lyric.getSentences().size()) {
            return lyric.getSentences().get(line);
        }
        return null;
    }

    /**
     * Returns null when there is no lyric or sentence list; otherwise it returns each sentence
     * text in list order.
     */
    private List<String> getAllSentences() {
        List list = new ArrayList<String>();
        if ((lyric == null) || (lyric.getSentences() == null)) {
            return null;
        }
        for (int inx = 0; inx < lyric.getSentences().size(); inx++) {
            list.add(lyric.getSentences().get(inx).getText());
        }
        return list;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 当歌词内容不为空的时候
        if (lyric != null) {
            super.onDraw(canvas);

            // Row height is twice the highlight size. Example: 18dp at density 2 gives 36 px, so
            // h = 72.
            final int h = (int) (highlightTextSize * 2);// 单行的高
            final int w = super.getWidth();
            // 控件高的一半,再加一行的高,目的是将第一行垂直居中
            centerY = super.getHeight() / 2 + h;
            // 当前行，小于0时按0处理
            int playingLine = currentLine >= 0 ? currentLine : 0;
            // On a line change the scroll restarts at 0 and grows 4 px per draw up to h. With h =
            // 72 the slide takes 18 draws. Before the first sentence it is pinned at h.
            if (playingLine != lastLine) {
                lastLine = playingLine;
                scrollY = 0;
            }
            if (currentLine == -1)
                scrollY = h;
            if (scrollY < h) {
                scrollY += 4;// 每刷新一次更改4单位位置
            } else {
                scrollY = h;
            }
            int offset = centerY - playingLine * h - scrollY;
            // 设置当前行的绘制区域：0,offset,w,offset+h
            highlightRect.set(0, offset, w, offset + h);

            if (showPoint && !lyric.getSentences().isEmpty()) {
                final float r = PixelTools.dpToPx(getContext(), 6.0f);

                // The int cast applies to the millisecond gap before dividing. Example: first
                // sentence at 5000 ms and position 1500 give 3500/1000 - 1 = 2 dots. Gaps from
                // 2000 to 6999 ms give 1 to 4 dots (5 is lowered to 4); any other gap gives none,
                // including once the first sentence has started.
                int counter = (int) (lyric.getSentences().get(0).getStartTime() -
                        position) / 1000 - 1;
                if (counter == 5) {
                    counter = 4;
                }
                if (counter > 0 && counter < 5) {
                    String text = getSentence(0).getText();

                    for (int i = 1; i <= counter; i++) {
                        // The first line is measured at the highlight size to find where the
                        // centred text begins.
                        paint.setTextSize(highlightTextSize);
                        float textWidth = paint.measureText(text, 0,
                                text.length());
                        float freeWidth = getWidth() - textWidth;
                        float centerY = highlightRect.top + dotSpacing
                                + r - h;// 圆点的Y坐标
                        float centerX = 0;

                        // Dot i's centre is i*(spacing + 2r) - r from the start of the centred
                        // first line, or from x 0 when the line does not fit; with r 12 px (6 dp
                        // at density 2) and spacing 3, the centres are 15, 42, 69 and 96 px in.
                        if (freeWidth > 0) {
                            centerX = (getWidth() - textWidth) / 2 + i
                                    * (dotSpacing + 2 * r) - r;
                        } else {
                            centerX = i * (dotSpacing + 2 * r) - r;
                        }
                        paint.setColor(Color.RED);
                        paint.setStrokeWidth(r);
                        canvas.drawCircle(centerX, centerY, r, paint);
                        paint.setColor(Color.RED);
                        paint.setStrokeWidth(r - 1);
                        canvas.drawCircle(centerX, centerY, r - 1, paint);
                    }
                }
            }

            // 设置高亮+描边参数
            paint.setAntiAlias(true);
            paint.setStrokeWidth(1f);
            // The paint is shared by all rows, so every setting here and below persists into later
            // rows and later frames.
            paint.setShadowLayer(3f, 1, 1,
                    Color.parseColor("#000000"));
            paint.setTextAlign(Paint.Align.CENTER);
            int index = -1;
            //每行都绘制
            for (String text : getAllSentences()) {

                // 标记当前行
                if (++index == playingLine) {
                    paint.setColor(highlightColor);
                    paint.setTextSize(highlightTextSize);
                } // 标记当前行下面或上面行的颜色
                else if (index == playingLine - 1 || index == playingLine + 1) {
                    paint.setColor(nearColor);
                    paint.setTextSize(normalTextSize);
                } else if (index == playingLine - 2 || index == playingLine + 2) {
                    paint.setColor(dimColor);
                    paint.setTextSize(normalTextSize - 1);
                } else if (index == playingLine - 3 || index == playingLine + 3) {
                    paint.setColor(faintColor);
                    paint.setTextSize(normalTextSize - 2);
                }

                // Rows more than three away match no branch above and keep the colour and size the
                // paint last held, usually those of the previous row. Width is measured at the
                // row's size, and a negative freeWidth means the text is wider than the view.
                int width = (int) paint.measureText(text, 0, text.length());
                int freeWidth = w - width;

                // 当前行描绘文字时应该分段画,已唱部分高亮,未唱部分不高亮
                if (index == playingLine) {
                    if (plainCurrent) {
                        paint.setColor(Color.WHITE);
                        canvas.drawText(text, (highlightRect.left + highlightRect.right) / 2, highlightRect.top, paint);
                    } else {
                        //画过部分高亮显示
                        canvas.save();
                        // 获取字的边界
                        paint.getTextBounds(text, 0, text.length(), textBounds);
                        //没有显示满（居中）
                        if (freeWidth >= 0) {
                            //自动居中后，分界点
                            paint.setTextAlign(Paint.Align.CENTER);
                            // The boundary x is the centred text start plus the sung width.
                            // Example: view 720 px, text 400 px and 100 px sung give 160 + 100 =
                            // 260. Left of it is drawn in highlightColor and right of it in white,
                            // each clipped to a band one row above and below the baseline.
                            int colorWidth = (int) getPlayedX(getSentence(playingLine));
                            textBounds.set(highlightRect.left, highlightRect.top - h, colorWidth, highlightRect.top + h);
                            canvas.clipRect(textBounds);// 剪切
                            canvas.drawText(text, (highlightRect.left + highlightRect.right) / 2, highlightRect.top, paint);
                            canvas.restore();

                            // 未唱部分白色显示
                            paint.setColor(Color.WHITE);
                            canvas.save();
                            textBounds.set(colorWidth, highlightRect.top - h, highlightRect.right, highlightRect.top + h);
                            canvas.clipRect(textBounds);// 剪切
                            canvas.drawText(text, (highlightRect.left + highlightRect.right) / 2, highlightRect.top, paint);
                            canvas.restore();
                        } else {
                            paint.setTextAlign(Paint.Align.LEFT);
                            Sentence currentSentence = getSentence(playingLine);
                            // Rows wider than the view go through three phases with splitRatio 0.8
                            // and edgeRatio 0.2; in a 720 px view the split is at 576 px and the
                            // tail zone is 144 px. While less than 576 px is sung, the text is
                            // drawn from x 0.
                            int colorWidth = (int) getPlayedWidth(currentSentence);
                            //已唱宽度未到分割点，从左侧开始显示
                            if (colorWidth < w * splitRatio) {
                                paint.setColor(Color.WHITE);
                                canvas.drawText(text, 0, highlightRect.top, paint);
                                canvas.save();
                                canvas.clipRect(0, highlightRect.top - h, colorWidth, highlightRect.top + h);
                                paint.setColor(highlightColor);
                                canvas.drawText(text, 0, highlightRect.top, paint);
                                canvas.restore();
                            } else if (width - colorWidth < w * edgeRatio) {//倒向末尾阶段
                                //保持上次的平移量
                                paint.setColor(Color.WHITE);
                                // Tail phase: fewer than w*edgeRatio pixels remain unsung, so the
                                // text stops moving and is placed using the last recorded shift,
                                // 17 px further left. Example: 1000 px of text with 900 px sung
                                // leaves 100 < 144.
                                canvas.drawText(text, (w * splitRatio) - wordProgressWidth - 17, highlightRect.top, paint);

                                canvas.save();
                                float begin = (w * splitRatio) - wordProgressWidth - 17;
                                canvas.clipRect(begin, highlightRect.top - h, begin + colorWidth, highlightRect.top + h);
                                paint.setColor(highlightColor);
                                canvas.drawText(text, (w * splitRatio) - wordProgressWidth - 17, highlightRect.top, paint);
                                canvas.restore();
                            } else {
                                //已唱宽度超过分割点，文字向左平移
                                wordProgressWidth = getPlayedWidth(currentSentence);
                                paint.setColor(Color.WHITE);
                                canvas.drawText(text, (w * splitRatio) - getPlayedWidth(currentSentence), highlightRect.top, paint);

                                canvas.save();
                                float colorWidthIndex = (w * splitRatio) - getPlayedWidth(currentSentence);
                                canvas.clipRect(colorWidthIndex, highlightRect.top - h, colorWidthIndex + colorWidth, highlightRect.top + h);
                                paint.setColor(highlightColor);
                                canvas.drawText(text, (w * splitRatio) - getPlayedWidth(currentSentence), highlightRect.top, paint);
                                canvas.restore();
                            }
                        }

                    }
                } else {
                    //非当前行
                    if (freeWidth > 0) {//内容显示未充满，居中显示
                        paint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText(text, (highlightRect.left + highlightRect.right) / 2, highlightRect.top, paint);
                    } else {//内容显示充满整个view，从0开始显示
                        paint.setTextAlign(Paint.Align.LEFT);
                        canvas.drawText(text, 0, highlightRect.top, paint);
                    }
                    canvas.save();
                    canvas.restore();
                }
                // 控件区域向下移动一段距离
                highlightRect.offset(0, h);
            }
        }
    }

    private float getPlayedWidth(Sentence to) {
        // This only applies to the sentence whose index equals currentLine. It is the width up to
        // the current word's start plus the sung fraction of that word.
        if (to != null && currentLine == to.getIndex() && currentWord != null) {
            // Measures the characters before the current word, taking getEndIndex as the word's
            // end in the sentence text. Example: for the text "hello world" and the word "world"
            // ending at 11, it measures the first 6 characters.
            float width = paint.measureText(to.getText(), 0,
                    currentWord.getEndIndex() - currentWord.getText().length());
            if (width < 0) {
                width = 0;
            }
            return width + getWordProgressWidth();
        }

        // Other sentences, a line of -1, or no current word yet give 0.
        return 0;
    }

    private float getPlayedX(Sentence to) {
        float widthOffset = getPlayedWidth(to);
        // Uses the paint's current text size, which onDraw has set to the highlight size before
        // calling.
        float baseX = (getWidth() - paint.measureText(to.getText())) / 2;
        return widthOffset + baseX;
    }

    private float getWordProgressWidth() {
        // Fraction of the current word's duration already elapsed, capped at 1. Example: a word at
        // 1000 ms lasting 400 ms with position 1200 gives 0.5 of the word's width. Callers check
        // that currentWord is non-null first.
        float progress = (position - currentWord.getStartTime()) * 1.0f / currentWord.getDuration();
        if (progress > 1) {
            progress = 1;
        }
        float width = paint.measureText(currentWord.getText());
        return progress * width;
    }

    /**
     * 设置歌词模式
     */
    public void setFullLyric(boolean isFull) {
        ViewGroup.LayoutParams p = getLayoutParams();
        // Full mode lets the view size itself to its content.
        if (isFull) {
            p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            // The cast applies before multiplying, so 36 px gives 36 * 14 = 504, room for seven
            // rows. getLayoutParams must already be set.
            p.height = (int) highlightTextSize * 2 * 7;
        }
        // Reassigning the params requests a new layout so the height takes effect.
        this.setLayoutParams(p);
        invalidate();
    }

    public void syncScroll() {
        if (lyric != null) {
            // Marks the current line as already reached and sets the scroll to one full row, so
            // the next draw shows it centred without the slide.
            lastLine = currentLine;
            scrollY = (int) (highlightTextSize * 2);
        }

        invalidate();
    }

    /**
     * Private, so the countdown dots stay on unless changed inside this class.
     */
    private void setShowPoint(boolean showPoint) {
        this.showPoint = showPoint;
    }
}
