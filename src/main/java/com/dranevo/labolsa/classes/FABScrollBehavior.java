/*
 * Hides a floating action button while content in a CoordinatorLayout scrolls down and shows it
 * again on scroll back up, reacting to nested vertical scrolls. It declares a dependency on
 * AppBarLayout and FrameLayout siblings but reports no change for them, so it never moves the
 * button. The two-argument constructor lets a layout name this class as the button's behavior.
 */
package com.dranevo.labolsa.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * A positive consumed dy sets the button INVISIBLE, a negative one shows it, and zero changes
 * nothing.
 */
@SuppressWarnings("unused")
public class FABScrollBehavior extends FloatingActionButton.Behavior {

  @Override
  public boolean onDependentViewChanged(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
    // Returning false tells the parent that the button's size and position were not changed.
    return false;
  }

  @Override
  public boolean layoutDependsOn(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View dependency) {
    // Declaring these dependencies makes the parent call onDependentViewChanged whenever such a
    // sibling changes.
    return dependency instanceof AppBarLayout || dependency instanceof FrameLayout;
  }

  @Override
  public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child,
                        View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                        int dyUnconsumed, int type) {

    // Super runs first, so the default handling still happens before the visibility change below.
    super.onNestedScroll(coordinatorLayout, child, target,
            dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);

    if (dyConsumed > 0) {
      // This sets visibility directly, while the opposite direction goes through show().
      child.setVisibility(View.INVISIBLE);
    } else if (dyConsumed < 0) {
      child.show();
    }
  }

  /**
   * Returning true enrols the button in this nested scroll, and that is what makes onNestedScroll
   * get called for it.
   */
  @Override
  public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child,
                       View directTargetChild, View target, int axes, int type) {

    // Accepts axes equal to SCROLL_AXIS_VERTICAL whatever super returns.
    return axes == ViewCompat.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
  }

  // Needed by some inflaters to instantiate this class
  @SuppressWarnings("unused")
  public FABScrollBehavior(Context context, AttributeSet attrs) {
  }
}
