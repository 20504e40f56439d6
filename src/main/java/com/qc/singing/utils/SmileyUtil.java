/*
 * Turns chat text into styled text: bracketed tokens known to EmojiUtil become image spans, and
 * web addresses become clickable spans. Both regexes run over the original content while spans are
 * set on a builder holding the same text, so the match offsets stay valid. Empty input yields an
 * empty string.
 */
package com.qc.singing.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情处理类
 */
public class SmileyUtil
{

    // 表情对应正则
    public static final String EMOJI_REGEX = "\\[[^\\[\\]]+\\]";

    // 链接正则
    public static final String URL_REGEX = "(http\\://|https\\://|ftp\\://|www\\.)[a-zA-Z0-9\\-\\.]+\\.[a-zA-Z]{2,3}(:[a-zA-Z0-9]*)?/?([a-zA-Z0-9\\-\\._\\?\\,\\'/\\\\\\+&amp;%\\$#\\=~])*";

    // 解析表情与链接
    public static CharSequence parseSmileys(Context context, Resources res, CharSequence content)
    {
        if (StringUtils.isNotEmpty(content))
        {
            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            Pattern pattern = Pattern.compile(EMOJI_REGEX);
            Pattern urlPattern = Pattern.compile(URL_REGEX);
            Matcher matcher = pattern.matcher(content);

            while (matcher.find())
            {
                // Only tokens mapped to a positive resource id are replaced, e.g. "[a]" in "x[a]y"
                // spans offsets 1 to 4; unknown tokens stay as plain text.
                if (EmojiUtil.getInstance().getEmojiIcons().get(matcher.group()) != null && EmojiUtil.getInstance()
                        .getEmojiIcons()
                        .get(matcher.group()) > 0)
                {
                    int resId = EmojiUtil.getInstance().getEmojiIcons().get(matcher.group());
                    GPlusImageSpan span = new GPlusImageSpan(context, res, resId);
                    builder.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            Matcher urlMatcher = urlPattern.matcher(content);
            while (urlMatcher.find())
            {
                String url = urlMatcher.group();
                if (StringUtils.isHttpUrl(url) || (StringUtils.isNotEmpty(url) && url.startsWith("www.")))
                {
                    UrlClickableSpan span = new UrlClickableSpan(url);
                    builder.setSpan(span, urlMatcher.start(), urlMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            return builder;
        }
        else
        {
            return "";
        }
    }
}
