package app.portfolio;

/***
 * A title and value that RowRenderer displays as one row.  The value may be given a color.
 */
public class Row {

	private final String title;
	private final String value;
	private final int titleStyle;
	private int valueStyle;
	private int valueColor;

	/**
	 * The styles are resource ids that RowRenderer passes to setTextAppearance.
	 */
	public Row(String title, String value) {

		this.title = title;
		this.value = value;

		this.titleStyle = app.resources.PluralsIds.pluralsC;
		this.valueStyle = app.resources.PluralsIds.pluralsD;
	}

	/**
	 * A color id of 0 means RowRenderer keeps the color from the style.
	 */
	public Row(String title, String value, int textColorId) {
		this.title = title;
		this.value = value;
		this.titleStyle = app.resources.PluralsIds.pluralsC;
		this.valueStyle = app.resources.PluralsIds.pluralsD;
		this.valueColor = textColorId;
	}

	public String getTitle() { return title; }
	public int getTitleStyle() { return titleStyle; }
	public String getValue() { return value; }
	public int getValueStyle() { return valueStyle; }
    public int getValueColor() { return valueColor; }
}
