/*
 * Holds color resource ids as public static ints for other classes to read. The first block is
 * literal ids; the fields from chartBackground on copy values from the generated R.color class,
 * and several of them hold the same value under two names. None of the fields is final, so any
 * code can reassign them, and none can be a switch case label because none is a constant
 * expression.
 */
package app.resources;

/**
* Android resource references (integers).
*
*/	
public abstract class ColorIds {
	/**
	 * The literal ids rise from colorOne to colorSeventeen with gaps, so neighbouring names are
	 * not neighbouring resources.
	 */
	public static int colorOne = 2131099691;

	public static int colorTwo = 2131099692;

	public static int colorThree = 2131099693;

	public static int colorFour = 2131099697;

	public static int colorFive = 2131099698;

	public static int colorSix = 2131099752;

	public static int colorSeven = 2131099854;

	public static int colorEight = 2131099878;

	public static int colorNine = 2131099879;

	public static int colorTen = 2131099880;

	public static int colorEleven = 2131100593;

	public static int colorTwelve = 2131100594;

	public static int colorThirteen = 2131100595;

	public static int colorFourteen = 2131100649;

	public static int colorFifteen = 2131100650;

	public static int colorSixteen = 2131100651;

	public static int colorSeventeen = 2131100658;

	public static int chartBackground = com.dranevo.labolsa.R.color.chartBackground;

	public static int axisText = com.dranevo.labolsa.R.color.axisText;

	public static int rangeButtonBackground = com.dranevo.labolsa.R.color.rangeButtonBackground;

	public static int accent = com.dranevo.labolsa.R.color.accent;

	public static int positive = com.dranevo.labolsa.R.color.positive;

	public static int negative = com.dranevo.labolsa.R.color.negative;

	public static int candleHigh = com.dranevo.labolsa.R.color.candleHigh;

	public static int candleLow = com.dranevo.labolsa.R.color.candleLow;

	public static int limitLabelText = com.dranevo.labolsa.R.color.limitLabelText;

	/**
	 * refreshFirst and refreshPrimary both copy R.color.colorTwo, and refreshSecond and
	 * refreshSecondary both copy R.color.colorOne; each is a separate int, so reassigning one
	 * leaves its twin unchanged.
	 */
	public static int refreshFirst = com.dranevo.labolsa.R.color.colorTwo;

	public static int refreshSecond = com.dranevo.labolsa.R.color.colorOne;

	/**
	 * positiveColor and snackbarAction hold the same R.color.colorTen value.
	 */
	public static int positiveColor = com.dranevo.labolsa.R.color.colorTen;

	public static int negativeColor = com.dranevo.labolsa.R.color.colorSixteen;

	/**
	 * neutralColor and neutral both copy R.color.neutralColor.
	 */
	public static int neutralColor = com.dranevo.labolsa.R.color.neutralColor;

	public static int neutral = com.dranevo.labolsa.R.color.neutralColor;

	public static int refreshPrimary = com.dranevo.labolsa.R.color.colorTwo;

	public static int refreshSecondary = com.dranevo.labolsa.R.color.colorOne;

	public static int snackbarAction = com.dranevo.labolsa.R.color.colorTen;

	public static int snackbarText = com.dranevo.labolsa.R.color.snackbarText;

}
