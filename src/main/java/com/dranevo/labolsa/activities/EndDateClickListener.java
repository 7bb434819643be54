/*
 * Opens a date picker for an end-date field, starting from the date parsed from the field's text
 * or from the default date when parsing fails. The EndDateSetListener it creates reads this
 * object's calendar and editText directly to write the picked date back.
 */
package com.dranevo.labolsa.activities;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.EditText;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import app.portfolio.AppUtils;

class EndDateClickListener implements View.OnClickListener {
    final TransactionsFilterActivity activity;
    final EditText editText;
    /**
     * Shared with the set listener, which overwrites only year, month and day on it.
     */
    final Calendar calendar;
    final Date defaultDate;

    EndDateClickListener( TransactionsFilterActivity activity, EditText editText, Date defaultDate){
        this.activity=activity;
        this.editText = editText;
        this.defaultDate = defaultDate;
        calendar= Calendar.getInstance();
    }

    @Override
    public void onClick(View v) {

        try {
            calendar.setTime(AppUtils.parseDate(editText.getText().toString()));
        } catch (ParseException e) {
                e.printStackTrace();
                calendar.setTime(defaultDate);
        }

        DatePickerDialog dp = new DatePickerDialog(activity, new EndDateSetListener(this), calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dp.show();

    }
}
