// Stand-in for MPAndroidChart's Easing: the easing option the app names (the stand-in charts do not animate).
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption { EaseInOutQuad }
}
