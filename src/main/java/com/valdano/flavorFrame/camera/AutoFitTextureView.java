/*
 * A TextureView that fits its measured size to a chosen width-to-height ratio. setAspectRatio
 * stores the ratio and requests a new layout, and onMeasure then reports the largest box of that
 * ratio that fits inside the space the parent offers.
 */
package com.valdano.flavorFrame.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

public class AutoFitTextureView extends TextureView
{

    private int mWidth  = 0;
    private int mHeight = 0;

    public AutoFitTextureView(Context context)
    {

        super(context);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs)
    {

        super(context, attrs);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle)
    {

        super(context, attrs, defStyle);
    }

    public void setAspectRatio(int width, int height)
    {

        // Zero passes this check and switches the ratio off, so onMeasure then uses the full
        // offered size.
        if (width < 0 || height < 0)
        {
            throw new IllegalArgumentException("Impossible!!!Size cannot be negative.");
        }
        mWidth = width;
        mHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        if (0 == mWidth || 0 == mHeight)
        {
            setMeasuredDimension(width, height);
        }
        else
        {
            // Integer math, multiplying before dividing. With a 4:3 ratio and 1080x1920 offered,
            // 1920*4/3 = 2560 is above 1080, so the width limits the view and it measures
            // 1080x810.
            if (width < height * mWidth / mHeight)
            {
                setMeasuredDimension(width, width * mHeight / mWidth);
            }
            else
            {
                setMeasuredDimension(height * mWidth / mHeight, height);
            }
        }
    }

}
