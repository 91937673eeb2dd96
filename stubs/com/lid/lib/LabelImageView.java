/*
 * Stand-in for LabelImageView (served by no registry here): an ImageView that draws its label text in
 * its top left corner while the label is visible.
 */
package com.lid.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LabelImageView extends ImageView {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String labelText = "";
    private boolean labelVisual;

    /**
     * This stub ignores label settings in the layout attributes and fixes a red fill and white
     * 14sp text, unlike the library, which reads them from the attribute set.
     */
    public LabelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(Color.parseColor("#d32e2e"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
        invalidate();
    }

    public void setLabelVisual(boolean labelVisual) {
        this.labelVisual = labelVisual;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (labelVisual) {
            float padding = textPaint.getTextSize() / 2;
            float width = textPaint.measureText(labelText) + 2 * padding;
            float height = textPaint.getTextSize() + 2 * padding;
            canvas.drawRect(0, 0, width, height, backgroundPaint);
            canvas.drawText(labelText, padding, padding - textPaint.ascent(), textPaint);
        }
    }
}
