package app.resources;

/**
* Android resource references (integers).
*
*/	
public abstract class AttrIds {
	/**
	 * Not final, so these are read at run time and cannot be switch case labels.
	 */
	public static int attrPrimary = 2130771996;

	public static int attrSecondary = 2130771997;

}
