/*
 * Collects int resource ids in one class: literal ids first, then layout ids copied from R.layout
 * and view ids copied from R.id. Despite the class name, every field after integerZ refers to a
 * layout or a view, so go by the R type on the right-hand side when reusing one. All fields are
 * public, static and mutable, and field names mix camelCase and snake_case as their R entries do.
 */
package app.resources;

/**
* Android resource references (integers).
*
*/	
public abstract class IntegerIds {
	/**
	 * The upper-letter literal ids rise with the letter, from 2131492939 to 2131493038, and sit
	 * above the whole lower-letter series declared after them.
	 */
	public static int integerUpperA = 2131492939;

	public static int integerUpperB = 2131492940;

	public static int integerUpperC = 2131492941;

	public static int integerUpperD = 2131492942;

	public static int integerUpperE = 2131492943;

	public static int integerUpperF = 2131492944;

	public static int integerUpperG = 2131492948;

	public static int integerUpperH = 2131492950;

	public static int integerUpperI = 2131493002;

	public static int integerUpperJ = 2131493018;

	public static int integerUpperK = 2131493038;

	/**
	 * The lower-letter ids climb from integerA to integerZ, one apart from 2131492892 through
	 * integerL at 2131492903, with gaps from integerM on.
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

	/**
	 * fragmentNews, newsRow, indexItem and webViewLayout each copy the R.layout entry whose
	 * snake_case name matches the field.
	 */
	public static int fragmentNews = com.dranevo.labolsa.R.layout.fragment_news;

	public static int newsRow = com.dranevo.labolsa.R.layout.news_row;

	public static int indexItem = com.dranevo.labolsa.R.layout.index_item;

	public static int webViewLayout = com.dranevo.labolsa.R.layout.web_view_layout;

	/**
	 * From here the fields keep the exact snake_case names of their R.id entries, for example
	 * txt_gain_pct holds R.id.txt_gain_pct, so renaming a view id in the layout XML means renaming
	 * the matching R reference here.
	 */
	public static int main_content = com.dranevo.labolsa.R.id.main_content;

	public static int pie_chart = com.dranevo.labolsa.R.id.pie_chart;

	public static int top_details = com.dranevo.labolsa.R.id.top_details;

	public static int spinner_chart = com.dranevo.labolsa.R.id.spinner_chart;

	public static int txt_name = com.dranevo.labolsa.R.id.txt_name;

	public static int txt_shares = com.dranevo.labolsa.R.id.txt_shares;

	public static int txt_value = com.dranevo.labolsa.R.id.txt_value;

	public static int txt_sold_cost = com.dranevo.labolsa.R.id.txt_sold_cost;

	public static int txt_gain = com.dranevo.labolsa.R.id.txt_gain;

	public static int txt_gain_pct = com.dranevo.labolsa.R.id.txt_gain_pct;

	public static int txt_sold_gain = com.dranevo.labolsa.R.id.txt_sold_gain;

	public static int txt_cost = com.dranevo.labolsa.R.id.txt_cost;

	public static int txt_returns = com.dranevo.labolsa.R.id.txt_returns;

	public static int txt_dividends = com.dranevo.labolsa.R.id.txt_dividends;

	public static int txt_dividend_yield = com.dranevo.labolsa.R.id.txt_dividend_yield;

	/**
	 * StringIds.toolbar also copies R.id.toolbar; the two are separate fields, so reassigning one
	 * does not update the other.
	 */
	public static int toolbar = com.dranevo.labolsa.R.id.toolbar;

	public static int txt_empty = com.dranevo.labolsa.R.id.txt_empty;

	public static int action_share = com.dranevo.labolsa.R.id.action_share;

	/**
	 * The last four fields switch back to R.layout ids under camelCase names.
	 */
	public static int fragmentFavorites = com.dranevo.labolsa.R.layout.fragment_favorites;

	public static int fragmentAlarms = com.dranevo.labolsa.R.layout.fragment_alarms;

	public static int dialogAlarm = com.dranevo.labolsa.R.layout.dialog_alarm;

	public static int quoteItem = com.dranevo.labolsa.R.layout.quote_item;

}
