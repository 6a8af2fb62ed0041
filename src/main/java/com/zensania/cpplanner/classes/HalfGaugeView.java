/*
 * Custom view that draws a semicircular gauge along the bottom of its bounds, with three colored
 * bands labelled Bad, Average and Good and a needle at the current value. init builds the paints
 * once, from whichever constructor runs. onDraw recomputes the geometry from the view's current
 * size on every draw. setCurrentValue clamps the value into 0..maxValue and requests a redraw,
 * which moves the needle.
 */
package com.zensania.cpplanner.classes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class HalfGaugeView extends View {
    private Paint badPaint, averagePaint, goodPaint, textPaint, needlePaint, circlePaint;
    /**
     * This value maps to the right end of the half circle. The band boundaries at 80, 100 and 200
     * are fixed numbers, so the three bands fill the whole arc only while this stays 200.
     */
    private float maxValue = 200;
    private float currentValue = 0;

    public HalfGaugeView(Context context) {
        super(context);
        init();
    }

    public HalfGaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HalfGaugeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        badPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        badPaint.setColor(Color.parseColor("#ce0000"));
        badPaint.setStyle(Paint.Style.STROKE);
        badPaint.setStrokeWidth(40);

        averagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        averagePaint.setColor(Color.parseColor("#E3E500"));
        averagePaint.setStyle(Paint.Style.STROKE);
        averagePaint.setStrokeWidth(40);

        goodPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        goodPaint.setColor(Color.parseColor("#00b20b"));
        goodPaint.setStyle(Paint.Style.STROKE);
        goodPaint.setStrokeWidth(40);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(40);
        textPaint.setTextAlign(Paint.Align.CENTER);

        needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        needlePaint.setColor(Color.BLACK);
        needlePaint.setStrokeWidth(8);

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(Color.BLACK);
        circlePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        int centerX = width / 2;
        // The center sits 20px above the bottom edge, and the radius keeps a 40px margin so the
        // 40px-wide stroke is not clipped at the sides or the top.
        int centerY = height - 20;
        int radius = Math.min(centerX, centerY) - 40;

        // Draw bad (0 - 80)
        float badSweepAngle = (80 / maxValue) * 180;
        // Angles start at 180 (the left end) and grow clockwise on screen. With maxValue 200 this
        // band runs from 180 to 252 degrees.
        canvas.drawArc(centerX - radius, centerY - radius, centerX + radius, centerY + radius, 180, badSweepAngle, false, badPaint);

        // Draw average (80 - 100)
        float averageSweepAngle = (20 / maxValue) * 180;
        // Starts where the bad band ends, at 180 + 72 = 252, and sweeps 18 degrees to 270, the top
        // of the arc.
        canvas.drawArc(centerX - radius, centerY - radius, centerX + radius, centerY + radius, 180 + (80 / maxValue) * 180, averageSweepAngle, false, averagePaint);

        // Draw good (100 - 200)
        float goodSweepAngle = (100 / maxValue) * 180;
        // Starts at 270 and sweeps 90 degrees to 360, the right end of the arc.
        canvas.drawArc(centerX - radius, centerY - radius, centerX + radius, centerY + radius, 180 + (100 / maxValue) * 180, goodSweepAngle, false, goodPaint);

        // Draw texts
        drawTextOnArc(canvas, "Bad", centerX, centerY, radius, 40, 180 + (40 / maxValue) * 180);
        drawTextOnArc(canvas, "Average", centerX, centerY, radius, 90, 180 + (90 / maxValue) * 180);
        drawTextOnArc(canvas, "Good", centerX, centerY, radius, 150, 180 + (150 / maxValue) * 180);

        // Draw needle
        drawNeedle(canvas, centerX, centerY, radius);
    }

    private void drawTextOnArc(Canvas canvas, String text, int centerX, int centerY, int radius, float labelValue, float angle) {
        double rad = Math.toRadians(angle);
        // Labels sit 60px inside the arc at the given angle. For example, Good is placed at 180 +
        // 135 = 315 degrees, up and to the right of the center.
        float textX = (float) (centerX + (radius - 60) * Math.cos(rad));
        float textY = (float) (centerY + (radius - 60) * Math.sin(rad));
        canvas.drawText(text, textX, textY, textPaint);
    }

    private void drawNeedle(Canvas canvas, int centerX, int centerY, int radius) {
        // Maps the value to an angle the same way as the bands. A value of 100 gives 270 degrees,
        // where cos is 0 and sin is -1, so the needle points straight up.
        float angle = 180 + (currentValue / maxValue) * 180;
        double rad = Math.toRadians(angle);
        float needleX = (float) (centerX + radius * Math.cos(rad));
        float needleY = (float) (centerY + radius * Math.sin(rad));

        canvas.drawLine(centerX, centerY, needleX, needleY, needlePaint);
        canvas.drawCircle(centerX, centerY, 12, circlePaint);
    }

    public void setCurrentValue(float value) {
        // Clamps out-of-range input, so 250 becomes 200 and -5 becomes 0. invalidate schedules
        // onDraw so the needle moves.
        this.currentValue = value < 0 ? 0 : (value > maxValue ? maxValue : value);
        invalidate();
    }
}
