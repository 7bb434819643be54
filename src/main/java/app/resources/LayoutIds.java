/*
 * Holds two layout ids: one literal and one copied from R.layout.
 */
package app.resources;

/**
* Android resource references (integers).
*
*/	
public abstract class LayoutIds {
	public static int layoutMain = 2130903043;

	public static int graph_activity_layout = com.dranevo.labolsa.R.layout.graph_activity_layout;

}
