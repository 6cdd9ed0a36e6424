// Replacement for the SmileRating library, which is not served here: a five-step rating drawn as
// five circles in a row, the selected one filled in amber. Steps run from 0 (worst) to 4 (best).
package com.hsalf.smilerating;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Unlike the library's view, it handles no touches and has no selection listener, so only
 * setSelectedSmile changes the step.
 */
public class SmileRating extends View {

    private static final int STEPS = 5;
    private static final int STEP_SIZE_DP = 48;

    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int selectedSmile = -1;

    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(2 * density);
        outlinePaint.setColor(0xFF9E9E9E);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setColor(0xFFFFC107);
    }

    /** Selects step 0 (worst) to 4 (best); any other value selects none. */
    public void setSelectedSmile(int smile) {
        selectedSmile = smile >= 0 && smile < STEPS ? smile : -1;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int stepSize = Math.round(STEP_SIZE_DP * density);
        setMeasuredDimension(resolveSize(STEPS * stepSize, widthMeasureSpec),
                resolveSize(stepSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = (float) getWidth() / STEPS;
        float radius = Math.min(cellWidth, getHeight()) / 2f - outlinePaint.getStrokeWidth();
        if (radius <= 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        for (int step = 0; step < STEPS; step++) {
            float centerX = cellWidth * step + cellWidth / 2f;
            canvas.drawCircle(centerX, centerY, radius, outlinePaint);
            if (step == selectedSmile) {
                canvas.drawCircle(centerX, centerY, radius, selectedPaint);
            }
        }
    }
}
