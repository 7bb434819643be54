/*
 * Gathers resource ids in one class: a large table of literal ids, then ids copied from R.id, plus
 * one from R.string and one from R.array. The literal fields come in lettered groups, each letter
 * with a plain, 0, 1 and 2 variant, and the later fields copy R entries whose names mostly match
 * their own. All fields are public, static and not final, so any class can overwrite them and none
 * can be used as a switch case label.
 */
package app.resources;

/**
* Android resource references (integers).
*
*/	
public abstract class StringIds {
	/**
	 * Each letter's variants are declared together, so neighbouring lines are not neighbouring
	 * ids: stringUpperA is 2131296380 while stringUpperA0 is 2131296541.
	 */
	public static int stringUpperA = 2131296380;

	/**
	 * Across the upper-letter table the plain fields span 2131296380 to 2131296447, the 0 fields
	 * 2131296541 to 2131296652, the 1 fields 2131296803 to 2131296881 and the 2 fields 2131296908
	 * to 2131296949, each run rising with the letter.
	 */
	public static int stringUpperA0 = 2131296541;

	public static int stringUpperA1 = 2131296803;

	public static int stringUpperA2 = 2131296908;

	public static int stringUpperB = 2131296381;

	public static int stringUpperB0 = 2131296542;

	public static int stringUpperB1 = 2131296804;

	public static int stringUpperB2 = 2131296909;

	public static int stringUpperC = 2131296382;

	public static int stringUpperC0 = 2131296552;

	public static int stringUpperC1 = 2131296805;

	public static int stringUpperC2 = 2131296910;

	public static int stringUpperD = 2131296383;

	public static int stringUpperD0 = 2131296556;

	public static int stringUpperD1 = 2131296806;

	public static int stringUpperD2 = 2131296911;

	public static int stringUpperE = 2131296384;

	public static int stringUpperE0 = 2131296565;

	public static int stringUpperE1 = 2131296807;

	public static int stringUpperE2 = 2131296912;

	public static int stringUpperF = 2131296385;

	public static int stringUpperF0 = 2131296568;

	public static int stringUpperF1 = 2131296813;

	public static int stringUpperF2 = 2131296913;

	public static int stringUpperG = 2131296386;

	public static int stringUpperG0 = 2131296569;

	public static int stringUpperG1 = 2131296814;

	public static int stringUpperG2 = 2131296914;

	public static int stringUpperH = 2131296387;

	public static int stringUpperH0 = 2131296571;

	public static int stringUpperH1 = 2131296815;

	public static int stringUpperH2 = 2131296915;

	/**
	 * The plain upper run steps from 2131296387 at stringUpperH to 2131296391 here, so not every
	 * id inside a run's span has a field in this class.
	 */
	public static int stringUpperI = 2131296391;

	public static int stringUpperI0 = 2131296572;

	public static int stringUpperI1 = 2131296818;

	public static int stringUpperI2 = 2131296916;

	public static int stringUpperJ = 2131296392;

	public static int stringUpperJ0 = 2131296573;

	/**
	 * The step from stringUpperI1 at 2131296818 to this 2131296854 is 36, the widest in the upper
	 * 1 run.
	 */
	public static int stringUpperJ1 = 2131296854;

	public static int stringUpperJ2 = 2131296917;

	public static int stringUpperK = 2131296393;

	public static int stringUpperK0 = 2131296574;

	public static int stringUpperK1 = 2131296855;

	public static int stringUpperK2 = 2131296918;

	public static int stringUpperL = 2131296394;

	public static int stringUpperL0 = 2131296575;

	public static int stringUpperL1 = 2131296867;

	public static int stringUpperL2 = 2131296919;

	public static int stringUpperM = 2131296395;

	public static int stringUpperM0 = 2131296576;

	public static int stringUpperM1 = 2131296868;

	public static int stringUpperM2 = 2131296920;

	public static int stringUpperN = 2131296396;

	public static int stringUpperN0 = 2131296577;

	public static int stringUpperN1 = 2131296869;

	public static int stringUpperN2 = 2131296921;

	public static int stringUpperO = 2131296397;

	public static int stringUpperO0 = 2131296582;

	public static int stringUpperO1 = 2131296870;

	public static int stringUpperO2 = 2131296922;

	/**
	 * stringUpperP sits 8 above stringUpperO and stringUpperR 10 above stringUpperQ, further signs
	 * that the plain upper ids are sparse.
	 */
	public static int stringUpperP = 2131296405;

	public static int stringUpperP0 = 2131296608;

	public static int stringUpperP1 = 2131296871;

	public static int stringUpperP2 = 2131296923;

	public static int stringUpperQ = 2131296406;

	public static int stringUpperQ0 = 2131296643;

	public static int stringUpperQ1 = 2131296872;

	/**
	 * stringUpperQ2 at 2131296925 is two above stringUpperP2, ending the one-apart stretch that
	 * starts at stringUpperA2.
	 */
	public static int stringUpperQ2 = 2131296925;

	public static int stringUpperR = 2131296416;

	public static int stringUpperR0 = 2131296644;

	public static int stringUpperR1 = 2131296873;

	public static int stringUpperR2 = 2131296926;

	public static int stringUpperS = 2131296419;

	public static int stringUpperS0 = 2131296645;

	public static int stringUpperS1 = 2131296874;

	public static int stringUpperS2 = 2131296939;

	public static int stringUpperT = 2131296420;

	public static int stringUpperT0 = 2131296646;

	public static int stringUpperT1 = 2131296875;

	public static int stringUpperT2 = 2131296940;

	public static int stringUpperU = 2131296423;

	public static int stringUpperU0 = 2131296647;

	public static int stringUpperU1 = 2131296876;

	public static int stringUpperU2 = 2131296941;

	public static int stringUpperV = 2131296424;

	public static int stringUpperV0 = 2131296648;

	public static int stringUpperV1 = 2131296877;

	public static int stringUpperV2 = 2131296942;

	public static int stringUpperW = 2131296428;

	public static int stringUpperW0 = 2131296649;

	public static int stringUpperW1 = 2131296878;

	public static int stringUpperW2 = 2131296947;

	public static int stringUpperX = 2131296445;

	public static int stringUpperX0 = 2131296650;

	public static int stringUpperX1 = 2131296879;

	public static int stringUpperX2 = 2131296948;

	public static int stringUpperY = 2131296446;

	public static int stringUpperY0 = 2131296651;

	public static int stringUpperY1 = 2131296880;

	public static int stringUpperY2 = 2131296949;

	public static int stringUpperZ = 2131296447;

	public static int stringUpperZ0 = 2131296652;

	public static int stringUpperZ1 = 2131296881;

	/**
	 * In id order the eight runs interleave: lower plain 2131296270 to 2131296379, upper plain,
	 * lower 0, upper 0, lower 1, upper 1, lower 2, upper 2, each starting above the one before;
	 * for example stringUpperZ1 is 2131296881 and stringA2 is 2131296882.
	 */
	public static int stringA = 2131296270;

	public static int stringA0 = 2131296448;

	public static int stringA1 = 2131296660;

	/**
	 * The lower 2 run has no gaps: stringA2 through stringZ2 take the 26 consecutive ids
	 * 2131296882 to 2131296907.
	 */
	public static int stringA2 = 2131296882;

	public static int stringB = 2131296271;

	public static int stringB0 = 2131296449;

	public static int stringB1 = 2131296662;

	public static int stringB2 = 2131296883;

	/**
	 * stringC at 2131296307 is 36 above stringB at 2131296271, so the plain lower run starts with
	 * its widest step.
	 */
	public static int stringC = 2131296307;

	public static int stringC0 = 2131296450;

	public static int stringC1 = 2131296688;

	public static int stringC2 = 2131296884;

	public static int stringD = 2131296308;

	public static int stringD0 = 2131296451;

	public static int stringD1 = 2131296700;

	public static int stringD2 = 2131296885;

	public static int stringE = 2131296316;

	public static int stringE0 = 2131296452;

	public static int stringE1 = 2131296702;

	public static int stringE2 = 2131296886;

	public static int stringF = 2131296317;

	/**
	 * The lower 0 run climbs mostly one id at a time, from 2131296448 at stringA0, until stringK0
	 * at 2131296459 and stringL0 at 2131296472.
	 */
	public static int stringF0 = 2131296453;

	public static int stringF1 = 2131296703;

	public static int stringF2 = 2131296887;

	public static int stringG = 2131296320;

	public static int stringG0 = 2131296454;

	public static int stringG1 = 2131296704;

	public static int stringG2 = 2131296888;

	public static int stringH = 2131296322;

	public static int stringH0 = 2131296455;

	public static int stringH1 = 2131296705;

	public static int stringH2 = 2131296889;

	public static int stringI = 2131296323;

	public static int stringI0 = 2131296456;

	public static int stringI1 = 2131296708;

	public static int stringI2 = 2131296890;

	public static int stringJ = 2131296324;

	public static int stringJ0 = 2131296457;

	public static int stringJ1 = 2131296709;

	public static int stringJ2 = 2131296891;

	public static int stringK = 2131296325;

	public static int stringK0 = 2131296459;

	public static int stringK1 = 2131296710;

	public static int stringK2 = 2131296892;

	public static int stringL = 2131296327;

	public static int stringL0 = 2131296472;

	public static int stringL1 = 2131296711;

	public static int stringL2 = 2131296893;

	public static int stringM = 2131296333;

	public static int stringM0 = 2131296473;

	public static int stringM1 = 2131296716;

	public static int stringM2 = 2131296894;

	public static int stringN = 2131296334;

	public static int stringN0 = 2131296482;

	public static int stringN1 = 2131296717;

	public static int stringN2 = 2131296895;

	public static int stringO = 2131296335;

	public static int stringO0 = 2131296483;

	public static int stringO1 = 2131296723;

	public static int stringO2 = 2131296896;

	public static int stringP = 2131296336;

	public static int stringP0 = 2131296492;

	public static int stringP1 = 2131296724;

	public static int stringP2 = 2131296897;

	public static int stringQ = 2131296337;

	public static int stringQ0 = 2131296507;

	public static int stringQ1 = 2131296725;

	public static int stringQ2 = 2131296898;

	public static int stringR = 2131296338;

	public static int stringR0 = 2131296531;

	public static int stringR1 = 2131296726;

	public static int stringR2 = 2131296899;

	public static int stringS = 2131296342;

	public static int stringS0 = 2131296532;

	public static int stringS1 = 2131296727;

	public static int stringS2 = 2131296900;

	public static int stringT = 2131296365;

	public static int stringT0 = 2131296533;

	public static int stringT1 = 2131296728;

	public static int stringT2 = 2131296901;

	public static int stringU = 2131296366;

	public static int stringU0 = 2131296534;

	public static int stringU1 = 2131296730;

	public static int stringU2 = 2131296902;

	public static int stringV = 2131296367;

	public static int stringV0 = 2131296535;

	/**
	 * stringV1 at 2131296768 is 38 above stringU1, and stringZ1 at 2131296802 is 17 above
	 * stringY1, so the lower 1 run is sparse near its end.
	 */
	public static int stringV1 = 2131296768;

	public static int stringV2 = 2131296903;

	public static int stringW = 2131296376;

	public static int stringW0 = 2131296537;

	public static int stringW1 = 2131296769;

	public static int stringW2 = 2131296904;

	public static int stringX = 2131296377;

	public static int stringX0 = 2131296538;

	public static int stringX1 = 2131296770;

	public static int stringX2 = 2131296905;

	public static int stringY = 2131296378;

	public static int stringY0 = 2131296539;

	public static int stringY1 = 2131296785;

	public static int stringY2 = 2131296906;

	public static int stringZ = 2131296379;

	public static int stringZ0 = 2131296540;

	public static int stringZ1 = 2131296802;

	public static int stringZ2 = 2131296907;

	/**
	 * From here the fields copy R.id view ids, except accept from R.string and chart_types_array
	 * from R.array, so the class name says nothing about a field's resource type; toolbar also
	 * duplicates IntegerIds.toolbar as a separate field.
	 */
	public static int toolbar = com.dranevo.labolsa.R.id.toolbar;

	public static int progressBar = com.dranevo.labolsa.R.id.progressBar;

	public static int emptyView = com.dranevo.labolsa.R.id.emptyView;

	public static int recyclerView = com.dranevo.labolsa.R.id.recyclerView;

	public static int swipeRefresh = com.dranevo.labolsa.R.id.swipeRefresh;

	/**
	 * actionSources, actionSearch and later actionSort keep the camelCase spelling of their R.id
	 * entries, unlike the snake_case view fields in IntegerIds.
	 */
	public static int actionSources = com.dranevo.labolsa.R.id.actionSources;

	public static int actionSearch = com.dranevo.labolsa.R.id.actionSearch;

	/**
	 * The news, index, quote and alarm fields each copy the R.id entry with the identical name, so
	 * a field and its view id can be matched by text search.
	 */
	public static int newsTitle = com.dranevo.labolsa.R.id.newsTitle;

	public static int newsTime = com.dranevo.labolsa.R.id.newsTime;

	public static int newsSourceBar = com.dranevo.labolsa.R.id.newsSourceBar;

	public static int newsSource = com.dranevo.labolsa.R.id.newsSource;

	public static int newsSubtitle = com.dranevo.labolsa.R.id.newsSubtitle;

	public static int indexName = com.dranevo.labolsa.R.id.indexName;

	public static int indexDate = com.dranevo.labolsa.R.id.indexDate;

	public static int indexVolume = com.dranevo.labolsa.R.id.indexVolume;

	public static int indexChange = com.dranevo.labolsa.R.id.indexChange;

	public static int indexFlag = com.dranevo.labolsa.R.id.indexFlag;

	public static int indexPrice = com.dranevo.labolsa.R.id.indexPrice;

	/**
	 * shareFrame, webView, openInBrowser and share are plain R.id values like the rest, whatever
	 * kind of view or item each names.
	 */
	public static int shareFrame = com.dranevo.labolsa.R.id.shareFrame;

	public static int webView = com.dranevo.labolsa.R.id.webView;

	public static int openInBrowser = com.dranevo.labolsa.R.id.openInBrowser;

	public static int share = com.dranevo.labolsa.R.id.share;

	/**
	 * accept copies R.string.dialog_accept, the same value as RawIds.confirm, and not
	 * R.string.accept, which RawIds.accept holds.
	 */
	public static int accept = com.dranevo.labolsa.R.string.dialog_accept;

	/**
	 * chart_types_array identifies an array resource, so it belongs with calls that load arrays,
	 * not with view lookups such as findViewById.
	 */
	public static int chart_types_array = com.dranevo.labolsa.R.array.chart_types_array;

	public static int actionSort = com.dranevo.labolsa.R.id.actionSort;

	public static int stockSpinner = com.dranevo.labolsa.R.id.stockSpinner;

	public static int marketSpinner = com.dranevo.labolsa.R.id.marketSpinner;

	public static int alarmTypeSpinner = com.dranevo.labolsa.R.id.alarmTypeSpinner;

	public static int alarmValueInput = com.dranevo.labolsa.R.id.alarmValueInput;

	public static int enabledCheck = com.dranevo.labolsa.R.id.enabledCheck;

	public static int recurringCheck = com.dranevo.labolsa.R.id.recurringCheck;

	public static int stockLayout = com.dranevo.labolsa.R.id.stockLayout;

	public static int fab = com.dranevo.labolsa.R.id.fab;

	public static int rootLayout = com.dranevo.labolsa.R.id.rootLayout;

	public static int quoteFlag = com.dranevo.labolsa.R.id.quoteFlag;

	public static int quoteName = com.dranevo.labolsa.R.id.quoteName;

	public static int quoteCode = com.dranevo.labolsa.R.id.quoteCode;

	public static int quoteExchange = com.dranevo.labolsa.R.id.quoteExchange;

	public static int quoteChange = com.dranevo.labolsa.R.id.quoteChange;

}
