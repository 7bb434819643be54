/*
 * Formats chart values as percentages: the number goes through the App.formatFixed1Decimal pattern
 * and then gets " %" appended.
 */
package app.portfolio;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.dranevo.labolsa.App;

import java.text.DecimalFormat;

public class PercentFormatter implements IValueFormatter {
	
	private final DecimalFormat format = new DecimalFormat(App.formatFixed1Decimal);
	
	public PercentFormatter() {}
	
	@Override
	public String getFormattedValue(float percent, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
		// The input is taken as already being a percentage, and the suffix is added after
		// formatting.
		return format.format(percent) + " %";
	}

}
