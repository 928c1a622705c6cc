// Stand-in for the sephiroth tooltip library (it.sephiroth.android.library.tooltip, not served here).
// A plain working tooltip: a text bubble with an arrow beside its anchor view, laid over the
// activity's window, optionally over a ring that marks the anchor and floating to and fro; it closes
// by its close policy, its timeout, remove() or removeAll().
package it.sephiroth.android.library.tooltip;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class Tooltip {

    /**
     * Fixed colours here, where the real tooltip takes them from a style.
     */
    private static final int BUBBLE_COLOR = 0xF037474F;
    private static final int OVERLAY_COLOR = 0x66FFFFFF;

    private Tooltip() {
    }

    public enum Gravity {
        LEFT, RIGHT, TOP, BOTTOM, CENTER
    }

    /**
     * Only show and remove here; the real interface has more, such as hide.
     */
    public interface TooltipView {
        void show();

        void remove();
    }

    public static final class AnimationBuilder {
        public static final AnimationBuilder DEFAULT = new AnimationBuilder(8, 400);

        final int radiusDp;
        final long duration;

        private AnimationBuilder(int radiusDp, long duration) {
            this.radiusDp = radiusDp;
            this.duration = duration;
        }
    }

    public static final class ClosePolicy {
        boolean closeInside;
        boolean consumeInside;
        boolean closeOutside;
        boolean consumeOutside;

        public ClosePolicy insidePolicy(boolean close, boolean consume) {
            closeInside = close;
            consumeInside = consume;
            return this;
        }

        public ClosePolicy outsidePolicy(boolean close, boolean consume) {
            closeOutside = close;
            consumeOutside = consume;
            return this;
        }
    }

    public static final class Builder {
        final int id;
        View anchor;
        Gravity gravity = Gravity.BOTTOM;
        ClosePolicy closePolicy = new ClosePolicy();
        long closeTimeout;
        long activateDelay;
        long showDelay;
        boolean arrow;
        CharSequence text;
        boolean overlay;
        boolean fitToScreen;
        AnimationBuilder floatingAnimation;

        public Builder(int id) {
            this.id = id;
        }

        public Builder anchor(View view, Gravity gravity) {
            this.anchor = view;
            this.gravity = gravity;
            return this;
        }

        public Builder closePolicy(ClosePolicy policy, long milliseconds) {
            this.closePolicy = policy;
            this.closeTimeout = milliseconds;
            return this;
        }

        public Builder activateDelay(long milliseconds) {
            this.activateDelay = milliseconds;
            return this;
        }

        public Builder showDelay(long milliseconds) {
            this.showDelay = milliseconds;
            return this;
        }

        public Builder withArrow(boolean value) {
            this.arrow = value;
            return this;
        }

        public Builder text(Resources res, int resId) {
            this.text = res.getText(resId);
            return this;
        }

        public Builder withOverlay(boolean value) {
            this.overlay = value;
            return this;
        }

        public Builder fitToScreen(boolean value) {
            this.fitToScreen = value;
            return this;
        }

        public Builder floatingAnimation(AnimationBuilder animation) {
            this.floatingAnimation = animation;
            return this;
        }

        public Builder build() {
            return this;
        }
    }

    public static TooltipView make(Context context, Builder builder) {
        return new TooltipViewImpl(context, builder);
    }

    public static void removeAll(Context context) {
        Activity activity = findActivity(context);
        if (activity == null || activity.getWindow() == null)
            return;
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = root.getChildCount() - 1; i >= 0; i--) {
            if (root.getChildAt(i) instanceof TooltipViewImpl)
                ((TooltipViewImpl) root.getChildAt(i)).remove();
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity)
                return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static final class TooltipViewImpl extends FrameLayout implements TooltipView {
        private final Builder builder;
        private final TextView bubble;
        private final float density;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path arrowPath = new Path();
        private final Rect anchorRect = new Rect();
        private final Rect bubbleRect = new Rect();
        private long activeAt = Long.MAX_VALUE;
        private ValueAnimator floating;

        private final Runnable showRunnable = new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);
                activeAt = SystemClock.uptimeMillis() + builder.activateDelay;
                startFloating();
                if (builder.closeTimeout > 0)
                    postDelayed(removeRunnable, builder.closeTimeout);
            }
        };

        private final Runnable removeRunnable = new Runnable() {
            @Override
            public void run() {
                remove();
            }
        };

        TooltipViewImpl(Context context, Builder builder) {
            super(context);
            this.builder = builder;
            density = context.getResources().getDisplayMetrics().density;
            setWillNotDraw(false);

            GradientDrawable background = new GradientDrawable();
            background.setColor(BUBBLE_COLOR);
            background.setCornerRadius(4 * density);
            bubble = new TextView(context);
            bubble.setText(builder.text);
            bubble.setTextColor(Color.WHITE);
            bubble.setBackground(background);
            bubble.setPadding((int) (12 * density), (int) (8 * density), (int) (12 * density), (int) (8 * density));
            // Fixed at four fifths of the screen width, where the real builder lets the caller set
            // the cap with maxWidth.
            bubble.setMaxWidth((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f));
            addView(bubble, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        @Override
        public void show() {
            Activity activity = findActivity(getContext());
            if (activity == null || activity.getWindow() == null || getParent() != null)
                return;
            ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
            setVisibility(INVISIBLE);
            root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            postDelayed(showRunnable, builder.showDelay);
        }

        @Override
        public void remove() {
            removeCallbacks(showRunnable);
            removeCallbacks(removeRunnable);
            if (floating != null)
                floating.cancel();
            floating = null;
            if (getParent() instanceof ViewGroup)
                ((ViewGroup) getParent()).removeView(this);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            if (builder.anchor != null && builder.anchor.getWindowToken() != null) {
                int[] anchorLocation = new int[2];
                int[] ownLocation = new int[2];
                builder.anchor.getLocationInWindow(anchorLocation);
                getLocationInWindow(ownLocation);
                int x = anchorLocation[0] - ownLocation[0];
                int y = anchorLocation[1] - ownLocation[1];
                anchorRect.set(x, y, x + builder.anchor.getWidth(), y + builder.anchor.getHeight());
            } else
                anchorRect.set(getWidth() / 2, getHeight() / 2, getWidth() / 2, getHeight() / 2);

            int width = bubble.getMeasuredWidth();
            int height = bubble.getMeasuredHeight();
            int gap = builder.arrow ? arrowSize() : 0;
            int x;
            int y;
            switch (builder.gravity) {
                case TOP:
                    x = anchorRect.centerX() - width / 2;
                    y = anchorRect.top - gap - height;
                    break;
                case LEFT:
                    x = anchorRect.left - gap - width;
                    y = anchorRect.centerY() - height / 2;
                    break;
                case RIGHT:
                    x = anchorRect.right + gap;
                    y = anchorRect.centerY() - height / 2;
                    break;
                case CENTER:
                    x = anchorRect.centerX() - width / 2;
                    y = anchorRect.centerY() - height / 2;
                    break;
                default:
                    x = anchorRect.centerX() - width / 2;
                    y = anchorRect.bottom + gap;
                    break;
            }
            if (builder.fitToScreen) {
                x = Math.max(0, Math.min(x, getWidth() - width));
                y = Math.max(0, Math.min(y, getHeight() - height));
            }
            bubble.layout(x, y, x + width, y + height);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (builder.overlay && !anchorRect.isEmpty()) {
                paint.setColor(OVERLAY_COLOR);
                // A still, filled circle here, where the real overlay is an animated ring.
                canvas.drawCircle(anchorRect.centerX(), anchorRect.centerY(),
                        Math.max(anchorRect.width(), anchorRect.height()) / 2f, paint);
            }
            if (!builder.arrow || builder.gravity == Gravity.CENTER)
                return;
            bubble.getHitRect(bubbleRect);
            float size = arrowSize();
            float cx = Math.max(bubbleRect.left + size, Math.min(anchorRect.centerX(), bubbleRect.right - size));
            float cy = Math.max(bubbleRect.top + size, Math.min(anchorRect.centerY(), bubbleRect.bottom - size));
            arrowPath.reset();
            switch (builder.gravity) {
                case TOP:
                    arrowPath.moveTo(cx - size, bubbleRect.bottom);
                    arrowPath.lineTo(cx, bubbleRect.bottom + size);
                    arrowPath.lineTo(cx + size, bubbleRect.bottom);
                    break;
                case LEFT:
                    arrowPath.moveTo(bubbleRect.right, cy - size);
                    arrowPath.lineTo(bubbleRect.right + size, cy);
                    arrowPath.lineTo(bubbleRect.right, cy + size);
                    break;
                case RIGHT:
                    arrowPath.moveTo(bubbleRect.left, cy - size);
                    arrowPath.lineTo(bubbleRect.left - size, cy);
                    arrowPath.lineTo(bubbleRect.left, cy + size);
                    break;
                default:
                    arrowPath.moveTo(cx - size, bubbleRect.top);
                    arrowPath.lineTo(cx, bubbleRect.top - size);
                    arrowPath.lineTo(cx + size, bubbleRect.top);
                    break;
            }
            arrowPath.close();
            paint.setColor(BUBBLE_COLOR);
            canvas.drawPath(arrowPath, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (SystemClock.uptimeMillis() < activeAt)
                return false;
            if (event.getActionMasked() != MotionEvent.ACTION_DOWN)
                return true;
            bubble.getHitRect(bubbleRect);
            boolean inside = bubbleRect.contains((int) event.getX(), (int) event.getY());
            ClosePolicy policy = builder.closePolicy;
            if (inside ? policy.closeInside : policy.closeOutside)
                remove();
            return inside ? policy.consumeInside : policy.consumeOutside;
        }

        private int arrowSize() {
            return (int) (8 * density);
        }

        private void startFloating() {
            if (builder.floatingAnimation == null)
                return;
            final boolean horizontal = builder.gravity == Gravity.LEFT || builder.gravity == Gravity.RIGHT;
            float radius = builder.floatingAnimation.radiusDp * density;
            floating = ValueAnimator.ofFloat(-radius, radius);
            floating.setDuration(builder.floatingAnimation.duration);
            floating.setRepeatCount(ValueAnimator.INFINITE);
            floating.setRepeatMode(ValueAnimator.REVERSE);
            floating.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    if (horizontal)
                        bubble.setTranslationX(value);
                    else
                        bubble.setTranslationY(value);
                    invalidate();
                }
            });
            floating.start();
        }
    }
}
