package com.landelio.android.classes;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView whose setAndResizeText shrinks the text size until the text fits its width.
 */
public class AutoResizeTextView extends TextView {

	private static final float MIN_TEXT_SIZE = 8;

	private float originalTextSize;

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		originalTextSize = getTextSize();
	}

	public void setAndResizeText(String text) {
		setText(text);
		setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
		if (getWidth() > 0)
			resizeText(getWidth());
		else
			post(new Runnable() {
				@Override
				public void run() {
					resizeText(getWidth());
				}
			});
	}

	/** Shrinks the text a pixel at a time until it fits the width, or reaches the smallest size. */
	private void resizeText(int width) {
		int available = width - getPaddingLeft() - getPaddingRight();
		if (available <= 0)
			return;
		Paint paint = new Paint(getPaint());
		float size = originalTextSize;
		float minimum = MIN_TEXT_SIZE * getResources().getDisplayMetrics().scaledDensity;
		paint.setTextSize(size);
		while (size > minimum && paint.measureText(getText().toString()) > available) {
			size -= 1;
			paint.setTextSize(size);
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
