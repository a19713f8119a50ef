/*
 * Tracks a drag of a centre handle to one of several targets spaced evenly on a ring, and turns a
 * drop on a target into listener calls. All geometry comes from the view's size: the target radius
 * is a tenth of the shorter side, and the ring sits that far inside the edge. onTouchEvent grabs,
 * moves and releases the handle through moveHandle, findTargetUnderHandle and release, while
 * onDraw paints the ping ring, the targets while grabbed, and the handle. Targets can be hit or
 * drawn only after setTargetResources, since the arrays start empty.
 */
package com.valnorel.android.widget.multiwaveview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Incoming call pad: a handle in the centre that the user drags onto one of the targets placed
 * around it on a ring (the first on the right, then counter-clockwise). The targets come from an
 * array resource of drawables; an entry of 0 leaves its place empty. Dropping the handle on a
 * target reports that target's index to the OnTriggerListener, then the release. ping() sends a
 * ring out from the handle to invite a drag.
 */
public class GlowPadView extends View {

    private static final long PING_DURATION_MS = 1000;

    public interface OnTriggerListener {
        int NO_HANDLE = 0;
        int CENTER_HANDLE = 1;

        void onGrabbed(View v, int handle);

        void onReleased(View v, int handle);

        void onTrigger(View v, int target);

        void onGrabbedStateChanged(View v, int handle);

        void onFinishFinalAnimation();
    }

    public OnTriggerListener onTriggerListener;
    public int targetResourceId;
    /**
     * Both arrays are filled together with one entry per array item, so an index is valid in each;
     * a null drawable marks an empty place.
     */
    public int[] targetResourceIds = new int[0];
    public Drawable[] targetDrawables = new Drawable[0];
    public int targetDescriptionsResourceId;
    public int directionDescriptionsResourceId;
    public Drawable handleDrawable;
    /**
     * active gates all touch handling; grabbed is true from a down on the handle until release,
     * and decides whether targets are drawn and whether a resize recentres the handle.
     */
    public boolean active = true;
    public boolean grabbed = false;
    public float handleX;
    public float handleY;
    public final Paint pingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float pingRadius = 0f;
    public ValueAnimator pingAnimator;

    public GlowPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pingPaint.setStyle(Paint.Style.STROKE);
        pingPaint.setStrokeWidth(4f);
        pingPaint.setColor(Color.WHITE);
    }

    public void setOnTriggerListener(OnTriggerListener listener) {
        this.onTriggerListener = listener;
    }

    public int getTargetResourceId() {
        return targetResourceId;
    }

    public void setTargetResources(int resourceId) {
        targetResourceId = resourceId;
        // An entry of 0 stays 0 in targetResourceIds and null in targetDrawables, so its place on
        // the ring is kept but nothing is drawn or hit there.
        TypedArray array = getResources().obtainTypedArray(resourceId);
        int count = array.length();
        targetResourceIds = new int[count];
        targetDrawables = new Drawable[count];
        for (int i = 0; i < count; i++) {
            int drawableId = array.getResourceId(i, 0);
            targetResourceIds[i] = drawableId;
            targetDrawables[i] = drawableId != 0 ? ContextCompat.getDrawable(getContext(), drawableId) : null;
        }
        array.recycle();
        invalidate();
    }

    /**
     * The drawable id of the target at that index, or 0 for an empty place.
     */
    public int getResourceIdForTarget(int index) {
        return targetResourceIds[index];
    }

    public void setTargetDescriptionsResourceId(int resourceId) {
        targetDescriptionsResourceId = resourceId;
    }

    public void setDirectionDescriptionsResourceId(int resourceId) {
        directionDescriptionsResourceId = resourceId;
    }

    public void setHandleDrawable(int resourceId) {
        handleDrawable = ContextCompat.getDrawable(getContext(), resourceId);
        invalidate();
    }

    /**
     * Takes touches again after deactivate().
     */
    public void activate() {
        active = true;
    }

    /**
     * Ignores touches (and drops a drag in progress) until activate().
     */
    public void deactivate() {
        active = false;
        if (grabbed) {
            // Releasing with -1 sends no onTrigger, but the listener still sees the release, so it
            // learns the drag ended.
            release(-1);
        }
    }

    /**
     * Puts the handle back in the centre; the animate flag is accepted for callers, the handle
     * returns at once.
     */
    public void reset(boolean animate) {
        // The handle is recentred from the current size, so a call before layout puts it at (0, 0)
        // until onSizeChanged sets it again.
        grabbed = false;
        handleX = getWidth() / 2f;
        handleY = getHeight() / 2f;
        invalidate();
    }

    public void ping() {
        if (pingAnimator != null) {
            pingAnimator.cancel();
        }
        pingAnimator = ValueAnimator.ofFloat(0f, 1f);
        pingAnimator.setDuration(PING_DURATION_MS);
        pingAnimator.addUpdateListener(animation -> {
            float fraction = animation.getAnimatedFraction();
            // The ring grows from the centre out to the target ring, not to the view's edge, and
            // fades from opaque to clear: at fraction 0.5 in a 300 px square view it has radius 60
            // and alpha 127.
            pingRadius = getRingRadius() * fraction;
            pingPaint.setAlpha((int) (255 * (1f - fraction)));
            invalidate();
        });
        pingAnimator.start();
    }

    public final float getTargetRadius() {
        // Both radii follow the shorter side: in a 300 by 200 view the target radius is 20 and the
        // ring radius 100 - 20 = 80, so a target's outer edge meets the view's edge along that
        // side.
        return Math.min(getWidth(), getHeight()) / 10f;
    }

    public final float getRingRadius() {
        return Math.min(getWidth(), getHeight()) / 2f - getTargetRadius();
    }

    public final float getTargetX(int index) {
        // Targets are spread evenly by count, with index 0 at angle 0; with four targets in a 300
        // px square, index 0 is at (270, 150) and index 1 at (150, 30).
        double angle = 2 * Math.PI * index / targetDrawables.length;
        return (float) (getWidth() / 2f + getRingRadius() * Math.cos(angle));
    }

    public final float getTargetY(int index) {
        double angle = 2 * Math.PI * index / targetDrawables.length;
        // Screen y grows downwards, so counter-clockwise means subtracting.
        return (float) (getHeight() / 2f - getRingRadius() * Math.sin(angle));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!grabbed) {
            // While the handle is held its position is left alone, so a resize during a drag does
            // not jump it to the centre.
            handleX = w / 2f;
            handleY = h / 2f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;

        if (pingAnimator != null && pingAnimator.isRunning()) {
            canvas.drawCircle(centerX, centerY, pingRadius, pingPaint);
        }

        // Targets show only while the handle is held.
        if (grabbed) {
            int size = (int) getTargetRadius();
            for (int i = 0; i < targetDrawables.length; i++) {
                Drawable target = targetDrawables[i];
                if (target != null) {
                    int x = (int) getTargetX(i);
                    int y = (int) getTargetY(i);
                    target.setBounds(x - size, y - size, x + size, y + size);
                    target.draw(canvas);
                }
            }
        }

        if (handleDrawable != null) {
            // The handle uses the same size as a target, so a drop exactly on a target point
            // covers it.
            int size = (int) getTargetRadius();
            handleDrawable.setBounds((int) handleX - size, (int) handleY - size, (int) handleX + size, (int) handleY + size);
            handleDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false, for an inactive pad or a down away from the handle, means the view gets
        // no further events of that gesture.
        if (!active) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The grab area is 1.5 times the target radius around the centre: 45 px in a 300
                // px square view, where the target radius is 30.
                float dx = event.getX() - getWidth() / 2f;
                float dy = event.getY() - getHeight() / 2f;
                // Only a touch on the handle starts a drag.
                if (Math.hypot(dx, dy) > getTargetRadius() * 1.5f) {
                    return false;
                }
                grabbed = true;
                moveHandle(event.getX(), event.getY());
                if (onTriggerListener != null) {
                    onTriggerListener.onGrabbed(this, OnTriggerListener.CENTER_HANDLE);
                    onTriggerListener.onGrabbedStateChanged(this, OnTriggerListener.CENTER_HANDLE);
                }
                if (directionDescriptionsResourceId != 0) {
                    announceForAccessibility(joinDescriptions(directionDescriptionsResourceId));
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (grabbed) {
                    moveHandle(event.getX(), event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (grabbed) {
                    moveHandle(event.getX(), event.getY());
                    // The handle is moved to the lift point first, so the target test uses where
                    // the finger was lifted.
                    release(findTargetUnderHandle());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (grabbed) {
                    release(-1);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The handle follows the finger but stays inside the ring.
     */
    public final void moveHandle(float x, float y) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float dx = x - centerX;
        float dy = y - centerY;
        double distance = Math.hypot(dx, dy);
        float ring = getRingRadius();
        // Beyond the ring the offset is scaled down to the ring radius along the same direction:
        // with a ring of 120, a finger 240 px right of the centre leaves the handle 120 px right,
        // on target 0 of four.
        if (distance > ring) {
            dx = (float) (dx * ring / distance);
            dy = (float) (dy * ring / distance);
        }
        handleX = centerX + dx;
        handleY = centerY + dy;
        invalidate();
    }

    public final int findTargetUnderHandle() {
        float radius = getTargetRadius();
        for (int i = 0; i < targetDrawables.length; i++) {
            // A drop counts when the handle centre lies within one target radius of a target
            // point; if two overlap the lowest index wins, and empty places never match.
            if (targetDrawables[i] != null
                    && Math.hypot(handleX - getTargetX(i), handleY - getTargetY(i)) <= radius) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reports the target (if the handle was dropped on one) before the release, then returns the
     * handle to the centre.
     */
    public final void release(int target) {
        if (onTriggerListener != null) {
            // Listener calls come in a fixed order: onTrigger if a target was hit, onReleased,
            // onGrabbedStateChanged with NO_HANDLE, then onFinishFinalAnimation after the reset.
            if (target != -1) {
                if (targetDescriptionsResourceId != 0) {
                    // The description array is read by target index, so its entries must follow
                    // the target array's order.
                    TypedArray descriptions = getResources().obtainTypedArray(targetDescriptionsResourceId);
                    CharSequence description = descriptions.getText(target);
                    descriptions.recycle();
                    if (description != null) {
                        announceForAccessibility(description);
                    }
                }
                onTriggerListener.onTrigger(this, target);
            }
            onTriggerListener.onReleased(this, OnTriggerListener.CENTER_HANDLE);
            onTriggerListener.onGrabbedStateChanged(this, OnTriggerListener.NO_HANDLE);
        }
        // The reset runs even with no listener, so the handle always returns to the centre.
        reset(false);
        if (onTriggerListener != null) {
            onTriggerListener.onFinishFinalAnimation();
        }
    }

    public final String joinDescriptions(int arrayResId) {
        TypedArray array = getResources().obtainTypedArray(arrayResId);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length(); i++) {
            CharSequence text = array.getText(i);
            // Null and empty entries are skipped, and the rest are joined with single spaces:
            // entries "Up", "", "Down" give "Up Down".
            if (text != null && text.length() > 0) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(text);
            }
        }
        array.recycle();
        return sb.toString();
    }
}
