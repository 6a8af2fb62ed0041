/*
 * An image view whose measured height comes from its width and the drawable's intrinsic
 * proportions. When there is no drawable, it falls back to normal measuring.
 */
package com.zensania.cpplanner.classes;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class AspectRatioImageView extends AppCompatImageView {

    public AspectRatioImageView(Context context) {
        super(context);
    }

    public AspectRatioImageView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public AspectRatioImageView(Context context, AttributeSet attr, int i ){
        super(context, attr, i);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();

        if(d!=null){
            // height follows the drawable's aspect ratio, rounded up
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // The width is the spec's size whatever its mode. For example, a width of 301 with a
            // 400 by 300 drawable gives ceil(225.75) = 226.
            int height = (int) Math.ceil((float) width * (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
