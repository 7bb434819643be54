/*
 * Receives the day chosen in the picker and stores it into the calendar owned by the click
 * listener. It then writes that date into the click listener's field in day/month/year form.
 */
package app.news;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

class DateSetListener implements DatePickerDialog.OnDateSetListener {

    final DatePickerClickListener clickListener;

    DateSetListener(DatePickerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
                          int dayOfMonth) {
        // The day/month/year pattern must stay readable by the parser the click listener uses, or
        // the next tap falls back to the initial date.
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

        clickListener.calendar.set(Calendar.YEAR, year);
        // monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged; for example 2
        // means March.
        clickListener.calendar.set(Calendar.MONTH, monthOfYear);
        clickListener.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        clickListener.dateField.setText(dateFormat.format(clickListener.calendar.getTime()));
    }
}
