// Stand-in for MPAndroidChart's Legend: the app only switches it off, so nothing draws it.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
