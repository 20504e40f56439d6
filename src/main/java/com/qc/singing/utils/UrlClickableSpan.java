package com.qc.singing.utils;

import android.text.style.ClickableSpan;
import android.view.View;

import com.qc.singing.activity.H5Activity;

/**
 * A link in chat text; a tap opens it in the app's web page screen.
 */
public class UrlClickableSpan extends ClickableSpan {

    private final String url;

    public UrlClickableSpan(String url) {
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        H5Activity.launch(widget.getContext(), url.startsWith("www.") ? "http://" + url : url);
    }
}
