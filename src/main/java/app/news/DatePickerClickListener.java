/*
 * Opens a date picker dialog when the date field is tapped. The dialog starts on the date typed in
 * the field or, if that text fails to parse, on the supplied fallback date. The picked date comes
 * back through a DateSetListener that shares this object's calendar and field.
 */
package app.news;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.EditText;

import app.portfolio.AppUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

class DatePickerClickListener implements View.OnClickListener {

    final PortfolioFragment fragment;
    final EditText dateField;
    final Date initialDate;
    final Calendar calendar;

    DatePickerClickListener(PortfolioFragment fragment, EditText dateField, Date initialDate) {
        this.fragment = fragment;
        this.dateField = dateField;
        this.initialDate = initialDate;

        // One calendar per listener. The result listener reads and updates it, so it must exist
        // before any click.
        calendar = Calendar.getInstance();
    }

    @Override
    public void onClick(View v) {
        // Get purchase date
        try {
            calendar.setTime(AppUtils.parseDate(dateField.getText().toString()));
        } catch (ParseException e) {
            e.printStackTrace();

            // Falling back to the initial date means the dialog always opens on a valid day, even
            // when the field holds unparseable text.
            calendar.setTime(initialDate);
        }

        new DatePickerDialog(fragment.getActivity(), new DateSetListener(this),
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
