/*
 * Sizes a text view by a sample string instead of its current text. The constructor reads the
 * sample from the first entry of StyleAttributes.styleAttrs, falling back to "12:88 pm". onMeasure
 * then swaps the text's width for the sample's width.
 */
package com.telmenia.android.railtime;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.schedule.ui.StyleAttributes;

public class StaticTextView extends AppCompatTextView {

    public final String sampleText;

    public StaticTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleAttributes.styleAttrs, 0, 0);
        String sampleText=null;
        try {
            sampleText = a.getString(0);
        } finally {
            a.recycle();
        }
        if (sampleText==null) sampleText = "12:88 pm";
        this.sampleText = sampleText;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = (int) Layout.getDesiredWidth(sampleText, getPaint());
        int textWidth = (int) Layout.getDesiredWidth(getText(), getPaint());
        // Example: a measured width of 120 px, with text 100 px wide and a sample 110 px wide,
        // gives 130 px. Text wider than the sample shrinks the width by the difference.
        int newWidth = getMeasuredWidth() - textWidth + width;

        // The layout is widened only when the sample is wider than both the text and the current
        // layout. A RuntimeException here, such as from a null layout, is ignored, and the new
        // width is still applied.
        try {
            if (width > textWidth && width > getLayout().getWidth()) {
                getLayout().increaseWidthTo(width);
            }
        }
        catch (RuntimeException ignored) {
        }

        setMeasuredDimension(newWidth, getMeasuredHeight());
    }
}
