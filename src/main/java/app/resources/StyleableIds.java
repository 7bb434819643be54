/*
 * Holds three literal ids as public, static, reassignable int fields.
 */
package app.resources;

/**
* Android resource references (integers).
*
*/	
public abstract class StyleableIds {
	public static int styleableA = 2132082688;

	public static int styleableB = 2132082692;

	public static int styleableC = 2132082693;

}
