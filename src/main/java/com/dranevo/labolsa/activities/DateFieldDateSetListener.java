/*
 * Receives the date chosen in the picker opened by DateFieldClickListener. It stores that date in
 * the parent's calendar and shows it in the parent's field as day/month/year.
 */
package com.dranevo.labolsa.activities;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

class DateFieldDateSetListener implements DatePickerDialog.OnDateSetListener {
    final DateFieldClickListener parent;

    DateFieldDateSetListener(DateFieldClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Only year, month and day are set, so the time of day from when the calendar was created
        // stays. Months are zero-based, so day 5 of month index 0 prints as 05/01 followed by the
        // four-digit year.
        DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        parent.calendar.set(Calendar.YEAR, year);
        parent.calendar.set(Calendar.MONTH, monthOfYear);
        parent.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        parent.dateField.setText(sdf.format(parent.calendar.getTime()));
    }
}
