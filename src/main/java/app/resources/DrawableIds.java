package app.resources;

/**
* Android resource references (integers).
*
*/	
public abstract class DrawableIds {
	/**
	 * The UpperA to UpperH fields are declared first but hold the largest values, so declaration
	 * order is not numeric order.
	 */
	public static int drawableUpperA = 2131231026;

	public static int drawableUpperB = 2131231027;

	public static int drawableUpperC = 2131231029;

	public static int drawableUpperD = 2131231030;

	public static int drawableUpperE = 2131231034;

	public static int drawableUpperF = 2131231035;

	public static int drawableUpperG = 2131231036;

	public static int drawableUpperH = 2131231037;

	/**
	 * Gaps such as drawableB 2131230845 to drawableC 2131230854 mean an id cannot be computed from
	 * its neighbour by adding an offset.
	 */
	public static int drawableA = 2131230844;

	public static int drawableB = 2131230845;

	public static int drawableC = 2131230854;

	public static int drawableD = 2131230855;

	public static int drawableE = 2131230856;

	public static int drawableF = 2131230881;

	public static int drawableG = 2131230885;

	public static int drawableH = 2131230886;

	public static int drawableI = 2131230887;

	public static int drawableJ = 2131230890;

	public static int drawableK = 2131230896;

	public static int drawableL = 2131230902;

	public static int drawableM = 2131230904;

	public static int drawableN = 2131230913;

	public static int drawableO = 2131230914;

	public static int drawableP = 2131230916;

	public static int drawableQ = 2131230927;

	public static int drawableR = 2131230928;

	public static int drawableS = 2131230938;

	public static int drawableT = 2131230946;

	public static int drawableU = 2131230947;

	public static int drawableV = 2131230948;

	public static int drawableW = 2131230949;

	public static int drawableX = 2131231010;

	public static int drawableY = 2131231023;

	public static int drawableZ = 2131231024;

}
