/*
 * Image button that remembers the visibility last set through the public path, separately from
 * changes made through setVisibilityInternal with fromUser false.
 */
package com.google.android.material.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public abstract class UserVisibilityImageButton extends ImageButton {
    /**
     * Starts as the inflated visibility and then changes only on user-originated calls.
     */
    private int userSetVisibility;

    /**
     * With fromUser false, the view's visibility changes but getUserSetVisibility keeps returning
     * the earlier value.
     */
    public final void setVisibilityInternal(int visibility, boolean fromUser) {
        super.setVisibility(visibility);
        if (fromUser) {
            userSetVisibility = visibility;
        }
    }

    public UserVisibilityImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        userSetVisibility = getVisibility();
    }

    public final int getUserSetVisibility() {
        return userSetVisibility;
    }


    @Override
    public void setVisibility(int visibility) {
        setVisibilityInternal(visibility, true);
    }
}
