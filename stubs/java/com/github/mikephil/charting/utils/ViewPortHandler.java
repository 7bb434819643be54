// Stand-in for MPAndroidChart's ViewPortHandler: only named as a formatter parameter type.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
