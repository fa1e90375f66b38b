/*
 * Stand-in for the circle progress library com.github.lzyzsd.circleprogress: a ring that fills
 * with a percentage and shows a short text in its middle.
 */
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a grey ring with a coloured arc over it. The arc starts at the top and runs clockwise
 * for the given percentage of the circle; the text is drawn centred inside the ring.
 */
public class DonutProgress extends View {

    private static final int DEFAULT_SIZE_DP = 160;
    private static final int STROKE_DP = 10;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();
    private final float density;

    /**
     * Filled part, 0 to 100 as CounterdownActivity gives it.
     */
    private float progress;
    private String text = "";

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;

        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(STROKE_DP * density);
        ringPaint.setColor(0xFFE0E0E0);

        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(STROKE_DP * density);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(0xFF4CAF50);

        textPaint.setColor(0xFF424242);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Sets the filled part from a percentage written as text, such as "50".
     */
    public void setDonut_progress(String percent) {
        progress = Float.parseFloat(percent);
        invalidate();
    }

    /**
     * Sets the text drawn in the middle of the ring.
     */
    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (DEFAULT_SIZE_DP * density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float diameter = Math.min(width, height) - ringPaint.getStrokeWidth();
        if (diameter <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float radius = diameter / 2f;
        ringBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);

        canvas.drawOval(ringBounds, ringPaint);
        if (progress > 0) {
            canvas.drawArc(ringBounds, -90f, 360f * progress / 100f, false, arcPaint);
        }

        textPaint.setTextSize(diameter * 0.3f);
        // Centre the text vertically around cy.
        float baseline = cy - (textPaint.ascent() + textPaint.descent()) / 2f;
        canvas.drawText(text, cx, baseline, textPaint);
    }
}
