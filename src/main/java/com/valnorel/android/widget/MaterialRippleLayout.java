/*
 * Draws a growing, fading circle from each touch point around an existing view. RippleBuilder
 * gathers the settings and copies them into a new layout in create(). dispatchTouchEvent records
 * the touch and starts the animator, whose updates set radius and paint alpha and invalidate;
 * draw() then paints the circle before or after the children while the animator runs. Touches
 * still pass on to the wrapped view.
 */
package com.valnorel.android.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Touch ripple for platforms without RippleDrawable. create() wraps the view in this layout, in the
 * view's place in its parent, and a touch then draws a circle that grows from the touch point over
 * the view (or under it, without overlay) and fades out.
 */
public class MaterialRippleLayout extends FrameLayout {

    private static final long RIPPLE_DURATION_MS = 350;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int rippleColor = Color.BLACK;
    public float rippleAlpha = 0.2f;
    public boolean rippleOverlay = false;
    public boolean rippleHover = true;
    public boolean rippleDelayClick = true;
    /**
     * The touch point is in this layout's coordinates; it is the circle's centre and the point the
     * end radius is measured from.
     */
    public float touchX;
    public float touchY;
    public float radius = 0f;
    public ValueAnimator animator;

    public MaterialRippleLayout(Context context) {
        super(context);
        // ViewGroups are marked as not drawing by default, in which case draw() is bypassed;
        // clearing the flag lets the ripple be painted.
        setWillNotDraw(false);
    }

    public static RippleBuilder on(View view) {
        return new RippleBuilder(view);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Only a down starts a new ripple; up and cancel are not handled here, so the circle runs
        // to the end of its animation after the finger lifts.
        if (action == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
            startRipple();
        } else if (rippleHover && action == MotionEvent.ACTION_MOVE) {
            // With hover the ripple follows the finger.
            touchX = event.getX();
            touchY = event.getY();
            invalidate();
        }
        return super.dispatchTouchEvent(event);
    }

    public final void startRipple() {
        // A new touch cancels the running ripple, so only one circle is drawn at a time.
        if (animator != null) {
            animator.cancel();
        }
        // The end radius is the distance to the farthest corner, so the full circle covers the
        // view: in a 200 by 100 view touched at (50, 30) it is hypot(150, 70), about 165.5.
        float endRadius = (float) Math.hypot(Math.max(touchX, getWidth() - touchX), Math.max(touchY, getHeight() - touchY));
        animator = ValueAnimator.ofFloat(0f, endRadius);
        animator.setDuration(RIPPLE_DURATION_MS);
        animator.addUpdateListener(animation -> {
            radius = (float) animation.getAnimatedValue();
            // The circle fades as it grows and is gone when it covers the view.
            float fraction = animation.getAnimatedFraction();
            paint.setColor(rippleColor);
            // With rippleAlpha 0.2 the alpha starts at 51 and is 25 halfway through.
            paint.setAlpha((int) (255 * rippleAlpha * (1f - fraction)));
            invalidate();
        });
        animator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        // Without overlay the circle is painted first and the children cover it; with overlay it
        // is painted on top of them.
        if (!rippleOverlay) {
            drawRipple(canvas);
        }
        super.draw(canvas);
        if (rippleOverlay) {
            drawRipple(canvas);
        }
    }

    public final void drawRipple(Canvas canvas) {
        // Once the animator ends nothing is drawn, even though radius keeps its last value.
        if (animator != null && animator.isRunning()) {
            canvas.drawCircle(touchX, touchY, radius, paint);
        }
    }

    public static class RippleBuilder {
        public final View child;
        public int rippleColor = Color.BLACK;
        public float rippleAlpha = 0.2f;
        public boolean rippleOverlay = false;
        public boolean rippleHover = true;
        public boolean rippleDelayClick = true;

        public RippleBuilder(View child) {
            this.child = child;
        }

        public RippleBuilder rippleColor(int color) {
            this.rippleColor = color;
            return this;
        }

        public RippleBuilder rippleAlpha(float alpha) {
            this.rippleAlpha = alpha;
            return this;
        }

        public RippleBuilder rippleOverlay(boolean overlay) {
            this.rippleOverlay = overlay;
            return this;
        }

        public RippleBuilder rippleHover(boolean hover) {
            this.rippleHover = hover;
            return this;
        }

        public RippleBuilder rippleDelayClick(boolean delayClick) {
            this.rippleDelayClick = delayClick;
            return this;
        }

        /**
         * The view must already be in a parent: the ripple layout takes its place and layout
         * parameters there, and the view fills the ripple layout.
         */
        public MaterialRippleLayout create() {
            MaterialRippleLayout layout = new MaterialRippleLayout(child.getContext());
            layout.rippleColor = rippleColor;
            layout.rippleAlpha = rippleAlpha;
            layout.rippleOverlay = rippleOverlay;
            layout.rippleHover = rippleHover;
            layout.rippleDelayClick = rippleDelayClick;

            ViewGroup parent = (ViewGroup) child.getParent();
            int index = parent.indexOfChild(child);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // The view is removed before it is added to the new layout, since a view can have only
            // one parent; the saved index and params put the layout back in the same slot.
            parent.removeView(child);
            layout.addView(child, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(layout, index, params);
            return layout;
        }
    }
}
