/*
 * Writes the picked day back through the start-date click listener that opened it: into its
 * calendar, then into its field as dd/MM/yyyy.
 */
package com.dranevo.labolsa.activities;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class StartDateSetListener implements DatePickerDialog.OnDateSetListener {

    final StartDateClickListener clickListener;

    StartDateSetListener( StartDateClickListener listener){
        clickListener=listener;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

        clickListener.calendar.set(Calendar.YEAR, year);
        // The picker's month is zero-based, as Calendar.MONTH expects, so it is stored unchanged.
        clickListener.calendar.set(Calendar.MONTH, monthOfYear);
        clickListener.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        clickListener.editText.setText(sdf.format(clickListener.calendar.getTime()));
    }

}
