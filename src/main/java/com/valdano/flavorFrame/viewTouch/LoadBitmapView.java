/*
 * Custom view that paints one bitmap at its top-left corner and forwards every touch to its own
 * ViewTouch helper. The bitmap comes from the constructor and must be non-null, because measuring
 * and drawing both read it.
 */
package com.valdano.flavorFrame.viewTouch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

public class LoadBitmapView extends  View implements View.OnTouchListener{

    Bitmap bitmap ;
    public ViewTouch viewTouch = null;

    /**
     * Requests layout and a redraw so the new view measures and draws the bitmap as soon as it is
     * attached.
     */
    public  static LoadBitmapView getInstance (Context c,Bitmap b){
        LoadBitmapView r =  new  LoadBitmapView(c,b);
        r.requestLayout();
        r.invalidate();
        return  r;
    }

    public void onDraw(Canvas c){
        super.onDraw(c);
        c.drawBitmap(this.bitmap,0, 0,  null);
    }

    /**
     * Ignores the parent's specs: a 300 x 200 bitmap always gives a 300 x 200 view.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(this.bitmap.getWidth(),
                this.bitmap.getHeight());
    }

    public LoadBitmapView(Context c, Bitmap b) {
        super(c);
        this.bitmap = b;
        setOnTouchListener(this);
        viewTouch = new ViewTouch(this);

    }

    public boolean onTouch(View view, MotionEvent event) {
        return viewTouch.onTouch(view, event);
    }


}
