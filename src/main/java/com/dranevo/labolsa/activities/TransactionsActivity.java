/*
 * Shows the buy, dividend and sale operations of one stock, named by the "symbol" and "name"
 * intent extras, and lets the user add, edit and delete them through dialogs. Every change goes to
 * the database through operationDao and is followed by refreshView. refreshView reloads the
 * portfolio, keeps only this symbol's operations in the list the adapter shows, reverses that list
 * and fetches the holding again. getBoughtShares and the sale checks read the transactions list
 * and stockHolding, so they are only as current as the last refresh. Operation types are 0 for a
 * buy, 1 for a dividend and 2 for a sale.
 */
package com.dranevo.labolsa.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.dranevo.labolsa.R;
import com.dranevo.labolsa.classes.RecyclerViewEmptySupport;

import app.adapters.TransactionsAdapter;
import app.dao.PortfolioOperationDao;
import alarms.PortfolioEntry;
import listeners.TransactionListener;
import feed.Transaction;
import app.portfolio2.Portfolio;
import app.portfolio2.StockHolding;
import app.resources.MenuIds;
import app.portfolio.AppUtils;
import app.portfolio.SnackbarStyler;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

public class TransactionsActivity extends AppCompatActivity implements TransactionListener{

    /**
     * The adapter is given this same list object in onCreate, so the list is cleared and refilled
     * in place and never replaced; the adapter would not see a new list.
     */
    private final ArrayList<Transaction> transactions = new ArrayList<>();
    private PortfolioOperationDao operationDao;
    private TransactionsAdapter transactionAdapter;
    /**
     * reloadTransactions calls refresh on it before reading, so rows just written through
     * operationDao appear in the list.
     */
    private Portfolio transactionRepository;
    /**
     * The holding for this symbol as of the last refreshView. showDividendDialog guards against
     * null here, and the sale check reads its quantity.
     */
    private StockHolding stockHolding;
    private String symbol;
    private String stockName;
    /**
     * Used only to prefill the dividend date and never changed, so it holds the time the activity
     * was created.
     */
    private final Calendar calendar = Calendar.getInstance();
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

    private CoordinatorLayout rootLayout;

    /**
     * Deletes one row. If that leaves no bought shares, it also deletes every other row of this
     * symbol. For example, deleting the only buy of 10 shares while one sale remains makes
     * getBoughtShares return 0, so the sale is deleted too.
     */
    private void deleteTransaction(long transactionId) {
        operationDao.deleteById(transactionId);
        // Must run before getBoughtShares, which reads the in-memory list and would otherwise still
        // count the deleted row.
        reloadTransactions();
        // if no shares remain, delete the remaining transactions of this symbol
        int sharesAfterDelete = getBoughtShares();
        if(sharesAfterDelete==0) {
            // These rows are removed only from the database; refreshView below rebuilds the
            // in-memory list.
            for(Transaction t:transactions) {
                operationDao.deleteById(t.getId());
            }
        }
        refreshView();
    }

    /**
     * Sums shares over the buy rows of the in-memory list without subtracting sales. A buy of 10
     * followed by a sale of 10 still gives 10.
     */
    private int getBoughtShares() {
        int result = 0;
        for(Transaction t:transactions) {
            // only buy operations (type 0) are counted
            if(t.getType()==0) {
                result += t.getShares();
            }
        }
        return result;
    }

    /**
     * Reads the dividend dialog and inserts a type 1 operation for this symbol. Price and fees
     * accept a comma as the decimal separator, and a euro sign is removed, so "0,25 €" becomes
     * 0.25. An empty required field, a bad number or a bad date only shows a message; nothing is
     * written in those cases.
     */
    private void saveDividend(View v, DialogInterface dialog, int which) {
        EditText editTextPricePerAction = (EditText) v.findViewById(R.id.precio_dialog);
        EditText editTextShares = (EditText) v.findViewById(R.id.editTextShares);
        EditText editTextDate = (EditText) v.findViewById(R.id.fecha_dialog);
        EditText editTextFees = (EditText) v.findViewById(R.id.editTextFees);

        // onCreate normally sets the DAO; this check lets the handler still insert if it is unset.
        if (operationDao == null) {
            operationDao = new PortfolioOperationDao(this);
            operationDao.open();
        }

        // Only price and shares are required. An empty fees field counts as 0, and the date is
        // checked separately by parseDate.
        if(!editTextPricePerAction.getText().toString().equals("") && !editTextShares.getText().toString().equals("")) {
            // we have a valid input, proceed
            try {
                double pricePerAction = Double.valueOf(editTextPricePerAction.getText().toString().replace(",",".").replace("€","").trim());
                // Shares must be a whole number with no comma handling; "10.5" throws
                // NumberFormatException and is reported as an invalid value.
                int shares= Integer.valueOf(editTextShares.getText().toString().replace("€","").trim());
                double fees = 0;
                if(editTextFees != null && !editTextFees.getText().toString().equals("")) {
                    fees = Double.valueOf(editTextFees.getText().toString().replace(",",".").replace("€",""));
                }
                Date date = AppUtils.parseDate(editTextDate.getText().toString());
                // The portfolio id is read again through getCurrentPortfolio, the same source
                // onCreate used for transactionRepository.
                PortfolioEntry entry = new PortfolioEntry(AppUtils.getCurrentPortfolio(this), symbol,
                        this.stockName, date, "MC", pricePerAction, shares, fees);
                // type 1 is a dividend
                operationDao.insertWithType(entry, 1);
                Log.d("portfolio", entry.toString());
                refreshView();
                // show message
                final Snackbar snackbar = Snackbar.make(rootLayout, "Dividendo añadido correctamente.", Snackbar.LENGTH_LONG);
                // log dividend event

                AppUtils.logEventWithParam(this, "stock_dividend", "stock_name", this.stockName);

                // show snackbar
                SnackbarStyler.styleSnackbar(this, snackbar).show();

            } catch(java.lang.NumberFormatException nfe) {
                // show error message
                nfe.printStackTrace();
                final Snackbar snackbar = Snackbar.make(rootLayout, "Introduce un valor numérico válido.", Snackbar.LENGTH_LONG);
                // show snackbar
                SnackbarStyler.styleSnackbar(this, snackbar).show();

            }
            catch(ParseException pe) {
                // show error message
                pe.printStackTrace();
                Snackbar snackbar =  Snackbar.make(rootLayout, "Formato de fecha incorrecto.", Snackbar.LENGTH_LONG);
                SnackbarStyler.styleSnackbar(this, snackbar).show();
            }
        }
        else {
            // show error message
            Snackbar snackbar =  Snackbar.make(rootLayout, "Rellena todos los campos.", Snackbar.LENGTH_LONG);
            SnackbarStyler.styleSnackbar(this, snackbar).show();
        }
    }

    /**
     * Refreshes the portfolio and copies the operations whose symbol equals this one, in the order
     * getOperations returns them. symbol must be non-null, since equals is called on it.
     */
    private void reloadTransactions() {
        transactions.clear();
        transactionRepository.refresh();
        ArrayList<Transaction> operations = transactionRepository.getOperations();
        for(Transaction op:operations) {
            if(symbol.equals(op.getSymbol())) {
                transactions.add(op);
            }
        }
    }

    /**
     * Reverses the reloaded list before notifying the adapter, so the screen shows the stored
     * order reversed. It then fetches the holding again so the sale check and the dividend prefill
     * see the new quantity.
     */
    private void refreshView() {
        reloadTransactions();
        // reverse the stored order
        Collections.reverse(transactions);
        // The adapter holds this same list object, so only a notification is needed after the list
        // changes.
        transactionAdapter.notifyDataSetChanged();
        stockHolding = transactionRepository.getItem(symbol);
    }

    /**
     * Opens the add-stock dialog for a buy or, when isSale is true, a sale; Aceptar inserts an
     * operation of type 0 or 2. A sale is refused before the dialog opens when the list holds no
     * buys. The quantity check against the holding happens only after the user confirms.
     */
    private void showBuyOrSellDialog(boolean isSale) {
        if(isSale) {
            // This counts buys only, so a fully sold stock still passes. The later check against
            // stockHolding.quantity is what limits the size of a sale.
            if (getBoughtShares() == 0)  {
                final Snackbar snackbar = Snackbar.make(rootLayout, "Error: No dispones de acciones.", Snackbar.LENGTH_LONG);
                SnackbarStyler.styleSnackbar(this, snackbar).show();
                return;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.PortfolioDialog);
        LayoutInflater inflater = getLayoutInflater();
        // Inflated without a parent because the AlertDialog supplies the container. The view is
        // final so the button handler can find its fields when pressed.
        final View v = inflater.inflate(R.layout.dialog_add_stock, null);

        String title = isSale ? "Venta " : "Compra ";
        // type 2 is a sale, type 0 a buy
        final int transactionType = isSale ? 2 : 0;
        // get references
        EditText editTextCalendar = (EditText) v.findViewById(R.id.fecha_dialog);
        // set up date field
        final Date today = new Date();
        // Prefilled with today's date. DateFieldClickListener's calendar also starts at the
        // current time, so the picker opens on the same day.
        editTextCalendar.setText(AppUtils.formatDate(today));
        editTextCalendar.setOnClickListener(new DateFieldClickListener(TransactionsActivity.this, editTextCalendar));

        // The ".MC" suffix is removed from the title, so "X.MC" shows as "Compra X".
        builder.setView(v)
        .setTitle(title + this.symbol.replace(".MC", ""))
        .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
        // Runs when Aceptar is pressed. An AlertDialog button closes the dialog after its handler,
        // so error messages appear on the activity and the typed values are gone.
        public void onClick(DialogInterface dialog, int which) {
        final EditText editTextPricePerAction = (EditText) v.findViewById(R.id.precio_dialog);
        final EditText editTextShares = (EditText) v.findViewById(R.id.editTextShares);
        EditText editTextFees = (EditText) v.findViewById(R.id.editTextFees);
        if (operationDao == null) {
            operationDao = new PortfolioOperationDao(TransactionsActivity.this);
            operationDao.open();
        }

        if (!editTextPricePerAction.getText().toString().equals("") && !editTextShares.getText().toString().equals("")) {
            // we have a valid input, proceed
            try {
                double pricePerAction = Double.valueOf(editTextPricePerAction.getText().toString().replace(",", ".").replace("€", "").trim());
                int shares = Integer.valueOf(editTextShares.getText().toString().replace("€", "").trim());
                // The sale size is checked against the holding from the last refreshView, not
                // against getBoughtShares.
                if(isSale && shares > stockHolding.quantity) {
                    final Snackbar snackbar = Snackbar.make(rootLayout, "Error: No hay suficientes acciones.", Snackbar.LENGTH_LONG);
                    SnackbarStyler.styleSnackbar(TransactionsActivity.this, snackbar).show();
                    return;
                }
                double fees = 0;
                if(editTextFees != null && !editTextFees.getText().toString().equals("")) {
                    fees = Double.parseDouble(editTextFees.getText().toString().replace(",", ".").replace("€",""));
                }
                // Starts as the day the dialog opened. If the field cannot be parsed, a message is
                // shown but the entry is still saved with this date.
                Date date = today;

                try {
                    date = AppUtils.parseDate(editTextCalendar.getText().toString());
                }
                catch(Exception e) {
                    e.printStackTrace();
                    // show error message
                    Snackbar snackbar =  Snackbar.make(rootLayout, "Error: Formato de fecha incorrecto.", Snackbar.LENGTH_LONG);
                    SnackbarStyler.styleSnackbar(TransactionsActivity.this, snackbar).show();

                }

                PortfolioEntry entry = new PortfolioEntry(AppUtils.getCurrentPortfolio(TransactionsActivity.this),
                        symbol, stockName, date, "MC", pricePerAction, shares, fees);
                operationDao.insertWithType(entry, transactionType);
                Log.d("portfolio", entry.toString());
                // Refreshing after the insert makes the list, getBoughtShares and stockHolding
                // include the new row.
                refreshView();

                // show message
                Snackbar snackbar =  Snackbar.make(rootLayout, title + " añadida correctamente.",
                Snackbar.LENGTH_LONG);

                // log buy or sell event
                AppUtils.logEventWithParam(TransactionsActivity.this, isSale ? "stock_sell" : "stock_buy", "stock_name", stockName);
                // show snackbar
                SnackbarStyler.styleSnackbar(TransactionsActivity.this, snackbar).show();

            } catch (java.lang.NumberFormatException nfe) {
                // show error message
                nfe.printStackTrace();
                Snackbar snackbar = Snackbar.make(rootLayout, "Error: Introduce un valor numérico válido.", Snackbar.LENGTH_LONG);
                // show snackbar
                SnackbarStyler.styleSnackbar(TransactionsActivity.this, snackbar).show();
            }
        } else {
            // show error message
            Snackbar snackbar = Snackbar.make(rootLayout, "Error: Rellena todos los campos.", Snackbar.LENGTH_LONG);
            SnackbarStyler.styleSnackbar(TransactionsActivity.this, snackbar).show();
        }
    }
    })
        .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
        }
    }).show();
    }


    /**
     * Opens the dividend dialog only when the list holds buys. It prefills shares with the
     * holding's quantity, or 0 when no holding was found, and the date with the activity's
     * creation-time calendar. Saving goes through saveDividend.
     */
    private void showDividendDialog() {
        if (getBoughtShares() == 0)  {
            final Snackbar snackbar = Snackbar.make(rootLayout, "Error: No dispones de acciones.", Snackbar.LENGTH_LONG);
            SnackbarStyler.styleSnackbar(this, snackbar).show();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.PortfolioDialog);
        LayoutInflater inflater = getLayoutInflater();
        final View v = inflater.inflate(R.layout.dialog_add_dividend, null);

        // get references
        EditText editTextCalendar = (EditText) v.findViewById(R.id.fecha_dialog);
        EditText editTextShares = (EditText) v.findViewById(R.id.editTextShares);
        EditText editTextPricePerAction = (EditText) v.findViewById(R.id.precio_dialog);
        EditText editTextFees = (EditText) v.findViewById(R.id.editTextFees);

        editTextPricePerAction.requestFocus();
        editTextShares.setText(String.valueOf(stockHolding!=null ? stockHolding.quantity : 0));
        editTextCalendar.setText(dateFormat.format(calendar.getTime()));
        // set up calendar
        editTextCalendar.setOnClickListener(new View.OnClickListener() {
            // This listener keeps its own calendar, separate from the activity's field, so dates
            // picked here do not change the date prefilled in later dividend dialogs. It starts at
            // the current time, not at the field's text.
            final Calendar calendar = Calendar.getInstance();

            // Stores the picked year, month and day in this listener's calendar and writes them to
            // the field as day/month/year, the same steps as DateFieldDateSetListener.
            private void applyDate(final EditText editTextCalendar, DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                editTextCalendar.setText(sdf.format(calendar.getTime()));
            }

            @Override
            public void onClick(View view) {
                // Opens on the last date picked in this dialog, or on today for the first tap.
                DatePickerDialog dialog = new DatePickerDialog(TransactionsActivity.this,
                new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        { applyDate(editTextCalendar, view, year, monthOfYear, dayOfMonth); }
        }, calendar.get(Calendar.YEAR),
        calendar.get(Calendar.MONTH),
        calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
        }
        });

        builder.setView(v)
            .setTitle("Dividendo " + this.symbol.replace(".MC", ""))
            .setPositiveButton("Aceptar", (dialog, which) -> saveDividend(v, dialog, which))
            .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            }).show();
    }

    /**
     * Opens an edit dialog for a tapped row. The type chooses the title and, for dividends,
     * relabels the price hint; any other type returns without a dialog. Aceptar updates the row
     * both in the database and in the Transaction object, and Eliminar deletes it through
     * deleteTransaction.
     */
    @Override
    public void onTransactionClick(Transaction transaction) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.PortfolioDialog);
        LayoutInflater inflater = getLayoutInflater();
        final View v = inflater.inflate(R.layout.dialog_transaction, null);
        String transactionTitle = "";
        // type 0 is a buy
        if(transaction.getType()==0) {
            transactionTitle = "Compra " + transaction.getSymbol().replace(".MC", "");
        }
        // type 1 is a dividend
        else if(transaction.getType()==1) {
            transactionTitle = "Dividendo " + transaction.getSymbol().replace(".MC", "");
            // Only dividend rows relabel the price field, as the amount per share.
            TextInputLayout priceInputLayout = v.findViewById(R.id.textInputPrecio);
            priceInputLayout.setHint("Dividendo por acción");
        }
        // type 2 is a sale
        else if(transaction.getType()==2) {
            transactionTitle = "Venta " + transaction.getSymbol().replace(".MC", "");
        }
        else {
            // non valid transaction type
            return;
        }

        EditText editTextCalendar = (EditText) v.findViewById(R.id.fecha_dialog);
        // set up calendar
        editTextCalendar.setText(AppUtils.formatDate(transaction.getDate()));

        // StockDateClickListener parses this field on each tap and falls back to the transaction's
        // date if parsing fails.
        editTextCalendar.setOnClickListener(new StockDateClickListener(TransactionsActivity.this, editTextCalendar, transaction));

        // The dialog is built with create and shown only after the fields below are filled with
        // the transaction's values.
        Dialog dialog = builder.setView(v)
        .setTitle(transactionTitle)
        .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
    public void onClick(DialogInterface dialog, int which) {
        // get references
        EditText editTextPricePerAction = (EditText) v.findViewById(R.id.precio_dialog);
        EditText editTextShares = (EditText) v.findViewById(R.id.editTextShares);
        EditText editTextFees = (EditText) v.findViewById(R.id.editTextFees);

        if (operationDao == null) {
            operationDao = new PortfolioOperationDao(TransactionsActivity.this);
            operationDao.open();
        }

        if(!editTextPricePerAction.getText().toString().equals("") && !editTextShares.getText().toString().equals("")) {
            // we have a valid input, proceed
            try {
                double pricePerAction = Double.valueOf(editTextPricePerAction.getText().toString().replace(",",".").replace("€","").trim());
                int shares= Integer.valueOf(editTextShares.getText().toString().replace("€","").trim());
                Double fees = 0.0;
                if(editTextFees != null && !editTextFees.getText().toString().equals("")) {
                    fees = Double.valueOf(editTextFees.getText().toString().replace(",",".").replace("€",""));
                }
                // Falls back to the stored date, so an unparsable field shows a message while the
                // other edits are still saved with the old date.
                Date date = transaction.getDate();
                try {
                    date = AppUtils.parseDate(editTextCalendar.getText().toString());
                }
                catch(Exception e) {
                    e.printStackTrace();
                    // show error message
                    Snackbar snackbar =  Snackbar.make(rootLayout, "Formato de fecha incorrecto.", Snackbar.LENGTH_LONG);
                    SnackbarStyler.styleSnackbar(TransactionsActivity.this, snackbar).show();
                }
                // update transaction
                operationDao.updateDetails(transaction.getId(), shares, pricePerAction, fees, AppUtils.formatDate(date));
                Log.d("portfolio","stock updated with values:" + shares + " " + pricePerAction + " " + fees);
                // The tapped object is updated to match the database; refreshView below then
                // rebuilds the list from the portfolio.
                transaction.setPrice(pricePerAction);
                transaction.setShares(shares);
                transaction.setFees(fees);
                transaction.setDate(date);
                refreshView();
                // show message
                final Snackbar snackbar = Snackbar.make(rootLayout, "Operación modificada correctamente.", Snackbar.LENGTH_LONG);
                // show snackbar
                SnackbarStyler.styleSnackbar(TransactionsActivity.this, snackbar).show();
            } catch(java.lang.NumberFormatException nfe) {
                // show error message
                nfe.printStackTrace();
                final Snackbar snackbar = Snackbar.make(rootLayout, "Introduce un valor numérico válido.", Snackbar.LENGTH_LONG);
                // show snackbar
                SnackbarStyler.styleSnackbar(TransactionsActivity.this, snackbar).show();
            }
        }
        else {
            // show error message
            final Snackbar snackbar = Snackbar.make(rootLayout, "Rellena todos los campos.", Snackbar.LENGTH_LONG);
            SnackbarStyler.styleSnackbar(TransactionsActivity.this, snackbar).show();
        }
    }
}).setNeutralButton("Eliminar", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
                // If this leaves no buys, every other row of this symbol is deleted as well; see
                // deleteTransaction.
                deleteTransaction(transaction.getId());
                // show message
                final Snackbar snackbar = Snackbar.make(rootLayout, "Operación eliminada correctamente.", Snackbar.LENGTH_LONG);
                // show snackbar
                SnackbarStyler.styleSnackbar(TransactionsActivity.this, snackbar).show();
                }
        }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
            dialog.dismiss();

        }
    }).create();


        EditText editTextPricePerAction = (EditText) v.findViewById(R.id.precio_dialog);
        EditText editTextShares = (EditText) v.findViewById(R.id.editTextShares);
        EditText editTextFees = (EditText) v.findViewById(R.id.editTextFees);

        // fill in the current values
        editTextPricePerAction.setText(String.valueOf(transaction.getPrice()));
        editTextShares.setText(String.valueOf(transaction.getShares()));
        editTextFees.setText(String.valueOf(transaction.getFees()));

        dialog.show();
        }


        /**
         * Locks the orientation before super.onCreate, then sets up the list, the repository, the
         * intent extras and the toolbar. The DAO is opened and the adapter is given the shared
         * list before refreshView fills it. symbol is set before refreshView, which filters on it.
         */
        @Override
    protected void onCreate(Bundle savedInstanceState) {
        // check if orientation change is allowed in preferences
        boolean isRotationAllowed = AppUtils.getBooleanPref(this, "pref_rotation_enabled", false);
        // Rotation is off unless the preference enables it, and the default is false, so it is
        // also off when the preference was never set.
        if(!isRotationAllowed) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_transactions);

        // init rootLayout
        rootLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        RecyclerViewEmptySupport rvTransactions = (RecyclerViewEmptySupport) findViewById(R.id.rv_transactions);
        rvTransactions.setLayoutManager(new LinearLayoutManager(this));
        rvTransactions.setEmptyView(findViewById(R.id.empty_view));
        // log screen view
        AppUtils.logScreen(this, "TransactionActivity");
        // init repository
        long portfolioId = AppUtils.getCurrentPortfolio(this);
        transactionRepository = new Portfolio(this, portfolioId);
        // read the stock passed in the intent
        Bundle extras = getIntent().getExtras();
        // getExtras is used directly, so the activity must be started with extras; "symbol" picks
        // the rows, and "name" becomes the toolbar title and the logged stock name.
        symbol = extras.getString("symbol");
        stockName = extras.getString("name");

        Toolbar toolbar = findViewById(R.id.appBar);
        if(toolbar!=null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(this.stockName);
        }
        operationDao = new PortfolioOperationDao(this);
        operationDao.open();
        // The adapter gets the same list object that refreshView refills, and this activity as its
        // listener, so taps on rows reach onTransactionClick.
        transactionAdapter = new TransactionsAdapter(this, transactions, true, this);
        rvTransactions.setAdapter(transactionAdapter);
        refreshView();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuIds.menu_stock_transactions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Closes the DAO whether it was opened in onCreate or by a dialog handler.
        if (operationDao != null) {
            operationDao.close();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity, and the buy, sell and dividend items open their dialogs. Any
        // other item returns false, so it is not handled here.
        int id = item.getItemId();

        if (id == android.R.id.home){
            finish();
            return true;
        }

        if (id == R.id.action_buy) {
            showBuyOrSellDialog(false);
            return true;
        }
        if (id == R.id.action_sell) {
            showBuyOrSellDialog(true);
            return true;
        }
        if (id == R.id.action_dividend) {
            showDividendDialog();
            return true;
        }

        return false;
    }

}
