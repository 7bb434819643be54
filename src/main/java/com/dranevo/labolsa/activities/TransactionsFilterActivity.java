/*
 * Lists the current portfolio's operations, narrowed by stock name, operation type and a date
 * range, and lets the user edit or delete each one or share the shown list as a CSV file. Every
 * change ends in applyFilters, which reloads the Portfolio store and refills, in place, the list
 * the adapter shows. The filter dialog saves its choices in fields so later edits and deletes
 * replay the same filter. Edits and deletes go through the PortfolioOperationDao opened in
 * onCreate and closed in onDestroy, and the date fields of both dialogs open pickers through the
 * click and set listener pairs.
 */
package com.dranevo.labolsa.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.dranevo.labolsa.classes.RecyclerViewEmptySupport;

import app.adapters.TransactionsAdapter;
import com.opencsv.CSVWriter;
import app.dao.PortfolioOperationDao;
import listeners.TransactionListener;
import app.portfolio2.Portfolio;
import com.dranevo.labolsa.R;
import app.portfolio.AppUtils;
import app.portfolio.SnackbarStyler;

import feed.Transaction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The activity is passed to the adapter when the list is built, and onTransactionClick opens the
 * edit dialog for a tapped operation.
 */
public class TransactionsFilterActivity extends AppCompatActivity implements TransactionListener {

    private CoordinatorLayout coordinatorLayout;
    private Portfolio transactionStore;   // Contains all transactions
    private long accountId;
    private PortfolioOperationDao portfolioManager;
    private TransactionsAdapter adapter;
    /**
     * Never reassigned: the adapter is built with this list, and applyFilters clears and refills
     * it and then calls notifyDataSetChanged.
     */
    private final ArrayList<Transaction> transactions = new ArrayList<>();

    // Filters
    private int symbolSelection = -1;
    private int typeSelection = -1;
    private String symbolFilter = null;
    private String typeFilter = null;
    /**
     * Raw field text from the last accepted filter dialog; once saved it is never null, and text
     * that fails to parse drops only that bound in applyFilters.
     */
    private String startDateFilter = null;
    private String endDateFilter = null;

    /**
     * The adapter must exist before the final applyFilters call, which notifies it, and the DAO
     * opened here stays open until onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Lock to portrait unless rotation is enabled
        if (!AppUtils.getBooleanPref(this, "pref_rotation_enabled", false))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transactions);

        // Set up the coordinator layout for showing snackbars
        coordinatorLayout = findViewById(R.id.my_coordinator_layout);

        // Set the up RecyclerView
        RecyclerViewEmptySupport recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setEmptyView(findViewById(R.id.empty_view));

        AppUtils.logScreen(this, "TransactionActivityFilter");

        // The portfolio id picks the store's portfolio and also goes into the exported file name.
        accountId = AppUtils.getCurrentPortfolio(this);
        transactionStore = new Portfolio(this, accountId);

        // Asociar el toolbar con la actividad
        Toolbar toolbar = findViewById(R.id.toolbar_op);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            //noinspection ConstantConditions
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle("Operaciones");
        }

        portfolioManager = new PortfolioOperationDao(this);
        portfolioManager.open();

        adapter = new TransactionsAdapter(this, transactions, false, this);
        recyclerView.setAdapter(adapter);

        // All four nulls disable every filter, so the list starts with all operations of the
        // portfolio.
        applyFilters(null, null, null, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_calendar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        if (portfolioManager != null)
            portfolioManager.close();

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Forzar el cierre de la actividad al volver atras
                finish();
                return true;

            case R.id.action_no_op:
                // Consumed without any action
                return true;

            case R.id.action_filter:
                showFilterDialog();
                return true;

            // The export's success flag is ignored; the item counts as handled either way.
            case R.id.action_share:
                shareTransactionsCsv();
                return true;

            default:
                break;
        }

        return false;
    }

    @Override
    protected void onStop() {
        // Finishing here means the saved filters are lost whenever the screen is left; it opens
        // again with no filter.
        super.onStop();
        // Close the screen whenever it leaves the foreground
        finish();
    }

    /**
     * Exports the currently shown, filtered list, in its displayed order, to a new CSV file in the
     * cache directory and offers it through a share intent. On an IOException it closes the
     * stream, shows an error snackbar and returns false without sharing; on success it returns
     * true.
     */
    private boolean shareTransactionsCsv() {
        File exportFile = null;
        Uri uri = null;
        FileOutputStream outputStream = null;

        File exportDir = getCacheDir();
        try {
            // The result of mkdirs is ignored; an existing directory is fine.
            exportDir.mkdirs();
            // Portfolio id plus current millis gives a new name each export, e.g. portfolio 3 at
            // 1700000000000 gives "operaciones_3_1700000000000.csv".
            String fileName =
                    String.format(Locale.getDefault(), "operaciones_%d_%d", accountId, System.currentTimeMillis());
            //create file path inside the app's cache directory
            exportFile = new File(exportDir, fileName + ".csv");
            //create the file
            outputStream = new FileOutputStream(exportFile);
            // Force UTF-8 to appear in Ms Excel
            outputStream.write(239);
            outputStream.write(187);
            outputStream.write(191);

            // No charset is given, so the writer encodes with the platform default.
            CSVWriter csvWriter = new CSVWriter(new OutputStreamWriter(outputStream));

            // The header row has ten columns, in the same order as each data row built below.
            List<String[]> allStockLines = new ArrayList<>();
            allStockLines.add(new String[]{
                    "Valor",
                    "Símbolo",
                    "Tipo",
                    "Fecha",
                    "Num. acciones",
                    "Precio(€)",
                    "Comisiones(€)",
                    "Beneficios(€)",
                    "Rentabilidad(%)",
                    "Importe total(€)"
            });

            for (Transaction transaction : transactions) {
                // op stays empty for a type other than 0, 1 or 2; profit and return stay "-"
                // except for sells.
                String op = "";
                String profits = "-";
                String returnPct = "-";

                // Types: 0 buy, 1 dividend, 2 sell
                if (transaction.getType() == 1) {
                    op = "Dividendo";
                } else if (transaction.getType() == 0) {
                    op = "Compra";
                } else if (transaction.getType() == 2) {
                    op = "Venta";
                    profits = String.valueOf(transaction.getProfit());
                    returnPct = String.valueOf(transaction.getReturnPct());
                }
                // The symbol loses its ".MC" suffix, e.g. "ABC.MC" becomes "ABC", and the last
                // column is quantity times price without fees, e.g. 10 shares at 4.5 give 45.0.
                String[] stockLine = {
                        transaction.getName(),
                        transaction.getSymbol().replace(".MC", ""),
                        op,
                        AppUtils.formatDate(transaction.getDate()),
                        String.valueOf(transaction.getQuantity()),
                        String.valueOf(transaction.getPrice()),
                        String.valueOf(transaction.getFees()),
                        profits,
                        returnPct,
                        String.valueOf(transaction.getQuantity() * transaction.getPrice())
                };
                allStockLines.add(stockLine);
            }

            // close also closes the wrapped file stream, so the file is complete before its uri is
            // built and shared.
            csvWriter.writeAll(allStockLines);
            csvWriter.close();

            // The authority is the package name plus ".provider", which must match a FileProvider
            // declared for this app.
            uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", exportFile);
        } catch (IOException e) {
            Log.d("TransactionFilter", "IOException while trying to write file for sharing: " + e.getMessage());
            // The stream is closed and nothing is shared; the user is told instead.
            try {
                if (outputStream != null) outputStream.close();
            } catch (IOException ignored) {
            }
            SnackbarStyler.styleSnackbar(this, Snackbar.make(coordinatorLayout, "Error: No se han podido exportar las operaciones.", Snackbar.LENGTH_LONG)).show();
            return false;
        }


        // The CSV goes out as the intent's stream extra, together with a subject and body text.
        Intent shareIntent = ShareCompat.IntentBuilder.from(this).setStream(uri).setType("text/html").setSubject("Operaciones cartera").setText("Operaciones exportadas desde la aplicación 'La Bolsa IBEX35'").getIntent();

        shareIntent.setAction(Intent.ACTION_SEND);
        // Lets the receiving app read the content uri without file permissions of its own.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(shareIntent);

        return true;
    }

    /**
     * Rebuilds the shown list from the refreshed store. A non-null argument narrows it: symbol is
     * compared with the operation's name, type with its label ("Compra", "Venta", "Dividendo"),
     * and the dates are inclusive bounds, so an operation exactly at a parsed bound stays. The
     * kept operations are then reversed from the store's order, e.g. store order A, B, C with B
     * filtered out shows C, A.
     */
    private void applyFilters(String symbol, String type, String startDate, String endDate) {

        // Cleared first because the same list is refilled and shown by the adapter.
        transactions.clear();

        // Refresh the data from DAO
        transactionStore.refresh();

        String opType = "";
        for (Transaction transaction : transactionStore.getOperations()) {
            // Matched against the name, since the filter spinner lists names, not symbols.
            if (symbol != null && !symbol.equals(transaction.getName()))
                continue;

            if (transaction.getType() == 1)
                opType = "Dividendo";
            else if (transaction.getType() == 0)
                opType = "Compra";
            else if (transaction.getType() == 2)
                opType = "Venta";

            if (type != null && !opType.equals(type))
                continue;

            if (startDate != null) {
                try {
                    if (transaction.getDate().before(AppUtils.parseDate(startDate)))
                        continue;
                } catch (ParseException e) {
                    // A bound that fails to parse is skipped, so the operation is still kept.
                    e.printStackTrace();
                }
            }

            if (endDate != null) {
                try {
                    if (transaction.getDate().after(AppUtils.parseDate(endDate)))
                        continue;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            transactions.add(transaction);
        }

        Collections.reverse(transactions);
        adapter.notifyDataSetChanged();
    }

    private void showFilterDialog() {

        final AlertDialog.Builder builder =
                new AlertDialog.Builder(this, R.style.LabolsaAlertDialog);

        // Get the layout inflater
        LayoutInflater inflater = this.getLayoutInflater();
        @SuppressLint("InflateParams") final View dialogView = inflater.inflate(R.layout.dialog_filter_layout, null);

        final List<String> symbols = new ArrayList<>();
        // Both start at the current time, so with no operations the fields show today, and maxDate
        // never falls before today, e.g. operations only in the past still give today as the end
        // date.
        Date minDate = new Date();
        Date maxDate = new Date();

        symbols.add("Todos");
        // Symbols to be loaded in Spinner
        for (Transaction transaction : transactionStore.getOperations()) {
            // Names are deduplicated in first-seen order; the saved symbol is found again by name
            // in this rebuilt list, which changes as operations are deleted.
            if (!symbols.contains(transaction.getName()))
                symbols.add(transaction.getName());

            if (minDate == null || transaction.getDate().before(minDate))
                minDate = transaction.getDate();

            if (maxDate == null || transaction.getDate().after(maxDate))
                maxDate = transaction.getDate();
        }

        // Load symbols into Spinner
        final Spinner spinnerSymbol = dialogView.findViewById(R.id.spn_symbol);
        ArrayAdapter<String> symbolAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, symbols);
        symbolAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSymbol.setAdapter(symbolAdapter);

        // Operation types to be loaded in Spinner
        final Spinner spinnerType = dialogView.findViewById(R.id.spn_type);
        String[] opTypes = {"Todos", "Compra", "Venta", "Dividendo"};

        // Load operation types into Spinner
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, opTypes);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerType.setAdapter(typeAdapter);

        if (symbolSelection != -1)
            spinnerSymbol.setSelection(Math.max(0, symbols.indexOf(symbolFilter)));

        // The type list is fixed, so its saved position can be reused directly.
        if (typeSelection != -1)
            spinnerType.setSelection(typeSelection);

        final EditText editTextStartDate = dialogView.findViewById(R.id.start_date_filter);
        final EditText editTextEndDate = dialogView.findViewById(R.id.end_date_filter);
        Date today = new Date();

        if (startDateFilter == null)
            editTextStartDate.setText(AppUtils.formatDate(minDate));
        else
            editTextStartDate.setText(startDateFilter);

        if (endDateFilter == null)
            editTextEndDate.setText(AppUtils.formatDate(maxDate));
        else
            editTextEndDate.setText(endDateFilter);

        // today is only used when the field text can't be parsed as the picker opens.
        editTextEndDate.setOnClickListener(new EndDateClickListener(this, editTextEndDate, today));
        editTextStartDate.setOnClickListener(new StartDateClickListener(this, editTextStartDate, today));

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setView(dialogView)

                .setTitle("Filtrar operaciones")

                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        final Spinner symbolSpinner = dialogView.findViewById(R.id.spn_symbol);
                        final Spinner typeSpinner = dialogView.findViewById(R.id.spn_type);
                        final EditText startDateEdit = dialogView.findViewById(R.id.start_date_filter);
                        final EditText endDateEdit = dialogView.findViewById(R.id.end_date_filter);
                        String symbol = symbolSpinner.getSelectedItem().toString();
                        String opType = typeSpinner.getSelectedItem().toString();

                        if (symbol.equals("Todos"))
                            symbol = null;

                        if (opType.equals("Todos"))
                            opType = null;

                        // Both position and value are kept: the type's position restores its spinner,
                        // the symbol is found again by name, values are replayed after edits and deletes.
                        symbolSelection = spinnerSymbol.getSelectedItemPosition();
                        symbolFilter = symbol;

                        typeSelection = spinnerType.getSelectedItemPosition();
                        typeFilter = opType;

                        // Dates are saved as typed, even empty, and passed as non-null, so from
                        // now on both bounds are checked whenever their text parses.
                        startDateFilter = startDateEdit.getText().toString();
                        endDateFilter = endDateEdit.getText().toString();
                        applyFilters(symbol, opType, startDateEdit.getText().toString(), endDateEdit.getText().toString());
                    }
                })

                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        builder.show();
    }

    /**
     * Deletes one operation, then sums the bought quantity of that stock's remaining operations;
     * sells are not subtracted. If nothing bought remains, every other operation of that stock is
     * deleted too. E.g. deleting the only buy of a stock that also has a dividend removes the
     * dividend as well, while deleting a sell leaves the buys untouched.
     */
    private void removeTransaction(Transaction transaction) {

        // First, delete selected operation
        portfolioManager.deleteById(transaction.getId());

        // Filtering by name only puts all remaining operations of this stock into the shared list,
        // whatever filter is saved; the list is restored to the saved filter at the end.
        applyFilters(transaction.getName(), null, null, null);
        int quantity = 0;
        for (Transaction tr : transactions) {

            if (tr.getType() == 0) {
                quantity += tr.getQuantity();
            }
        }

        // No bought shares left: remove the remaining operations of this stock
        if (quantity == 0) {
            for (Transaction tr : transactions) {
                if (tr.getName().equals(transaction.getName())) {
                    portfolioManager.deleteById(tr.getId());
                }
            }
        }

        // Replays the saved filter so the screen shows the user's view again after the deletions.
        applyFilters(symbolFilter, typeFilter, startDateFilter, endDateFilter);
    }

    /**
     * Fills a details dialog with the operation's date, price, quantity and fees, titled by type,
     * and wires three buttons: "Aceptar" validates and saves edits, "Eliminar" calls
     * removeTransaction, "Cancelar" dismisses. An operation with a type other than 0, 1 or 2 opens
     * no dialog.
     */
    @Override
    public void onTransactionClick(final Transaction transaction) {

        final AlertDialog.Builder builder =
                new AlertDialog.Builder(this, R.style.LabolsaAlertDialog);

        // Get the layout inflater
        LayoutInflater inflater = this.getLayoutInflater();
        @SuppressLint("InflateParams") final View dialogView = inflater.inflate(R.layout.dialog_details_layout, null);
        Dialog detailsDialog;

        String title = "";
        if (transaction.getType() == 0) {
            title = "Compra " + transaction.getSymbol().replace(".MC", "");
        } else if (transaction.getType() == 1) {
            title = "Dividendo " + transaction.getSymbol().replace(".MC", "");

            TextInputLayout priceInputLayout = dialogView.findViewById(R.id.price_input_layout);
            // For dividends the price field holds the amount per share.
            priceInputLayout.setHint("Dividendo por acción");
        } else if (transaction.getType() == 2) {
            title = "Venta " + transaction.getSymbol().replace(".MC", "");
        } else {
            return;
        }

        final EditText editTextDate = dialogView.findViewById(R.id.operation_date_edittext);
        editTextDate.setText(AppUtils.formatDate(transaction.getDate()));
        editTextDate.setOnClickListener(new TransactionDateClickListener(this, editTextDate, transaction));

        detailsDialog = builder.setView(dialogView)

                // Add the title
                .setTitle(title)

                // Add action buttons
                .setPositiveButton("Aceptar",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                final EditText editTextPrice = dialogView.findViewById(R.id.price_edittext);
                                final EditText editTextQuantity = dialogView.findViewById(R.id.quantity_edittext);
                                final EditText editTextFees = dialogView.findViewById(R.id.fees_edittext);

                                if (portfolioManager == null) {
                                    portfolioManager = new PortfolioOperationDao(TransactionsFilterActivity.this);
                                    portfolioManager.open();
                                }

                                // Price and quantity are required; fees may be empty. The button
                                // closes the dialog after this handler returns, so the typed
                                // values are lost and the dialog must be reopened.
                                if (editTextPrice.getText().toString().equals("") || editTextQuantity.getText().toString().equals("")) {
                                    Snackbar snackbar =
                                            Snackbar.make(coordinatorLayout, "Error: Rellena todos los campos.",
                                                    Snackbar.LENGTH_LONG);

                                    SnackbarStyler.styleSnackbar(TransactionsFilterActivity.this, snackbar).show();
                                    return;

                                }

                                // Every number is parsed before anything is written, so a
                                // NumberFormatException leaves the stored operation unchanged.
                                try {
                                    // Commas become dots and the euro sign is dropped, e.g. "4,50
                                    // €" becomes "4.50" and parses to 4.5.
                                    Double price = Double.valueOf(
                                            editTextPrice.getText().toString().replace(",", ".")
                                                    .replace("€", "").trim());
                                    // Only whole numbers pass, e.g. "10" is 10 while "10.5" throws
                                    // and shows the numeric error.
                                    int quantity = Integer.valueOf(
                                            editTextQuantity.getText().toString()
                                                    .replace("€", "").trim());
                                    // Fees default to 0.0 when the field is empty.
                                    Double fees = 0.0;
                                    if (editTextFees != null && !editTextFees.getText().toString().equals(""))
                                        fees = Double.valueOf(editTextFees.getText().toString().replace(",", ".")
                                                .replace("€", ""));

                                    // Keeps the previous date if the entered one can't be parsed
                                    Date date = transaction.getDate();
                                    try {
                                        date = AppUtils.parseDate(editTextDate.getText().toString());
                                    } catch (Exception e) {

                                        e.printStackTrace();
                                        // The date error does not stop the save: the new numbers
                                        // are stored with the old date.
                                        Snackbar snackbar =
                                                Snackbar.make(coordinatorLayout, "Error: Formato de fecha incorrecto.",
                                                        Snackbar.LENGTH_LONG);

                                        SnackbarStyler.styleSnackbar(TransactionsFilterActivity.this, snackbar)
                                                .show();
                                    }

                                    // The date is stored as the text AppUtils.formatDate gives.
                                    portfolioManager.updateDetails(transaction.getId(),
                                            quantity, price, fees, AppUtils.formatDate(date));

                                    Log.d("portfolio", "stock updated with values:" + quantity + " " + price + " " + fees);

                                    // The dialog's operation object gets the same values that were
                                    // just written.
                                    transaction.setPrice(price);
                                    transaction.setQuantity(quantity);
                                    transaction.setFees(fees);
                                    transaction.setDate(date);

                                    // Replays the saved filter, so an edited operation whose new
                                    // date falls outside the range drops out of the list.
                                    applyFilters(symbolFilter, typeFilter, startDateFilter, endDateFilter);

                                    Snackbar snackbar =
                                            Snackbar.make(coordinatorLayout, "Operación modificada correctamente.",
                                                    Snackbar.LENGTH_LONG);

                                    SnackbarStyler.styleSnackbar(TransactionsFilterActivity.this, snackbar).show();

                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    Snackbar snackbar =
                                            Snackbar.make(coordinatorLayout, "Error: Introduce un valor numérico válido.",
                                                    Snackbar.LENGTH_LONG);

                                    SnackbarStyler.styleSnackbar(TransactionsFilterActivity.this, snackbar).show();
                                }

                            }
                        })
                .setNeutralButton("Eliminar",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                removeTransaction(transaction);

                                Snackbar snackbar =
                                        Snackbar.make(coordinatorLayout, "Operación eliminada correctamente.",
                                                Snackbar.LENGTH_LONG);

                                SnackbarStyler.styleSnackbar(TransactionsFilterActivity.this, snackbar).show();

                            }

                        })

                .setNegativeButton("Cancelar",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                .create();

        // Filled after create(), on the same views passed to setView, before the dialog is shown.
        EditText priceEdit = dialogView.findViewById(R.id.price_edittext);
        EditText quantityEdit = dialogView.findViewById(R.id.quantity_edittext);
        EditText feesEdit = dialogView.findViewById(R.id.fees_edittext);

        // Numbers are shown with String.valueOf, e.g. 4.5 appears as "4.5"; the save path accepts
        // this as well as a comma.
        priceEdit.setText(String.valueOf(transaction.getPrice()));
        quantityEdit.setText(String.valueOf(transaction.getQuantity()));
        feesEdit.setText(String.valueOf(transaction.getFees()));
        detailsDialog.show();
    }

}
