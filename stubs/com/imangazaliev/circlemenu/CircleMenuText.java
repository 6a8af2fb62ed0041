// Stand-in for CircleMenuText of the library com.imangazaliev.circlemenu, which no registry
// reachable here serves. Only what the project calls (CircleMenuFragment).
package com.imangazaliev.circlemenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * A circle button showing an icon and, under it, a title. With a full drawable the icon fills the
 * disc and the title is written over its lower part.
 */
public class CircleMenuText extends CircleMenuButton {
    private Drawable icon;
    private boolean fullDrawable;
    private String title;
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float scaledDensity;

    public CircleMenuText(Context context) {
        super(context);
        scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        titlePaint.setColor(Color.BLACK);
        titlePaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setIconResId(int iconResId) {
        icon = ContextCompat.getDrawable(getContext(), iconResId);
        invalidate();
    }

    public void setFullDrawable(boolean fullDrawable) {
        this.fullDrawable = fullDrawable;
        invalidate();
    }

    public void setTitle(String title) {
        this.title = title;
        invalidate();
    }

    public void setTitleColor(int color) {
        titlePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = getRadius();
        if (radius <= 0) {
            return;
        }

        if (icon != null) {
            // A full drawable takes the square inside the disc; otherwise the icon is smaller and
            // raised to leave room for the title.
            float half = fullDrawable ? radius * 0.7f : radius * 0.4f;
            float iconCy = fullDrawable ? cy : cy - radius * 0.2f;
            icon.setBounds((int) (cx - half), (int) (iconCy - half), (int) (cx + half), (int) (iconCy + half));
            icon.draw(canvas);
        }

        if (title != null) {
            // The title is shrunk until it fits the width of the disc, down to 6sp.
            float maxWidth = radius * 1.6f;
            float textSize = 11 * scaledDensity;
            titlePaint.setTextSize(textSize);
            while (titlePaint.measureText(title) > maxWidth && textSize > 6 * scaledDensity) {
                textSize -= scaledDensity / 2;
                titlePaint.setTextSize(textSize);
            }
            canvas.drawText(title, cx, cy + radius * 0.55f, titlePaint);
        }
    }
}
