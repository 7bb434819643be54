/*
 * Maps drawable resource ids to public static int fields for other classes to read. Literal ids
 * fill the first block; the later fields copy ids from R.drawable for a divider, a set of country
 * flags and a pair of alarm icons. Because no field is final, a write from anywhere changes what
 * every later reader gets, and none of them can serve as a switch case label.
 */
package app.resources;

/**
* Android resource references (integers).
*
*/	
public abstract class DrawableIds {
	/**
	 * The upper-letter series is declared first but carries the larger ids, 2131231026 to
	 * 2131231037, rising with the letter.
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
	 * The lower-letter series rises from 2131230844 at drawableA to 2131231024 at drawableZ, with
	 * gaps, so adjacent letters are not adjacent ids.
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

	/**
	 * The field name drops the suffix of R.drawable.divider_b, so search for divider_b when
	 * tracing which image this is.
	 */
	public static int divider = com.dranevo.labolsa.R.drawable.divider_b;

	/**
	 * Each flag field copies the R.drawable entry whose snake_case name matches it, for example
	 * flagUk holds R.drawable.flag_uk; the fields are separate, so a new country needs its own
	 * field here.
	 */
	public static int flagSpain = com.dranevo.labolsa.R.drawable.flag_spain;

	public static int flagUsa = com.dranevo.labolsa.R.drawable.flag_usa;

	public static int flagEurope = com.dranevo.labolsa.R.drawable.flag_europe;

	public static int flagItaly = com.dranevo.labolsa.R.drawable.flag_italy;

	public static int flagGermany = com.dranevo.labolsa.R.drawable.flag_germany;

	public static int flagUk = com.dranevo.labolsa.R.drawable.flag_uk;

	public static int flagFrance = com.dranevo.labolsa.R.drawable.flag_france;

	public static int flagJapan = com.dranevo.labolsa.R.drawable.flag_japan;

	public static int flagBrazil = com.dranevo.labolsa.R.drawable.flag_brazil;

	public static int flagNetherlands = com.dranevo.labolsa.R.drawable.flag_netherlands;

	public static int flagRussia = com.dranevo.labolsa.R.drawable.flag_russia;

	public static int flagChina = com.dranevo.labolsa.R.drawable.flag_china;

	public static int flagIsrael = com.dranevo.labolsa.R.drawable.flag_israel;

	public static int flagIndia = com.dranevo.labolsa.R.drawable.flag_india;

	public static int flagBelgium = com.dranevo.labolsa.R.drawable.flag_belgium;

	public static int flagCanada = com.dranevo.labolsa.R.drawable.flag_canada;

	public static int flagChile = com.dranevo.labolsa.R.drawable.flag_chile;

	public static int flagGreece = com.dranevo.labolsa.R.drawable.flag_greece;

	public static int flagPeru = com.dranevo.labolsa.R.drawable.flag_peru;

	public static int flagPortugal = com.dranevo.labolsa.R.drawable.flag_portugal;

	public static int flagSweden = com.dranevo.labolsa.R.drawable.flag_sweden;

	public static int flagTurkey = com.dranevo.labolsa.R.drawable.flag_turkey;

	public static int flagUruguay = com.dranevo.labolsa.R.drawable.flag_uruguay;

	/**
	 * The on and off alarm ids are distinct fields; swapping their assignments would swap the two
	 * images for every reader.
	 */
	public static int iconAlarmOn = com.dranevo.labolsa.R.drawable.icon_alarm_on;

	public static int iconAlarmOff = com.dranevo.labolsa.R.drawable.icon_alarm_off;

}
