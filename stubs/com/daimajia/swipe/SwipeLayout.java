/*
 * Stand-in for the swipe-row library com.daimajia.swipe: a list row whose front surface can be
 * dragged sideways to uncover the buttons lying under it. Only what this app calls is here.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.EnumMap;
import java.util.Map;

/**
 * FrameLayout whose last child, the surface, can be dragged horizontally to uncover a bottom view
 * registered with addDrag. DragEdge.Left puts the bottom view on the left, so the surface moves
 * right to show it. A drag only starts once the finger has moved past the touch slop, so plain
 * taps still reach the surface's own click listener.
 */
public class SwipeLayout extends FrameLayout {

    /**
     * Side of the row where a bottom view lies.
     */
    public enum DragEdge {
        Left,
        Right
    }

    /**
     * How a bottom view appears: PullOut slides it in next to the surface, LayDown keeps it still
     * under the surface.
     */
    public enum ShowMode {
        LayDown,
        PullOut
    }

    /**
     * Told when the row comes to rest fully open or fully closed.
     */
    public interface OnStateChangeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private final ViewDragHelper dragHelper;
    private final int touchSlop;
    private final Map<DragEdge, View> bottomViews = new EnumMap<>(DragEdge.class);
    private boolean leftSwipeEnabled = true;
    private boolean rightSwipeEnabled = true;
    private ShowMode showMode = ShowMode.PullOut;
    private OnStateChangeListener stateListener;

    /**
     * Left of the surface when closed, as placed by the FrameLayout pass.
     */
    private int surfaceBaseLeft;
    /**
     * Current shift of the surface from surfaceBaseLeft; positive means moved right.
     */
    private int offset;
    /**
     * Edge whose bottom view is uncovered, or null when the row is closed.
     */
    private DragEdge openEdge;
    /**
     * Set while a running slide is cut short, so its end is not reported as a state change.
     */
    private boolean abortingQuietly;
    private float downX;
    private float downY;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The front view, which is the last child.
     */
    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    /**
     * Registers the view uncovered when the surface is dragged away from the given edge. It must
     * be a direct child placed before the surface; a null view removes the edge.
     */
    public void addDrag(DragEdge edge, View bottomView) {
        if (bottomView == null) {
            bottomViews.remove(edge);
        } else {
            bottomViews.put(edge, bottomView);
        }
        requestLayout();
    }

    /**
     * Allows or forbids uncovering the Left edge view.
     */
    public void setLeftSwipeEnabled(boolean enabled) {
        leftSwipeEnabled = enabled;
    }

    /**
     * Allows or forbids uncovering the Right edge view.
     */
    public void setRightSwipeEnabled(boolean enabled) {
        rightSwipeEnabled = enabled;
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        requestLayout();
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        stateListener = listener;
    }

    /**
     * True when the row rests open, or is sliding after having been open.
     */
    public boolean isOpen() {
        return openEdge != null;
    }

    /**
     * Uncovers the first usable edge (Left before Right), sliding there when animate is true.
     */
    public void open(boolean animate) {
        DragEdge edge = null;
        if (isUsable(DragEdge.Left)) {
            edge = DragEdge.Left;
        } else if (isUsable(DragEdge.Right)) {
            edge = DragEdge.Right;
        }
        if (edge != null) {
            moveTo(edge, animate);
        }
    }

    /**
     * Covers the bottom views again, sliding there when animate is true.
     */
    public void close(boolean animate) {
        moveTo(null, animate);
    }

    private boolean isUsable(DragEdge edge) {
        View view = bottomViews.get(edge);
        boolean enabled = (edge == DragEdge.Left) ? leftSwipeEnabled : rightSwipeEnabled;
        return enabled && view != null && view.getParent() == this && view != getSurfaceView();
    }

    /**
     * How far the surface moves to uncover the edge, 0 when it cannot be uncovered.
     */
    private int distance(DragEdge edge) {
        return isUsable(edge) ? bottomViews.get(edge).getMeasuredWidth() : 0;
    }

    private int offsetFor(DragEdge edge) {
        if (edge == DragEdge.Left) {
            return distance(DragEdge.Left);
        }
        return (edge == DragEdge.Right) ? -distance(DragEdge.Right) : 0;
    }

    private boolean canSwipe() {
        return distance(DragEdge.Left) > 0 || distance(DragEdge.Right) > 0;
    }

    private void moveTo(DragEdge edge, boolean animate) {
        View surface = getSurfaceView();
        boolean laidOut = surface != null && ViewCompat.isLaidOut(this);
        if (animate && laidOut) {
            int target = surfaceBaseLeft + offsetFor(edge);
            if (dragHelper.smoothSlideViewTo(surface, target, surface.getTop())) {
                // The new state is reported when the slide ends (onViewDragStateChanged).
                ViewCompat.postInvalidateOnAnimation(this);
                return;
            }
        }
        if (dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
            abortingQuietly = true;
            dragHelper.abort();
            abortingQuietly = false;
        }
        offset = offsetFor(edge);
        if (laidOut) {
            placeChildren();
            invalidate();
        } else {
            requestLayout();
        }
        setOpenEdge(edge);
    }

    private void setOpenEdge(DragEdge edge) {
        if (edge == openEdge) {
            return;
        }
        openEdge = edge;
        if (stateListener != null) {
            if (edge != null) {
                stateListener.onOpen(this);
            } else {
                stateListener.onClose(this);
            }
        }
    }

    /**
     * Measures the bottom views as wide as their content and as tall as the row, so the surface
     * moves only as far as the buttons need.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
        int height = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
        for (DragEdge edge : bottomViews.keySet()) {
            View bottom = bottomViews.get(edge);
            if (bottom.getParent() == this && bottom != getSurfaceView() && bottom.getVisibility() != GONE) {
                bottom.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        surfaceBaseLeft = surface.getLeft();
        if (dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
            offset = offsetFor(openEdge);
        }
        placeChildren();
    }

    /**
     * Shifts the surface by the current offset and puts the bottom views beside or under it.
     */
    private void placeChildren() {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        surface.offsetLeftAndRight(surfaceBaseLeft + offset - surface.getLeft());
        placeBottomView(DragEdge.Left, surface);
        placeBottomView(DragEdge.Right, surface);
    }

    private void placeBottomView(DragEdge edge, View surface) {
        View view = bottomViews.get(edge);
        if (view == null || view.getParent() != this || view == surface) {
            return;
        }
        int width = view.getMeasuredWidth();
        int x;
        if (edge == DragEdge.Left) {
            x = (showMode == ShowMode.PullOut) ? surface.getLeft() - width : getPaddingLeft();
        } else {
            x = (showMode == ShowMode.PullOut) ? surface.getRight() : getWidth() - getPaddingRight() - width;
        }
        int y = getPaddingTop();
        view.layout(x, y, x + width, y + view.getMeasuredHeight());
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!canSwipe()) {
            return super.onInterceptTouchEvent(event);
        }
        // The helper only claims the gesture once it has moved sideways past the slop; until
        // then the surface's children get the events, so taps still become clicks.
        boolean intercept = dragHelper.shouldInterceptTouchEvent(event);
        if (intercept && dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
            keepGesture();
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canSwipe()) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
        dragHelper.processTouchEvent(event);
        if (action == MotionEvent.ACTION_MOVE
                && dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
            float dx = Math.abs(event.getX() - downX);
            float dy = Math.abs(event.getY() - downY);
            if (dx > touchSlop && dx > dy) {
                keepGesture();
            }
        }
        return true;
    }

    /**
     * Stops the list from taking over a sideways drag as a scroll.
     */
    private void keepGesture() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Moves the surface between its closed place and the open place of the usable edges.
     */
    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            View surface = getSurfaceView();
            if (!canSwipe()) {
                return false;
            }
            if (child != surface && bottomViews.containsValue(child)) {
                // A drag that starts on an uncovered bottom view moves the surface too.
                dragHelper.captureChildView(surface, pointerId);
                return false;
            }
            return child == surface;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return distance(DragEdge.Left) + distance(DragEdge.Right);
        }

        /**
         * Keeps the surface between its two open places. The helper may also ask about a bottom
         * view (a drag starting on it); the answer is then the bottom view moved as far as the
         * surface would be.
         */
        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            View surface = getSurfaceView();
            int min = surfaceBaseLeft - distance(DragEdge.Right);
            int max = surfaceBaseLeft + distance(DragEdge.Left);
            int surfaceLeft = surface.getLeft() + (left - child.getLeft());
            int clamped = Math.max(min, Math.min(surfaceLeft, max));
            return child.getLeft() + (clamped - surface.getLeft());
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            offset = left - surfaceBaseLeft;
            placeBottomView(DragEdge.Left, changedView);
            placeBottomView(DragEdge.Right, changedView);
            invalidate();
        }

        /**
         * Settles open when flung towards the open side or dragged past half the way, else closed.
         */
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            float fling = dragHelper.getMinVelocity();
            int target = 0;
            if (offset > 0) {
                int full = distance(DragEdge.Left);
                if (xvel > fling || (xvel >= -fling && offset > full / 2)) {
                    target = full;
                }
            } else if (offset < 0) {
                int full = distance(DragEdge.Right);
                if (xvel < -fling || (xvel <= fling && -offset > full / 2)) {
                    target = -full;
                }
            }
            dragHelper.settleCapturedViewAt(surfaceBaseLeft + target, releasedChild.getTop());
            ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE && !abortingQuietly) {
                DragEdge edge = null;
                if (offset > 0) {
                    edge = DragEdge.Left;
                } else if (offset < 0) {
                    edge = DragEdge.Right;
                }
                setOpenEdge(edge);
            }
        }
    }
}
