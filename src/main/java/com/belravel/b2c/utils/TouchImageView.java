/*
 * Image view that fits its drawable inside the view, then lets the user pan with one finger and
 * pinch-zoom between minZoom and maxZoom, all through one shared matrix. onMeasure sets the fitted
 * scale, the centring offset and the content size. The touch and scale-gesture handlers then
 * adjust that matrix, and fixTranslation clamps its offsets after each change so the image cannot
 * be dragged out of bounds. A tap with little movement is passed on as a click.
 */
package com.belravel.b2c.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchImageView extends AppCompatImageView {

    int viewWidth, viewHeight;
    /**
     * Size of the image as fitted at zoom 1; multiplying by currentZoom gives the size now on
     * screen.
     */
    protected float contentWidth, contentHeight;
    int lastViewSize;

    /**
     * 0 means idle, 1 is set by ACTION_DOWN for dragging, and 2 is set by the scale listener while
     * pinching; only state 1 pans on move.
     */
    int touchMode;
    PointF lastTouch, startTouch;
    ScaleGestureDetector scaleDetector;
    float minZoom, maxZoom;
    /**
     * Zoom relative to the fitted size, kept between minZoom and maxZoom by onScale.
     */
    float currentZoom;

    Matrix drawMatrix;
    float[] matrixValues;

    public TouchImageView(Context context, AttributeSet attrs){
        super(context, attrs);
        touchMode = 0;
        lastTouch = new PointF();
        startTouch = new PointF();
        minZoom = 1f;
        maxZoom = 3f;
        currentZoom = 1f;
        init(context);
    }

    private void init(Context context) {
        super.setClickable(true);

        scaleDetector = new ScaleGestureDetector(context, new ZoomListener());

        drawMatrix = new Matrix();
        matrixValues = new float[9];
        setImageMatrix(drawMatrix);
        setScaleType(ScaleType.MATRIX);

        setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The scale detector sees every event first, so a pinch can set touchMode to 2 and
                // stop further panning.
                scaleDetector.onTouchEvent(event);

                PointF currentTouch = new PointF(event.getX(), event.getY());

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        lastTouch.set(currentTouch);
                        startTouch.set(lastTouch);
                        touchMode = 1;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1) {
                            float deltaX = currentTouch.x - lastTouch.x;
                            float deltaY = currentTouch.y - lastTouch.y;
                            // Panning on an axis is disabled while the zoomed content fits inside
                            // the view on that axis.
                            float dx = fixDragTrans(deltaX, viewWidth, contentWidth * currentZoom);
                            float dy = fixDragTrans(deltaY, viewHeight, contentHeight * currentZoom);
                            drawMatrix.postTranslate(dx, dy);
                            fixTranslation();
                            // Movement is measured from the previous event rather than from the
                            // start, so each move adds only its own step.
                            lastTouch.set(currentTouch.x, currentTouch.y);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        touchMode = 0;
                        int TouchTolerance = 3;
                        int dx = (int)Math.abs(currentTouch.x - startTouch.x);
                        int dy = (int)Math.abs(currentTouch.y - startTouch.y);
                        // A movement of under 3 pixels on both axes since ACTION_DOWN counts as a
                        // tap.
                        if (dx < TouchTolerance && dy < TouchTolerance) {
                            performClick();
                        }
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        break;
                }

                // The matrix is reapplied on every event so each change gets drawn.
                setImageMatrix(drawMatrix);
                invalidate();
                // Returning true keeps this listener receiving the rest of the gesture.
                return true;
            }
        });
    }

    /**
     * Reads the matrix's current offsets and shifts them back inside the limits from getFixTrans,
     * changing the matrix only when a shift is needed.
     */
    void fixTranslation () {
        drawMatrix.getValues(matrixValues);

        float transX = matrixValues[Matrix.MTRANS_X];
        float transY = matrixValues[Matrix.MTRANS_Y];

        float fixTransX = getFixTrans(transX, viewWidth, contentWidth * currentZoom);
        float fixTransY = getFixTrans(transY, viewHeight, contentHeight * currentZoom);

        if (fixTransX != 0 || fixTransY != 0) {
            drawMatrix.postTranslate(fixTransX, fixTransY);
        }
    }
    float fixDragTrans (float delta, float viewSize, float contentSize) {
        if (contentSize <= viewSize) {
            return  0;
        }
        return delta;
    }

    /**
     * Returns the correction to add to trans to bring it into range. Content larger than the view
     * (view 100, content 300) allows -200 to 0, so trans 20 returns -20 and trans -250 returns 50.
     * Smaller content (view 100, content 60) allows 0 to 40, so trans 50 returns -10.
     */
    float getFixTrans(float trans, float viewSize, float contentSize) {
        float minTrans, maxTrans;

        if (contentSize <= viewSize) {
            minTrans = 0;
            maxTrans = viewSize - contentSize;

        } else {
            minTrans = viewSize - contentSize;
            maxTrans = 0;
        }

        if (trans < minTrans)
            return -trans + minTrans;
        if (trans > maxTrans)
            return -trans + maxTrans;
        return 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Refits only while currentZoom is 1; at any other zoom the matrix is kept and only
        // reclamped.
        if (lastViewSize != viewWidth || lastViewSize != viewHeight) {

            // Measuring is skipped until both sides are positive, since a zero side would make the
            // fit scale zero.
            if (viewWidth == 0 || viewHeight == 0) return;
            lastViewSize = viewHeight;

            if (currentZoom == 1) {
                Drawable drawable = getDrawable();
                if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
                    return;
                }
                int bmWidth = drawable.getIntrinsicWidth();
                int bmHeight = drawable.getIntrinsicHeight();

                Log.d("bmSize", "bmWidth: " + bmWidth + " bmHeight : " + bmHeight);

                float scaleX = (float) viewWidth / (float) bmWidth;
                float scaleY = (float) viewHeight / (float) bmHeight;
                // Fits by the tighter axis. A 1000x2000 view and a 500x500 drawable give scales 2
                // and 4, so 2 is used, the image becomes 1000x1000, and it is shifted 500 down to
                // centre it.
                float scale = Math.min(scaleX, scaleY);
                drawMatrix.setScale(scale, scale);

                // Center the image
                float redundantYSpace = (float) viewHeight - (scale * (float) bmHeight);
                float redundantXSpace = (float) viewWidth - (scale * (float) bmWidth);
                redundantYSpace /= (float) 2;
                redundantXSpace /= (float) 2;
                drawMatrix.postTranslate(redundantXSpace, redundantYSpace);
                // Removing the side margins leaves the fitted image size, which is 1000 by 1000 in
                // that example.
                contentWidth = viewWidth - (2 * redundantXSpace);
                contentHeight = viewHeight - (2 * redundantYSpace);
                setImageMatrix(drawMatrix);
            }
            fixTranslation();
        }
    }

    /**
     * Affects only later pinches; a current zoom already above the new limit is not reduced.
     */
    public void setMaxZoom(float x) {
        maxZoom = x;
    }

    private class ZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            touchMode = 2;
            return true;
        }

        public boolean onScale(ScaleGestureDetector detector) {
            float mScaleFactor = detector.getScaleFactor();
            float origScale = currentZoom;
            // Clamping rewrites the factor so the matrix scales by the same amount as currentZoom.
            // At zoom 2.8 with factor 1.2 the result, 3.36, is capped at 3 and the factor becomes
            // about 1.071.
            currentZoom *= mScaleFactor;
            if (currentZoom > maxZoom) {
                currentZoom = maxZoom;
                mScaleFactor = maxZoom / origScale;
            } else if (currentZoom < minZoom) {
                currentZoom = minZoom;
                mScaleFactor = minZoom / origScale;
            }

            // While the zoomed image still fits the view on either axis it scales around the view
            // centre; otherwise it scales around the fingers' focus point.
            if (contentWidth * currentZoom <= viewWidth || contentHeight * currentZoom <= viewHeight)
                drawMatrix.postScale(mScaleFactor, mScaleFactor, viewWidth / 2, viewHeight / 2);
            else
                drawMatrix.postScale(mScaleFactor, mScaleFactor, detector.getFocusX(), detector.getFocusY());

            // Scaling can move edges inside the view, so the offsets are clamped after each step.
            fixTranslation();
            return true;
        }

    }
}
