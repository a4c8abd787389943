/*
 * Link span that keeps URLSpan's drawing and clickability but turns the underline off.
 */
package com.android.metallic.bp2017.core;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.URLSpan;

/**
 * A link drawn without underline.
 */
public class URLSpanNoUnderline extends URLSpan {
    public URLSpanNoUnderline(Context context, String url) {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        // The parent runs first and switches the underline on, so clearing it afterwards is what
        // removes it; in the reverse order the underline would return.
        super.updateDrawState(paint);
        paint.setUnderlineText(false);
    }
}
