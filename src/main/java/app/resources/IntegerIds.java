package app.resources;

/**
* Android resource references (integers).
*
*/	
public abstract class IntegerIds {
	/**
	 * Declared first, yet every UpperX value is above every lowercase one: integerZ is 2131492938
	 * and integerUpperA 2131492939.
	 */
	public static int integerUpperA = 2131492939;

	public static int integerUpperB = 2131492940;

	public static int integerUpperC = 2131492941;

	public static int integerUpperD = 2131492942;

	public static int integerUpperE = 2131492943;

	public static int integerUpperF = 2131492944;

	public static int integerUpperG = 2131492948;

	public static int integerUpperH = 2131492950;

	/**
	 * The upper run widens its gaps toward the end: UpperH 2131492950, UpperI 2131493002, UpperJ
	 * 2131493018, UpperK 2131493038.
	 */
	public static int integerUpperI = 2131493002;

	public static int integerUpperJ = 2131493018;

	public static int integerUpperK = 2131493038;

	/**
	 * The lowercase run is ascending but skips values, e.g. integerL 2131492903 then integerM
	 * 2131492905.
	 */
	public static int integerA = 2131492892;

	public static int integerB = 2131492893;

	public static int integerC = 2131492894;

	public static int integerD = 2131492895;

	public static int integerE = 2131492896;

	public static int integerF = 2131492897;

	public static int integerG = 2131492898;

	public static int integerH = 2131492899;

	public static int integerI = 2131492900;

	public static int integerJ = 2131492901;

	public static int integerK = 2131492902;

	public static int integerL = 2131492903;

	public static int integerM = 2131492905;

	public static int integerN = 2131492908;

	public static int integerO = 2131492909;

	public static int integerP = 2131492911;

	public static int integerQ = 2131492927;

	public static int integerR = 2131492928;

	public static int integerS = 2131492929;

	public static int integerT = 2131492930;

	public static int integerU = 2131492931;

	public static int integerV = 2131492933;

	public static int integerW = 2131492934;

	public static int integerX = 2131492935;

	public static int integerY = 2131492937;

	public static int integerZ = 2131492938;

}
