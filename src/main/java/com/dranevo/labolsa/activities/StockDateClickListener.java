/*
 * Opens a date picker for editing an existing transaction's date. The picker starts from the date
 * typed in the field, or from the transaction's stored date when that text cannot be parsed. The
 * chosen date comes back through StockDateSetListener, which writes it into this listener's
 * calendar and field.
 */
package com.dranevo.labolsa.activities;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.EditText;

import java.text.ParseException;
import java.util.Calendar;

import feed.Transaction;
import app.portfolio.AppUtils;

class StockDateClickListener implements View.OnClickListener {
    final Calendar calendar;

    final TransactionsActivity activity;
    final EditText dateField;
    final Transaction transaction;


    StockDateClickListener(TransactionsActivity activity, EditText dateField, Transaction transaction) {
        this.activity = activity;
        this.dateField = dateField;
        this.transaction = transaction;
        calendar  = Calendar.getInstance();
    }

    @Override
    public void onClick(View view) {
        // get calendar date from dateField, in order to initialize date picker
        try {
            // The field is parsed again on every tap, so the picker follows edits made to the
            // field rather than only the last picked date.
            calendar.setTime(AppUtils.parseDate(dateField.getText().toString()));
        }
        catch (ParseException e) {
            e.printStackTrace();
            // On a ParseException from parseDate, the picker still opens, starting on the
            // transaction's own date.
            calendar.setTime(transaction.getDate());
        }
        DatePickerDialog dialog = new DatePickerDialog(activity,
                new StockDateSetListener(this),
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }
}
