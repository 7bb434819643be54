/*
 * Static helpers for views: window-insets setup with the padding recorded at setup time, dp
 * conversion, background colour and parent elevation lookups, layout direction, mapping an integer
 * to a PorterDuff mode, and showing the soft keyboard. setupWindowInsets relies on runWhenAttached
 * so that insets are requested once the view is in a window. requestFocusAndShowKeyboard posts to
 * showSoftInputNow, which delegates to showKeyboard.
 */
package com.google.android.material.internal;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

public abstract class ViewUtils {
    public static void setupWindowInsets(View inputView, InsetsListener listener) {
        // Padding is captured once, at setup, so each later insets pass starts from the original
        // values rather than from padding the listener already added.
        RelativePadding originalPadding = new RelativePadding(
                ViewCompat.getPaddingStart(inputView),
                inputView.getPaddingTop(),
                ViewCompat.getPaddingEnd(inputView),
                inputView.getPaddingBottom());
        // A fresh copy is passed on every dispatch, so the listener may change it without
        // affecting later calls.
        ViewCompat.setOnApplyWindowInsetsListener(inputView, (view, insets) -> listener.onApplyWindowInsets(view, insets, new RelativePadding(originalPadding)));
        runWhenAttached(inputView);
    }

    public static float dpToPx(Context context, int dp) {
        // 16 dp at density 2.0 gives 32.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Returns null for any background that is not a plain ColorDrawable, including no background.
     */
    public static Integer getBackgroundColor(View inputView) {
        return inputView.getBackground() instanceof ColorDrawable
                ? Integer.valueOf(((ColorDrawable) inputView.getBackground()).getColor())
                : null;
    }

    private static InputMethodManager getInputMethodManager(View inputView) {
        return ContextCompat.getSystemService(inputView.getContext(), InputMethodManager.class);
    }

    /**
     * Adds the elevations of the ancestors only, walking up until a parent is not a View; parents
     * at 2 and 4 give 6.
     */
    public static float getParentElevationSum(View inputView) {
        float absoluteElevation = 0.0f;
        ViewParent parent = inputView.getParent();
        while (parent instanceof View) {
            absoluteElevation += ViewCompat.getElevation((View) parent);
            parent = parent.getParent();
        }
        return absoluteElevation;
    }

    public static boolean isRtl(View layoutView) {
        return ViewCompat.getLayoutDirection(layoutView) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    private static void showSoftInputNow(View inputView, boolean force) {
        showKeyboard(inputView, force);
    }

    /**
     * Maps 3 to SRC_OVER, 5 to SRC_IN, 9 to SRC_ATOP, 14 to MULTIPLY, 15 to SCREEN and 16 to ADD;
     * any other id returns defaultMode.
     */
    public static PorterDuff.Mode toPorterDuffMode(int modeId, PorterDuff.Mode defaultMode) {
        if (modeId != 3) {
            if (modeId != 5) {
                if (modeId != 9) {
                    switch (modeId) {
                        case 14:
                            return PorterDuff.Mode.MULTIPLY;
                        case 15:
                            return PorterDuff.Mode.SCREEN;

                        case 16:
                            return PorterDuff.Mode.ADD;

                        default:
                            return defaultMode;
                    }

                }
                return PorterDuff.Mode.SRC_ATOP;
            }

            return PorterDuff.Mode.SRC_IN;
        }

        return PorterDuff.Mode.SRC_OVER;
    }

    /**
     * An insets request takes effect only when the view is attached; otherwise it waits for
     * attach, and the listener removes itself so it fires once.
     */
    public static void runWhenAttached(View inputView) {
        if (ViewCompat.isAttachedToWindow(inputView)) {
            ViewCompat.requestApplyInsets(inputView);
        } else {
            inputView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View attachedView) {
                    attachedView.removeOnAttachStateChangeListener(this);
                    ViewCompat.requestApplyInsets(attachedView);
                }


                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    public static void requestFocusAndShowKeyboard(View inputView, boolean force) {
        inputView.requestFocus();
        // Posted so the keyboard request runs after the current message, once the focus change has
        // been processed.
        inputView.post(() -> ViewUtils.showSoftInputNow(inputView, force));
    }

    /**
     * With force, the insets controller shows the IME when one is available; otherwise, and
     * whenever force is false, it falls back to an implicit InputMethodManager request.
     */
    public static void showKeyboard(View view, boolean force) {
        if (force) {
            WindowInsetsControllerCompat windowInsetsController = ViewCompat.getWindowInsetsController(view);
            if (windowInsetsController != null) {
                windowInsetsController.show(WindowInsetsCompat.Type.ime());
                return;
            }
        }
        getInputMethodManager(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public interface InsetsListener {
        WindowInsetsCompat onApplyWindowInsets(
                View view,
                WindowInsetsCompat insets,
                RelativePadding initialRelativePadding);
    }

    /**
     * Uses start and end rather than left and right, so values follow the layout direction.
     */
    public static class RelativePadding {
        public int bottom;

        public int end;

        public int start;
        public int top;

        public RelativePadding(int start, int top, int end, int bottom) {
            this.start = start;
            this.top = top;
            this.end = end;
            this.bottom = bottom;
        }

        /**
         * The copy lets each insets pass get its own mutable instance.
         */
        public RelativePadding(RelativePadding otherRelativePadding) {
            this.start = otherRelativePadding.start;
            this.top = otherRelativePadding.top;
            this.end = otherRelativePadding.end;
            this.bottom = otherRelativePadding.bottom;
        }
    }
}
