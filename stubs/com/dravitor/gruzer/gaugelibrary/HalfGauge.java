// Stand-in for HalfGauge of the gauge library of package com.dravitor.gruzer.gaugelibrary, which
// no registry reachable here serves. Only what the project calls: addRange, setMinValue,
// setMaxValue and setValue.
package com.dravitor.gruzer.gaugelibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A half-circle gauge laid out like the project's HalfGaugeView: the arc opens upward, minValue
 * on the left and maxValue on the right. Each range is drawn as an arc in its colour, the value as
 * a needle from the centre and as a number under it.
 */
public class HalfGauge extends View {
    private final List<Range> ranges = new ArrayList<>();
    private double minValue = 0;
    private double maxValue = 100;
    private double value = 0;

    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final float density;

    public HalfGauge(Context context) {
        this(context, null);
    }

    public HalfGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;

        rangePaint.setStyle(Paint.Style.STROKE);
        rangePaint.setStrokeWidth(16 * density);

        needlePaint.setColor(Color.BLACK);
        needlePaint.setStrokeWidth(3 * density);
        needlePaint.setStrokeCap(Paint.Cap.ROUND);

        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void addRange(Range range) {
        ranges.add(range);
        invalidate();
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
        invalidate();
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setValue(double value) {
        this.value = value;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a fixed size, 200dp wide and high enough for the half circle and the number.
        int width = resolveSize((int) (200 * density), widthMeasureSpec);
        int height = resolveSize((int) (width / 2f + textPaint.getTextSize() * 2), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float strokeWidth = rangePaint.getStrokeWidth();
        float textRoom = textPaint.getTextSize() * 1.5f;
        float centerX = getWidth() / 2f;
        // The centre sits above the bottom edge by the room the number needs, and the radius leaves
        // the stroke inside the view.
        float centerY = getHeight() - textRoom;
        float radius = Math.min(centerX, centerY) - strokeWidth / 2 - getPaddingTop();
        if (radius <= 0) {
            return;
        }
        arcBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        for (Range range : ranges) {
            float startAngle = angleOf(range.getFrom());
            float sweepAngle = angleOf(range.getTo()) - startAngle;
            if (sweepAngle > 0) {
                rangePaint.setColor(range.getColor());
                canvas.drawArc(arcBounds, startAngle, sweepAngle, false, rangePaint);
            }
        }

        // The needle ends at the inner edge of the arc.
        double rad = Math.toRadians(angleOf(value));
        float needleLength = radius - strokeWidth / 2;
        canvas.drawLine(centerX, centerY, (float) (centerX + needleLength * Math.cos(rad)), (float) (centerY + needleLength * Math.sin(rad)), needlePaint);
        canvas.drawCircle(centerX, centerY, 6 * density, needlePaint);

        DecimalFormat format = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
        canvas.drawText(format.format(value), centerX, centerY + textRoom - textPaint.descent(), textPaint);
    }

    /**
     * Screen angle of a value: 180 (left) for minValue, 270 (up) half way, 360 (right) for
     * maxValue. Values outside the scale stay at its ends.
     */
    private float angleOf(double v) {
        double fraction = maxValue > minValue ? (v - minValue) / (maxValue - minValue) : 0;
        fraction = Math.max(0, Math.min(1, fraction));
        return (float) (180 + fraction * 180);
    }
}
