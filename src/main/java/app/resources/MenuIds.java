/*
 * Stores menu resource ids as mutable public static ints: fourteen literal ids followed by seven
 * copied from R.menu, which any class can read or overwrite.
 */
package app.resources;

/**
* Android resource references (integers).
*
*/	
public abstract class MenuIds {
	/**
	 * The literal ids run without gaps, menuA at 2131623937 up to menuN at 2131623950.
	 */
	public static int menuA = 2131623937;

	public static int menuB = 2131623938;

	public static int menuC = 2131623939;

	public static int menuD = 2131623940;

	public static int menuE = 2131623941;

	public static int menuF = 2131623942;

	public static int menuG = 2131623943;

	public static int menuH = 2131623944;

	public static int menuI = 2131623945;

	public static int menuJ = 2131623946;

	public static int menuK = 2131623947;

	public static int menuL = 2131623948;

	public static int menuM = 2131623949;

	public static int menuN = 2131623950;

	/**
	 * Field names do not always follow R.menu: webViewMenu holds web_view_menu and menuAlarms
	 * holds menu_alarms, while the others keep the R spelling.
	 */
	public static int news = com.dranevo.labolsa.R.menu.news;

	public static int webViewMenu = com.dranevo.labolsa.R.menu.web_view_menu;

	public static int portfolio = com.dranevo.labolsa.R.menu.portfolio;

	public static int menu_stock_transactions = com.dranevo.labolsa.R.menu.menu_stock_transactions;

	public static int chart_menu = com.dranevo.labolsa.R.menu.chart_menu;

	public static int favorites = com.dranevo.labolsa.R.menu.favorites;

	public static int menuAlarms = com.dranevo.labolsa.R.menu.menu_alarms;

}
