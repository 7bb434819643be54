/*
 * Opens a date picker for an operation's date field in the details dialog, starting from the
 * field's parsed text or, when that fails, from the operation's stored date. The
 * TransactionDateSetListener it creates writes the picked day back into this object's calendar and
 * field.
 */
package com.dranevo.labolsa.activities;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.EditText;

import java.text.ParseException;
import java.util.Calendar;

import app.portfolio.AppUtils;

import feed.Transaction;

class TransactionDateClickListener implements View.OnClickListener {
    final TransactionsFilterActivity activity;
    final EditText editText;
    final Calendar calendar;
    final Transaction transaction;

    TransactionDateClickListener(TransactionsFilterActivity activity, EditText editText, Transaction transaction) {
        this.activity = activity;
        this.editText = editText;
        this.transaction = transaction;
        calendar = Calendar.getInstance();
    }

    @Override
    public void onClick(View v) {

        try {
            calendar.setTime(AppUtils.parseDate(editText.getText().toString()));
        } catch (ParseException e) {
            e.printStackTrace();
            // The fallback is the stored date, not today, so an unreadable field reopens on the
            // saved day.
            calendar.setTime(transaction.getDate());
        }

        DatePickerDialog dp = new DatePickerDialog(activity, new TransactionDateSetListener(this), calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dp.show();

    }
}
