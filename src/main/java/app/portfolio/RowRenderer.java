/*
 * Fills a LinearLayout with one inflated view per Row, in list order. Each row gets its title and
 * value text, the row's text appearances and the renderer's sp sizes, and an optional value
 * colour. Thin dividers can be placed between rows.
 */
package app.portfolio;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;


import java.util.ArrayList;

public class RowRenderer {
	
	private final Context context;
	private final ArrayList<Row> rows;
    /**
     * The 3-argument constructor keeps these 14 sp defaults.
     */
    private int titleTextSize = 14;
    private int valueTextSize = 14;
    private final boolean showDividers;
	
	public RowRenderer(Context context, 
					   ArrayList<Row> rows, 
					   int titleTextSize, 
					   int valueTextSize, 
					   boolean showDividers) {

		this.context = context;
		this.rows = rows;
        this.titleTextSize = titleTextSize;
        this.valueTextSize = valueTextSize;
		this.showDividers = showDividers;
	}

    public RowRenderer(Context context, ArrayList<Row> rows, boolean showDividers) {
        this.context = context;
        this.rows = rows;
        this.showDividers = showDividers;
    }
	
	public void renderRows(LinearLayout container) {
		
		// Clearing first lets repeated calls replace the rows instead of appending to them.
		container.removeAllViews();
		
		LayoutInflater inflater = LayoutInflater.from(context);
		
		// The divider is at least 1 px, even when the dp conversion rounds down to 0.
		int dividerThickness = Math.max(AppUtils.dpToPx(context, 1), 1);

		for (int i = 0; i < rows.size(); i++) {
			
			Row row = rows.get(i);
			
			// Inflated without a parent; the container gives the view default layout params when
			// it is added.
			View rowView = inflater.inflate(app.resources.IntegerIds.integerUpperH, null, false);

			TextView titleView = (TextView) rowView.findViewById(app.resources.StringIds.stringC2);
			TextView valueView = (TextView) rowView.findViewById(app.resources.StringIds.stringUpperR2);

			titleView.setText(row.getTitle());
			TextViewCompat.setTextAppearance(titleView, row.getTitleStyle());
            // The size is set after the appearance, so it overrides any text size the style sets.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
			valueView.setText(row.getValue());
			TextViewCompat.setTextAppearance(valueView, row.getValueStyle());
            valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, valueTextSize);

            // 0 keeps the style's colour; any other value is a colour resource id, resolved here.
            if (row.getValueColor() != 0)
                valueView.setTextColor(ContextCompat.getColor(context, row.getValueColor()));

            container.addView(rowView);
			
			// Dividers go only between rows: 3 rows get 2 dividers.
			if (showDividers && i != rows.size() - 1) {
				
				View divider = new View(context);
				divider.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, dividerThickness));
				divider.setBackgroundColor(ContextCompat.getColor(context, app.resources.ColorIds.colorSeven));
				container.addView(divider);
			}
		}
	}
}
