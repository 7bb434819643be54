/*
 * Keeps nine literal ids and three string ids copied from R.string in public static mutable
 * fields.
 */
package app.resources;

/**
* Android resource references (integers).
*
*/	
public abstract class RawIds {
	public static int rawA = 2131886113;

	public static int rawB = 2131886121;

	public static int rawC = 2131886124;

	public static int rawD = 2131886125;

	public static int rawE = 2131886126;

	public static int rawF = 2131886127;

	public static int rawG = 2131886128;

	public static int rawH = 2131886287;

	public static int rawI = 2131886329;

	/**
	 * confirm and StringIds.accept both copy R.string.dialog_accept, while accept in this class
	 * copies R.string.accept, a different resource.
	 */
	public static int confirm = com.dranevo.labolsa.R.string.dialog_accept;

	public static int cancel = com.dranevo.labolsa.R.string.dialog_cancel;

	public static int accept = com.dranevo.labolsa.R.string.accept;

}
