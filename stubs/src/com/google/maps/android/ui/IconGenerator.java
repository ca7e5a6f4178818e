// Stand-in for com.google.maps.android.ui.IconGenerator (Google Maps Android Utility Library): draws a content
// view, on a white rounded background unless another is set, into a Bitmap of the view's measured size.
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;

public class IconGenerator {
    private final FrameLayout container;

    public IconGenerator(Context context) {
        container = new FrameLayout(context);
        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor(Color.WHITE);
        bubble.setCornerRadius(4 * context.getResources().getDisplayMetrics().density);
        container.setBackground(bubble);
    }

    /** Null leaves no background. */
    public void setBackground(Drawable background) {
        container.setBackground(background);
    }

    public void setContentView(View contentView) {
        container.removeAllViews();
        if (contentView != null) container.addView(contentView);
    }

    public Bitmap makeIcon() {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        container.measure(unspecified, unspecified);
        int width = Math.max(1, container.getMeasuredWidth());
        int height = Math.max(1, container.getMeasuredHeight());
        container.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        container.draw(new Canvas(bitmap));
        return bitmap;
    }
}
