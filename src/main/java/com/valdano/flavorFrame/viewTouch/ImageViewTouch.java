/*
 * ImageView whose touches are all handled by a ViewTouch created in each constructor. onTouch
 * returns the helper's result, so the helper alone decides whether the event is consumed.
 */
package com.valdano.flavorFrame.viewTouch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ImageViewTouch extends ImageView implements View.OnTouchListener  {

    public ViewTouch viewTouch = null;

    public ImageViewTouch(Context context) {
        super(context);
        setOnTouchListener(this);
        viewTouch = new ViewTouch(this);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
        viewTouch = new ViewTouch(this);
    }

    public ImageViewTouch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnTouchListener(this);
        viewTouch = new ViewTouch(this);
    }

    public boolean onTouch(View view, MotionEvent event) {
        return viewTouch.onTouch(view, event);
    }

}
