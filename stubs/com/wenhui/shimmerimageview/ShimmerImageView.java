// Stand-in for ShimmerImageView of the library com.wenhui:shimmerimageview, which no registry
// reachable here serves. The project only puts it in a layout and looks it up, so it is a plain
// image view without the shimmer.
package com.wenhui.shimmerimageview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ShimmerImageView extends AppCompatImageView {

    public ShimmerImageView(Context context) {
        super(context);
    }

    public ShimmerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
