// Stand-in for CircleMenu of the library com.imangazaliev.circlemenu, which no registry reachable
// here serves. Only what the project calls (CircleMenuFragment).
package com.imangazaliev.circlemenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its buttons out on a circle, the first at the top and the rest clockwise, around a centre
 * button. A tap on a menu button selects it (or clears it) and reports it to the item click
 * listener; a tap on the centre reports the selected buttons to the confirmation listener and
 * clears the selection.
 */
public class CircleMenu extends ViewGroup {
    private final List<CircleMenuButton> buttons = new ArrayList<>();
    private OnMenuItemClickListener onItemClickListener;
    private OnConfirmationListener onConfirmationListener;
    private final Paint centrePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centreBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centreTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private boolean centrePressed;

    public interface OnMenuItemClickListener {
        void onButtonClick(CircleMenuButton menuButton);
    }

    public interface OnConfirmationListener {
        void onConfirm(List<CircleMenuButton> selectedButtons);
    }

    public CircleMenu(Context context) {
        this(context, null);
    }

    public CircleMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        density = getResources().getDisplayMetrics().density;
        centrePaint.setColor(Color.WHITE);
        centreBorderPaint.setStyle(Paint.Style.STROKE);
        centreBorderPaint.setStrokeWidth(2 * density);
        centreBorderPaint.setColor(Color.GRAY);
        centreTextPaint.setColor(Color.BLACK);
        centreTextPaint.setTextAlign(Paint.Align.CENTER);
        centreTextPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void addButton(CircleMenuButton button) {
        buttons.add(button);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CircleMenuButton menuButton = (CircleMenuButton) view;
                menuButton.setSelected(!menuButton.isSelected());
                menuButton.invalidate();
                if (onItemClickListener != null) {
                    onItemClickListener.onButtonClick(menuButton);
                }
            }
        });
        addView(button);
    }

    public void setOnItemClickListener(OnMenuItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnConfirmationListener(OnConfirmationListener listener) {
        this.onConfirmationListener = listener;
    }

    private int getButtonSize() {
        return (int) (Math.min(getMeasuredWidth(), getMeasuredHeight()) * 0.3f);
    }

    private float getCentreRadius() {
        return getButtonSize() * 0.4f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a fixed size, a 260dp square.
        int defaultSize = (int) (260 * density);
        setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec), resolveSize(defaultSize, heightMeasureSpec));
        int buttonSpec = MeasureSpec.makeMeasureSpec(getButtonSize(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(buttonSpec, buttonSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int buttonSize = getButtonSize();
        float cx = (r - l) / 2f;
        float cy = (b - t) / 2f;
        float radius = Math.min(cx, cy) - buttonSize / 2f;
        for (int i = 0; i < count; i++) {
            double angle = Math.toRadians(-90 + 360.0 * i / count);
            int left = (int) (cx + radius * Math.cos(angle) - buttonSize / 2f);
            int top = (int) (cy + radius * Math.sin(angle) - buttonSize / 2f);
            getChildAt(i).layout(left, top, left + buttonSize, top + buttonSize);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = getCentreRadius();
        canvas.drawCircle(cx, cy, radius, centrePaint);
        canvas.drawCircle(cx, cy, radius, centreBorderPaint);
        canvas.drawText("OK", cx, cy - (centreTextPaint.ascent() + centreTextPaint.descent()) / 2, centreTextPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean onCentre = Math.hypot(event.getX() - getWidth() / 2f, event.getY() - getHeight() / 2f) <= getCentreRadius();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                centrePressed = onCentre;
                return centrePressed;
            case MotionEvent.ACTION_UP:
                if (centrePressed && onCentre) {
                    performClick();
                }
                centrePressed = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                centrePressed = false;
                return true;
            default:
                return centrePressed;
        }
    }

    /**
     * A click on the menu itself is a click on its centre: it confirms the selection.
     */
    @Override
    public boolean performClick() {
        super.performClick();
        List<CircleMenuButton> selectedButtons = new ArrayList<>();
        for (CircleMenuButton button : buttons) {
            if (button.isSelected()) {
                selectedButtons.add(button);
                button.setSelected(false);
            }
        }
        if (onConfirmationListener != null) {
            onConfirmationListener.onConfirm(selectedButtons);
        }
        return true;
    }
}
