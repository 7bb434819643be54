/*
 * Opens a date picker when a date field is tapped, starting from the date held in this listener's
 * own calendar. DateFieldDateSetListener then writes the picked date back into that calendar and
 * into the field.
 */
package com.dranevo.labolsa.activities;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.EditText;

import java.util.Calendar;

class DateFieldClickListener implements View.OnClickListener {
    /**
     * DateFieldDateSetListener updates this calendar, so a second tap reopens the picker on the
     * last date picked. It starts at the current time, not at the field's text.
     */
    final Calendar calendar;

    final TransactionsActivity activity;
    final EditText dateField;

    DateFieldClickListener(TransactionsActivity activity, EditText dateField) {
        this.activity = activity;
        this.dateField = dateField;
        calendar  = Calendar.getInstance();
    }

    @Override
    public void onClick(View view) {
        DatePickerDialog dialog = new DatePickerDialog(activity,
                new DateFieldDateSetListener(this),
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }
}
