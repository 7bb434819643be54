package app.resources;

/**
* Android resource references (integers).
*
*/	
public abstract class MiscIds {
	/**
	 * Not final: any write to this field changes what every later reader gets.
	 */
	public static int miscPrimary = 2131034118;

}
