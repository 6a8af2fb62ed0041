// Stand-in for CircleMenuButton of the library com.imangazaliev.circlemenu, which no registry
// reachable here serves. Only what the project calls (CircleMenuFragment).
package com.imangazaliev.circlemenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A round button of a CircleMenu: a white disc, grey while selected, with an optional border.
 * Subclasses draw their content over it.
 */
public class CircleMenuButton extends View {
    private String metaData;
    private boolean enableBorder;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleMenuButton(Context context) {
        super(context);
        fillPaint.setStyle(Paint.Style.FILL);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.GRAY);
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    public void setEnableBorder(boolean enableBorder) {
        this.enableBorder = enableBorder;
        invalidate();
    }

    public void setColorBorder(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    /**
     * Radius of the disc, inside the border.
     */
    protected float getRadius() {
        return Math.min(getWidth(), getHeight()) / 2f - borderPaint.getStrokeWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = getRadius();
        fillPaint.setColor(isSelected() ? Color.LTGRAY : Color.WHITE);
        canvas.drawCircle(cx, cy, radius, fillPaint);
        if (enableBorder) {
            canvas.drawCircle(cx, cy, radius, borderPaint);
        }
    }
}
