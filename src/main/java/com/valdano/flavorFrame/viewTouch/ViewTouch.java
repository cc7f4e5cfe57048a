/*
 * Turns touch events on one view into a drag, a two-finger scale and a rotation, applied through
 * the view's translation, scale and rotation properties. It also reports selection, click and
 * movement start and stop to optional listeners. onTouch moves through the modes NONE, DRAG, ZOOM
 * and DRAG_ONE_FINGER. Translation is measured from the raw position of the first touch and added
 * to the offset left by the last gesture; reset_data re-reads that offset from the view's hit rect
 * each time a pointer lifts. Scale and rotation build up in accum_scale and accum_rotate, which
 * rotate and ChangeFlip also update, and flip mirrors both.
 */
package com.valdano.flavorFrame.viewTouch;

import android.gesture.GesturePoint;
import android.gesture.GestureUtils;
import android.gesture.OrientedBoundingBox;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class ViewTouch {
    private int idView = -1;
    private View v = null;

    /**
     * Finger samples for the current zoom, two per move event in pointer order. Indices 0 and 1
     * stay the baseline pair until reset_data clears the list.
     */
    private ArrayList<GesturePoint> gestureList = new ArrayList<GesturePoint>();
    /**
     * Minimum change in box width before scale is looked at again; at 0, any change passes.
     */
    private float umbral_dist = 0f;
    /**
     * Multiplier on each applied change in scale ratio or rotation difference.
     */
    private int speed = 3;
    /**
     * Number of same-direction steps needed before a scale change is applied; the rotation
     * threshold below works the same way.
     */
    private int umbral_Up_Down = 2;
    private int umbral_Left_Right = 2;

    /**
     * Ratio and rotation difference from the previous move; 0 means unset, so the next computed
     * value becomes the baseline.
     */
    private double last_scale = 0;
    private double last_rotate = 0;

    /**
     * Totals applied to the view; accum_scale starts at 1 and is kept at 0.05 or more.
     */
    private float accum_scale = 1f;
    private float accum_rotate = 0f;

    private int directionUp = 0;
    private int directionDown = 0;
    private int rotateLeft = 0;
    private int rotateRight = 0;
    /**
     * Either 1 or -1; it signs scaleX and the rotation without changing the stored totals.
     */
    private float flip = 1f;

    private float offset_zoom_X = 0f;
    private float offset_zoom_Y = 0f;

    private int additional_rotation = 0;
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private static final int ONE_FINGER = 2;
    private static final int DRAG_ONE_FINGER = 3;
    private int mode = NONE;
    private long clicked_time = 0;
    private MotionEvent last_motion = null;
    private PointF start0 = new PointF();
    private PointF startOffset = new PointF();
    /**
     * Translation the view had when the current gesture began, added to each drag delta.
     */
    private PointF offset = new PointF();


    public ViewSelectedTouchListener selected_listener = null;
    public ViewDeSelectedTouchListener deselected_listener = null;
    public ViewClickTouchListener click_listener = null;
    public ViewStartMovingListener moving_listener = null;
    public ViewStopMovingListener stop_moving_listener = null;
    public boolean touchable = true;

    public boolean isTouchable() {
        return touchable;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public ViewTouch(View v) {
        this.v = v;
    }

    /**
     * Always returns true. When touchable is false, the event is consumed without changing any
     * state. The v argument, not the field, is the view moved here.
     */
    public boolean onTouch(View v, MotionEvent event) {

        if (!touchable)
            return true;

        last_motion = event;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {

                clicked_time = System.currentTimeMillis();
                if (mode == NONE) {
                    start0.set(event.getX(), event.getY());
                    // startOffset is the gap between screen and view-local coordinates, so
                    // startOffset plus start0 is the raw screen position of the first touch.
                    startOffset.set(event.getRawX() - event.getX(), event.getRawY() - event.getY());
                    mode = DRAG;

                    if (selected_listener != null)
                        selected_listener.onSelectedView(v);
                    if (moving_listener != null)
                        moving_listener.onStartMoving();
                }
                Log.d("Estado", "ACTION_DOWN");
                break;
            }

            case MotionEvent.ACTION_UP: {

                // A release within 300 ms of ACTION_DOWN counts as a click, however far the finger
                // moved.
                if (System.currentTimeMillis() - clicked_time < 300 && click_listener != null)
                    click_listener.onClick();

                // There is no break here, so ACTION_UP also runs the pointer-up reset below.
                if (deselected_listener != null)
                    deselected_listener.onDeSelectedView(v);
            }
            case MotionEvent.ACTION_POINTER_UP: {

                // ZOOM is kept only while two pointers are reported, and that count includes the
                // lifting one; every other lift returns to NONE.
                if (event.getPointerCount() == 2 && mode == ZOOM)
                    mode = ZOOM;
                else
                    mode = NONE;

                // Stores the view's current translation as the base, so the next gesture continues
                // from where the view sits now.
                reset_data(v);

                Log.d("Estado", "ACTION_POINTER_UP");

                if (stop_moving_listener != null)
                    stop_moving_listener.onStopMoving();

                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {

                // A second finger during a drag switches to zoom and keeps the first finger's
                // start point, so the translation carries on without a jump.
                if (event.getPointerCount() == 2 && mode == DRAG) {
                    mode = ZOOM;
                } else if (event.getPointerCount() == 2 && mode == DRAG_ONE_FINGER) {
                    start0.set(event.getX(), event.getY());
                    startOffset.set(event.getRawX() - event.getX(), event.getRawY() - event.getY());
                    mode = ZOOM;
                    reset_data(v);
                }

                Log.d("Estado", "ACTION_POINTER_DOWN");
                break;
            }

            case MotionEvent.ACTION_MOVE: { // a pointer was moved

                Log.d("Estado", "ACTION_MOVE");

                // Once a zoom is down to one pointer, the remaining finger restarts the drag from
                // its current position.
                if (mode == ZOOM && event.getPointerCount() == 1) {
                    start0.set(event.getX(), event.getY());
                    startOffset.set(event.getRawX() - event.getX(), event.getRawY() - event.getY());
                    mode = DRAG_ONE_FINGER;
                    Log.d("Estado", "ONE_FINGER");
                }


                if (mode == ZOOM || mode == DRAG || mode == DRAG_ONE_FINGER) {
                    // Raw displacement since the start point. For example, a touch that began at
                    // raw (500, 300) and is now at (530, 290) gives (30, -10), which is then added
                    // to offset.
                    float x = event.getRawX() - (startOffset.x + start0.x);
                    float y = event.getRawY() - (startOffset.y + start0.y);

                    v.setTranslationX(x + offset.x);
                    v.setTranslationY(y + offset.y);

                }


                if (mode == ZOOM) {

                    v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    v.getHitRect(new Rect());

                    // Record both finger positions; the first pair is compared with the latest pair.
                    gestureList.add(new GesturePoint(event.getX(0) + offset.x, event.getY(0) + offset.y, System.currentTimeMillis()));
                    gestureList.add(new GesturePoint(event.getX(1) + offset.x, event.getY(1) + offset.y, System.currentTimeMillis()));

                    // At least two pairs are needed: the first pair is the baseline and the latest
                    // pair holds the current fingers.
                    if (gestureList.size() >= 4) {

                        OrientedBoundingBox box1 = GestureUtils.computeOrientedBoundingBox(new ArrayList<>(gestureList.subList(0, 2)));
                        OrientedBoundingBox box2 = GestureUtils.computeOrientedBoundingBox(new ArrayList<>(gestureList.subList(gestureList.size() - 2, gestureList.size())));

                        // The width ratio and orientation change of the latest pair against the
                        // baseline pair, both relative to the start of this zoom.
                        float scale = box2.width / box1.width;
                        float rotate = box2.orientation - box1.orientation;

                        Log.d("Rotation", "Box1: " + box2.orientation);
                        Log.d("Rotation", "Box2: " + box1.orientation);
                        Log.d("Rotation", "Diff: " + (box2.orientation - box1.orientation));


                        // After reset_data, the first measured ratio becomes the baseline, so
                        // nothing jumps on the first frame.
                        if (last_scale == 0)
                            last_scale = scale;
                        if (last_rotate == 0)
                            last_rotate = rotate;

                        // With umbral_dist at zero, any change in finger spread takes this branch.
                        if (Math.abs(Math.abs(box1.width) - Math.abs(box2.width)) > umbral_dist) {


                            // Counters stop one past the threshold. A step in the other direction
                            // while the opposite counter is positive zeroes both counters below,
                            // so only a run in one direction produces a change.
                            if (last_scale <= scale) {
                                if (directionUp <= umbral_Up_Down) {
                                    directionUp++;
                                    directionDown = directionDown <= 0 ? 0 : directionDown;
                                }
                            }

                            if (last_scale > scale) {
                                if (directionDown <= umbral_Up_Down) {
                                    directionDown++;
                                    directionUp = directionUp <= 0 ? 0 : directionUp;
                                }
                            }


                            if (directionDown > 0 &&
                                    directionUp > 0) {
                                directionUp = directionDown = 0;
                            }

                            // Worked example with threshold 2. An equal ratio first counts
                            // directionUp to 1 and applies nothing. A ratio of 1.1 against a last
                            // value of 1.0 then counts it to 2 and applies (1.1 - 1.0) * 3 = 0.3,
                            // so accum_scale goes from 1.0 to 1.3 and the counters reset.
                            if ((directionUp >= umbral_Up_Down &&
                                    last_scale < scale) ||
                                    (directionDown >= umbral_Up_Down &&
                                            last_scale > scale)) {

                                directionUp = directionDown = 0;
                                accum_scale += (scale - last_scale) * speed;

                                if (accum_scale < 0.05f)
                                    accum_scale = 0.05f;
                            }

                            // Scale is reapplied on every step that passes the width check, even
                            // when nothing was added; flip affects only the X axis.
                            v.setScaleX(accum_scale * flip);
                            v.setScaleY(accum_scale);
                            // last_scale moves on even for steps that were not applied, so each
                            // comparison is with the previous frame.
                            last_scale = scale;
                        }

                        // Rotation is considered only when its magnitude differs from the previous
                        // frame's by more than 0.1.
                        if (Math.abs(Math.abs(rotate) - Math.abs(last_rotate)) > 0.1f) {


                            if (last_rotate <= rotate) {
                                if (rotateLeft <= umbral_Left_Right) {
                                    rotateLeft++;
                                    rotateRight = rotateRight <= 0 ? 0 : rotateRight;
                                }
                            }

                            if (last_rotate > rotate) {
                                if (rotateRight <= umbral_Left_Right) {
                                    rotateRight++;
                                    rotateLeft = rotateLeft <= 0 ? 0 : rotateLeft;
                                }
                            }

                            if (rotateRight > 0 &&
                                    rotateLeft > 0) {
                                rotateLeft = rotateRight = 0;
                            }

                            // This uses the same debounce as scale: rotation applies after
                            // umbral_Left_Right consecutive steps in one direction, scaled by
                            // speed.
                            if ((rotateLeft >= umbral_Left_Right &&
                                    last_rotate < rotate) ||
                                    (rotateRight >= umbral_Left_Right &&
                                            last_rotate > rotate)) {

                                rotateRight = rotateLeft = 0;
                                accum_rotate += (rotate - last_rotate) * speed;
                            }


                            // Rotation is rewritten from the total on each frame that passes the
                            // check, signed by flip.
                            v.setRotation(accum_rotate * flip);
                            last_rotate = rotate;


                        }


                    }
                }


                break;
            }

        }
        return true;
    }


    /**
     * Sets the view's rotation to degree directly and adds degree to accum_rotate, which later
     * gesture frames and ChangeFlip apply as accum_rotate times flip.
     */
    public void rotate(int degree) {
        v.setRotation(degree);
        v.invalidate();
        v.requestLayout();
        accum_rotate += degree;
    }


    /**
     * Stores the view's current translation, read from its hit rect less its layout position, as
     * the base offset for the next gesture and drops the finger samples. last_rotate is left
     * unchanged.
     */
    private void reset_data(View v) {

        v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        Rect bounds = new Rect();
        v.getHitRect(bounds);
        // The hit rect includes translation and scale, and adding half the size growth removes the
        // scale. For example, with the pivot at the centre, left 100, width 200, scale 1.5 and
        // translationX 40 give a hit rect left of 90 and width 300. Then offset.x = 90 - 100 +
        // (300 - 200) / 2 = 40.
        offset.set(bounds.left - v.getLeft() + (bounds.width() - v.getWidth()) / 2, bounds.top - v.getTop() + (bounds.height() - v.getHeight()) / 2);
        gestureList.clear();
        // Makes the next zoom take its first ratio as a fresh baseline.
        last_scale = 0;


    }


    /**
     * Toggles the mirror and reapplies scale and rotation. A positive rotation is added to the
     * total first; zero or a negative value is ignored.
     */
    public void ChangeFlip(int rotation) {
        flip *= -1f;
        v.setScaleX(accum_scale * flip);
        v.setScaleY(accum_scale);
        if (rotation > 0)
            accum_rotate += rotation;
        v.setRotation(accum_rotate * flip);
        v.invalidate();
        v.requestLayout();
    }

    /**
     * Fired when a press is released within 300 ms.
     */
    public interface ViewClickTouchListener {
        void onClick();
    }

    public interface ViewSelectedTouchListener {
        void onSelectedView(View v);
    }

    public interface ViewDeSelectedTouchListener {
        void onDeSelectedView(View v);
    }

    public interface ViewStartMovingListener {
        void onStartMoving();
    }

    public interface ViewStopMovingListener {
        void onStopMoving();
    }


}
