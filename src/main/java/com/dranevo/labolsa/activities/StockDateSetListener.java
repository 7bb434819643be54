/*
 * Writes the date chosen in StockDateClickListener's picker into that listener's calendar and
 * field, formatted as day/month/year. The steps are the same as in DateFieldDateSetListener, but
 * for a different parent type.
 */
package com.dranevo.labolsa.activities;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

class StockDateSetListener implements DatePickerDialog.OnDateSetListener {
    final StockDateClickListener parent;

    StockDateSetListener(StockDateClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is zero-based like Calendar.MONTH, so it is passed through unchanged;
        // the MM pattern then prints it one higher.
        DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        parent.calendar.set(Calendar.YEAR, year);
        parent.calendar.set(Calendar.MONTH, monthOfYear);
        parent.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        parent.dateField.setText(sdf.format(parent.calendar.getTime()));
    }
}
