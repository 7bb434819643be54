/*
 * Formats chart axis labels, choosing one of four DecimalFormat patterns by the size of the value.
 */
package app.portfolio;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.dranevo.labolsa.App;

import java.text.DecimalFormat;

public class PriceFormatter implements IAxisValueFormatter {
	
	private final DecimalFormat defaultFormat  = new DecimalFormat(App.formatFixed2Decimals);
	private final DecimalFormat smallFormat    = new DecimalFormat(App.formatMax3Decimals);
	private final DecimalFormat fractionFormat = new DecimalFormat(App.formatMax4Decimals);
	private final DecimalFormat largeFormat    = new DecimalFormat(App.formatInteger);
	
	public PriceFormatter() {}
	
	@Override
	public String getFormattedValue(float value, AxisBase axis) {
		DecimalFormat format;
		
		// Below 0.25 uses fractionFormat, 0.25 up to but not including 1 uses smallFormat, and
		// above 999 uses largeFormat. Exactly 1 and exactly 999 use defaultFormat, and negative
		// values fall into fractionFormat.
		if (value < .25)
			format = fractionFormat;
		else if (value < 1)
			format = smallFormat;
		else if (value > 999)
			format = largeFormat;
		else
			format = defaultFormat;

		return format.format(value);
	}

}
