package app.resources;

/**
* Android resource references (integers).
*
*/	
public abstract class LayoutIds {
	/**
	 * A wrong value here makes lookups resolve a different resource or none.
	 */
	public static int layoutMain = 2130903043;

}
