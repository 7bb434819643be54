/*
 * Holds six literal ids and two style ids from R.style; dialogTheme and toolbarTitle are styles
 * despite the class name.
 */
package app.resources;

/**
* Android resource references (integers).
*
*/	
public abstract class PluralsIds {
	public static int pluralsA = 2131951627;

	public static int pluralsB = 2131951911;

	public static int pluralsC = 2131951913;

	public static int pluralsD = 2131951914;

	public static int pluralsE = 2131951949;

	public static int pluralsF = 2131952407;

	public static int dialogTheme = com.dranevo.labolsa.R.style.AlertDialogTheme;

	public static int toolbarTitle = com.dranevo.labolsa.R.style.ToolbarTextAppearance;

}
