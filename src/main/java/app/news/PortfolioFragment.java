/*
 * Shows the holdings and summary figures of one selected portfolio, and lets the user switch
 * portfolio, add a stock purchase, or open the chart, transactions and info screens. onCreateView
 * takes the portfolio id from a saved preference, falling back to the first stored portfolio, and
 * builds the summary model and list. onStart rechecks that id, reopens the picker after the
 * editor, and starts a quote load. Loads, purchases and switches all end in refreshViews, which
 * recomputes the model, keeps positive-quantity holdings and rewrites the summary. The portfolio
 * DAO is opened lazily and closed in onDetach.
 */
package app.news;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.dranevo.labolsa.App;
import com.dranevo.labolsa.R;
import com.dranevo.labolsa.activities.MainActivity;
import com.dranevo.labolsa.activities.PortfolioChartActivity;
import com.dranevo.labolsa.activities.PortfolioInfoActivity;
import com.dranevo.labolsa.activities.PortfoliosEditorActivity;
import com.dranevo.labolsa.activities.TransactionsFilterActivity;
import com.dranevo.labolsa.classes.RecyclerViewEmptySupport;

import app.adapters.HoldingsAdapter;
import callbacks.DataCallback;
import app.dao.PortfolioDao;
import app.dao.PortfolioOperationDao;
import fetch.IbexRepository;
import alarms.Portfolio;
import alarms.PortfolioEntry;
import app.portfolio2.StockHolding;
import app.resources.ColorIds;
import app.resources.MenuIds;
import app.resources.StringIds;
import app.portfolio.AppUtils;
import app.portfolio.SnackbarStyler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PortfolioFragment extends Fragment {

    /**
     * Holdings with a positive quantity only. The adapter is built on this list, so it is always
     * cleared and refilled in place, never replaced.
     */
    private final ArrayList visibleHoldings = new ArrayList();

    /**
     * Opened on first use by onCreateView, onStart or the picker, whichever runs first, and closed
     * in onDetach.
     */
    private PortfolioDao portfolioManager;

    /**
     * Reloaded from the DAO each time the picker opens or the fragment starts. The picker's
     * confirm handler indexes into it, so it must match the names shown in the dialog.
     */
    private ArrayList portfolios;
    /**
     * Position in portfolios of the current portfolio. Recomputed from portfolioId before the
     * picker is shown.
     */
    private int selectedIndex = 0;
    /**
     * Id of the portfolio being shown. Saved under "pref_key_current_portfolio" when the user
     * picks one, and read back from there in onCreateView.
     */
    private int portfolioId = 1;

    private TextView portfolioNameView, investedView, dayChangeView, totalChangeView, totalValueView;

    private SwipeRefreshLayout refreshLayout;
    private HoldingsAdapter holdingsAdapter;
    private LinearLayout emptyView;
    private ProgressBar loadingBar;
    private CoordinatorLayout coordinatorLayout;

    private ArrayList latestQuotes = new ArrayList();
    /**
     * Summary model for portfolioId. It is rebuilt whenever the id changes, and refreshViews and
     * updateSummary read it, so it must be set before either runs.
     */
    private app.portfolio2.Portfolio portfolioStats;

    /**
     * Set when the picker's "Gestionar" button opens the editor. onStart then reopens the picker
     * and clears it.
     */
    private boolean returningFromEditor = false;

    private FloatingActionButton addButton;

    public PortfolioFragment() {
        portfolios = new ArrayList();
    }


    /**
     * Requests fresh quotes. Success or failure both hide the loading bar and stop the swipe
     * spinner. Only success redraws the holdings.
     */
    private void loadPortfolio() {
        Log.d("update", "portfolio update");

        IbexRepository.getInstance().loadMc(this, new DataCallback() {
            @Override
            public void onSuccess(ArrayList quotes) {
                loadingBar.setVisibility(View.GONE);
                // Clearing before addAll replaces the cached quotes instead of adding the new ones
                // after the old.
                latestQuotes.clear();
                latestQuotes.addAll(quotes);
                refreshViews();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Exception e) {
                loadingBar.setVisibility(View.GONE);
                e.printStackTrace();
                refreshLayout.setRefreshing(false);

                Snackbar snackbar = Snackbar
                        .make(coordinatorLayout, "Error de conexión.", Snackbar.LENGTH_LONG)
                        .setActionTextColor(ContextCompat.getColor(getActivity(), ColorIds.snackbarAction))
                        .setAction(
                                "Reintentar",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The loading bar is brought back for the retry only when
                                        // no holdings are on screen; otherwise the existing list
                                        // stays visible while reloading.
                                        if (visibleHoldings.size() == 0) {
                                            loadingBar.setVisibility(View.VISIBLE);
                                        }

                                        loadPortfolio();
                                    }
                                }
                        );

                // With nothing shown, the error and its retry action stay up until dismissed
                // instead of timing out.
                if (visibleHoldings.size() == 0) {
                    snackbar.setDuration(Snackbar.LENGTH_INDEFINITE);
                }

                SnackbarStyler.styleSnackbar(getActivity(), snackbar).show();
            }
        } );

    }

    /**
     * Lists every stored portfolio in a single-choice dialog with the current one checked.
     * Confirming switches the shown portfolio; "Gestionar" opens the editor.
     */
    private void showPortfolioPicker() {
        if (portfolioManager == null) {
            portfolioManager =  new PortfolioDao(getActivity());
            portfolioManager.open();
        }

        // Build the list of available portfolios
        portfolios = portfolioManager.findAll();
        List<CharSequence> portfolioStrings = new ArrayList<>();

        // Finds the index of the current id so the dialog opens with it checked. If the id is
        // missing, selectedIndex keeps its previous value.
        for (int i=0; i<portfolios.size(); i++) {
            Portfolio portfolio = (Portfolio)portfolios.get(i);
            portfolioStrings.add(portfolio.getName());
            if (portfolio.getId() == portfolioId) {
                selectedIndex = i;
            }
        }

        CharSequence[] portfolioNames = portfolioStrings.toArray(new CharSequence[portfolioStrings.size()]);

        // Build the dialog and specify which option is initially selected
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);

        builder.setSingleChoiceItems(portfolioNames, selectedIndex, new DialogInterface.OnClickListener() {
            // Left empty on purpose: tapping a row only moves the check mark, and the choice is
            // read in the positive button handler.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The selection is only read when the dialog is confirmed
            }
        })
                .setPositiveButton(StringIds.accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Changes the portfolio shown
                        selectedIndex = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                        // The checked position maps back to a portfolio through the same list that
                        // built the names. For example, position 1 gives the id of
                        // portfolios.get(1).
                        portfolioId = (int)((Portfolio)portfolios.get(selectedIndex)).getId();

                        // Persisting the id makes the next onCreateView reopen this portfolio.
                        AppUtils.setIntPref(getActivity(), "pref_key_current_portfolio", portfolioId);

                        dialog.dismiss();

                        // A new model is built for the new id before refreshViews, which otherwise
                        // would recompute the old portfolio.
                        portfolioStats = new app.portfolio2.Portfolio(getActivity(), portfolioId);
                        refreshViews();
                        portfolioNameView.setText(((Portfolio) portfolios.get(selectedIndex)).getName());
                    }
                })
                .setTitle("Carteras")
                .setNegativeButton("Gestionar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent portEditor = new Intent(getActivity(), PortfoliosEditorActivity.class);
                        getActivity().startActivity(portEditor);
                        // Marks the return so onStart reopens this picker, whose list then
                        // reflects any edits.
                        returningFromEditor = true;
                    }
                }).show();
    }

    /**
     * dayChangeView shows totalGain and returnPct, while totalChangeView shows dividends and
     * their percent of cost. Each is coloured by the sign of its amount, with zero shown as neutral.
     */
    private void updateSummary() {
        // Whole numbers for the amounts, up to two decimals for percentages, fixed two decimals
        // for value and cost.
        DecimalFormat intUsFormatter = new DecimalFormat(App.formatInteger);
        DecimalFormat dec2UsFormatter = new DecimalFormat(App.formatPlainMax2Decimals);
        DecimalFormat dec2SFormatter = new DecimalFormat(App.formatFixed2Decimals);

        // Tests all items of the model, including fully sold ones, so a portfolio with only closed
        // positions still shows its figures.
        if (portfolioStats.getItems().size() > 0) {
            totalValueView.setText(dec2SFormatter.format(portfolioStats.marketValue) + "€");
            investedView.setText(dec2SFormatter.format(portfolioStats.holdingCost) + "€");
            dayChangeView.setText(intUsFormatter.format(portfolioStats.totalGain) + "€"
                    + " (" + dec2UsFormatter.format(portfolioStats.returnPct) + "%)");
            totalChangeView.setText(intUsFormatter.format(portfolioStats.dividends) + "€"
                    + " (" + dec2UsFormatter.format(portfolioStats.getReport().getReturns().currentDividendsPct) + "%)");

            if (portfolioStats.totalGain < 0) {
                dayChangeView.setTextColor(ContextCompat.getColor(getActivity(), ColorIds.negative));
            } else if (portfolioStats.totalGain == 0) {
                dayChangeView.setTextColor(ContextCompat.getColor(getActivity(), ColorIds.neutral));
            } else {
                dayChangeView.setTextColor(ContextCompat.getColor(getActivity(), ColorIds.positive));
            }

            if (portfolioStats.dividends < 0) {
                totalChangeView.setTextColor(ContextCompat.getColor(getActivity(), ColorIds.negative));
            } else if (portfolioStats.dividends == 0) {
                totalChangeView.setTextColor(ContextCompat.getColor(getActivity(), ColorIds.neutral));
            } else {
                totalChangeView.setTextColor(ContextCompat.getColor(getActivity(), ColorIds.positive));
            }
        } else {
            // With no items the four fields show literal zeros in a fixed light grey instead of
            // the sign colours.
            totalValueView.setText("0,00€");
            investedView.setText("0,00€");
            dayChangeView.setText("0,00€");
            totalChangeView.setText("0,00€");

            dayChangeView.setTextColor(Color.parseColor("#DDDDDD"));
            totalChangeView.setTextColor(Color.parseColor("#DDDDDD"));
        }
    }

    /**
     * Builds the add-purchase form: market and stock spinners, a date field with a picker, and
     * price, quantity and fee inputs. Accept validates the input, stores a PortfolioEntry and
     * refreshes the list.
     */
    private void showAddPurchaseDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        // Get the layout inflater
        final LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        final View view = inflater.inflate(R.layout.add_purchase_dialog, null);

        // Load stock's list
        AppCompatSpinner stockPicker = (AppCompatSpinner)view.findViewById(R.id.stockSpinner);
        // Starts with getStockNames(false), matching the market spinner's initial position 0
        // ("IBEX35").
        final ArrayAdapter<String> adaptador = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, App.getInstance().getStockNames(false));
        adaptador.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stockPicker.setAdapter(adaptador);

        // Update pickable stocks according selected market
        AppCompatSpinner marketPicker = view.findViewById(R.id.marketSpinner);
        final ArrayAdapter<String> adaptadorSpinner = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, new String[]{"IBEX35", "Mercado Continuo"});
        adaptadorSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        marketPicker.setAdapter(adaptadorSpinner);
        marketPicker.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                adaptador.clear();
                // Position 0 requests the list for false and any other position the list for true.
                // For example, choosing "Mercado Continuo" (position 1) passes true.
                adaptador.addAll(App.getInstance().getStockNames(position != 0));
                adaptador.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {

            }
        });

        // Date picker
        final EditText dateText = (EditText) view.findViewById(R.id.dateInput);

        // The same instant seeds the field text, the picker's fallback and the purchase date used
        // when the typed date can't be parsed.
        final Date today = new Date();

        dateText.setText(AppUtils.formatDate(today));
        dateText.setOnClickListener(new DatePickerClickListener(this, dateText, today));

        builder.setView(view)
                .setTitle("Añadir compra")
                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final EditText priceText = (EditText) view.findViewById(R.id.priceInput);
                        final EditText amountText = (EditText) view.findViewById(R.id.amountInput);
                        final EditText feesText = (EditText) view.findViewById(R.id.feesInput);

                        // Parse selected stock
                        Spinner stockPicker = (Spinner)(view.findViewById(R.id.stockSpinner));
                        String stockString = stockPicker.getSelectedItem().toString();
                        // Stock entries are expected as "name - symbol": stockParts[0] becomes the
                        // name and stockParts[1] the symbol.
                        String[] stockParts = stockString.split(" - ");

                        Double price, fees;
                        int amount;

                        // Price and quantity are required. Fees are optional and default to 0.
                        if (priceText != null && amountText != null
                                && !priceText.getText().toString().equals("")
                                && !amountText.getText().toString().equals("")) {
                            try {
                                // Accepts a decimal comma and a euro sign. For example, "12,5 €"
                                // becomes "12.5 €", then "12.5 ", then 12.5.
                                price = Double.valueOf(priceText.getText().toString().replace(",", ".").replace("€", "").trim());
                                // Quantity must be a whole number. "10,5" throws
                                // NumberFormatException, and the catch below shows the numeric
                                // error message.
                                amount = Integer.valueOf(amountText.getText().toString().replace("€", "").trim());

                                fees = feesText != null && !feesText.getText().toString().equals("")
                                        ? Double.valueOf(feesText.getText().toString().replace(",", ".")) : 0.0d;

                                Date datePurchased = today;

                                try {
                                    // If the date text can't be parsed, a snackbar reports it, but
                                    // the purchase is still saved with today's date.
                                    datePurchased = AppUtils.parseDate(dateText.getText().toString());
                                } catch (Exception e) {
                                    e.printStackTrace();

                                    Snackbar snackbar = Snackbar
                                            .make(coordinatorLayout, "Formato de fecha incorrecto.", Snackbar.LENGTH_SHORT);
                                    SnackbarStyler.styleSnackbar(getActivity(), snackbar).show();
                                }


                                // The symbol gets a ".MC" suffix and the market is fixed to "MC".
                                // For example, "Foo - ABC" is stored as name "Foo", symbol
                                // "ABC.MC".
                                PortfolioEntry purchase = new PortfolioEntry(portfolioId, stockParts[1] + ".MC", stockParts[0], datePurchased, "MC", price, amount, fees);

                                // This DAO is opened and closed around this one insert, separately
                                // from portfolioManager.
                                PortfolioOperationDao operationsDatasource = new PortfolioOperationDao(getActivity());
                                operationsDatasource.open();

                                operationsDatasource.insert(purchase);

                                operationsDatasource.close();

                                // Runs after the insert so the model recomputes with the new
                                // purchase and the holding appears.
                                refreshViews();

                                Snackbar snackbar = Snackbar
                                        .make(addButton, "Compra añadida correctamente.", Snackbar.LENGTH_SHORT);

                                // Logs an analytics event keyed by the stock name.
                                AppUtils.logEventWithParam(getActivity(), "stock_buy", "stock_name", stockParts[0]);

                                SnackbarStyler.styleSnackbar(getActivity(), snackbar).show();
                            } catch (NumberFormatException e) {
                                e.printStackTrace();

                                Snackbar snackbar = Snackbar
                                        .make(addButton, "Introduce un valor numérico válido.", Snackbar.LENGTH_SHORT);
                                SnackbarStyler.styleSnackbar(getActivity(), snackbar).show();
                            }
                        } else {
                            Snackbar snackbar = Snackbar
                                    .make(addButton, "Rellena todos los campos.", Snackbar.LENGTH_SHORT);
                            SnackbarStyler.styleSnackbar(getActivity(), snackbar).show();
                        }
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void updateIbexData() {
        Log.d("Portfolio", "updating ibex data because it didnt exist in gVars");
        IbexRepository.getInstance().fetchStocks(getActivity());
    }

    /**
     * Recomputes the model, refills visibleHoldings with holdings whose quantity is above zero,
     * toggles the empty view, notifies the adapter and rewrites the summary. portfolioStats and
     * all views must already exist.
     */
    public void refreshViews() {
        portfolioStats.refresh();

        // Remove stock if user sold all his shares
        visibleHoldings.clear();

        // A holding sold down to quantity 0 stays in the model but drops off the list.
        for (Object holding : portfolioStats.getItems()) {
            if (((StockHolding)holding).quantity > 0) {
                visibleHoldings.add(holding);
            }
        }

        // Show message if the user doesn't have any holding currently
        if (visibleHoldings.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // Called after the list is refilled so the adapter redraws from the updated contents.
        holdingsAdapter.notifyDataSetChanged();

        // Portfolio summary
        updateSummary();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(MenuIds.portfolio, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.portfolio_fragment, container, false);

        // Without this the fragment's menu items (chart, transactions, info) are never added to
        // the action bar.
        setHasOptionsMenu(true);

        AppUtils.logScreen(this.getActivity(), "PortfolioFragment");

        // Toolbar
        Toolbar toolbar = (Toolbar)rootView.findViewById(R.id.toolbar);
        AppCompatActivity parent = (AppCompatActivity) getActivity();

        // The toolbar is optional in the layout. Only when it exists does the host become the
        // action bar owner and get cast to MainActivity to sync its drawer toggle.
        if (toolbar != null) {
            parent.setSupportActionBar(toolbar);
            parent.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            parent.getSupportActionBar().setDisplayShowHomeEnabled(true);
            parent.getSupportActionBar().setDisplayShowTitleEnabled(false);

            ((MainActivity) parent).syncDrawerToggle();
        }

        loadingBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        portfolioNameView = (TextView) rootView.findViewById(R.id.portfolioName);
        coordinatorLayout = (CoordinatorLayout)rootView.findViewById(R.id.coordinator);

        // Views to populate fields
        LinearLayout portfolioPicker = (LinearLayout) rootView.findViewById(R.id.portfolioPicker);
        investedView = (TextView) rootView.findViewById(R.id.invested);
        dayChangeView = (TextView) rootView.findViewById(R.id.dayChange);
        totalChangeView = (TextView) rootView.findViewById(R.id.totalChange);
        totalValueView = (TextView) rootView.findViewById(R.id.totalValue);
        addButton = (FloatingActionButton) rootView.findViewById(R.id.addButton);

        // Portfolio picker
        if (portfolioManager == null) {
            portfolioManager =  new PortfolioDao(getActivity());
            portfolioManager.open();
        }
        portfolios = portfolioManager.findAll();

        // Falls back to id 1 when no portfolio has been saved yet.
        portfolioId = AppUtils.getIntPref(getActivity(), "pref_key_current_portfolio", 1);
        boolean portfolioFound = false;
        for (Object p : portfolios) {
            Portfolio portfolio = (Portfolio)p;

            if (portfolio.getId() == portfolioId) {
                portfolioNameView.setText(portfolio.getName());
                portfolioFound = true;
            }
        }
        // If the saved id matches no stored portfolio, the first one is shown instead. Unlike
        // onStart, this fallback is not written back to the preference.
        if (!portfolioFound) {
            portfolioId = (int)((Portfolio) portfolios.get(0)).getId();
            portfolioNameView.setText(((Portfolio) portfolios.get(0)).getName());
        }

        // Main holdings table
        portfolioStats = new app.portfolio2.Portfolio(getActivity(), portfolioId);

        RecyclerViewEmptySupport holdingsList = (RecyclerViewEmptySupport) rootView.findViewById(R.id.holdingsList);
        // Fixes to improve performance
        holdingsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        emptyView = (LinearLayout) rootView.findViewById(R.id.emptyView);
        holdingsList.setHasFixedSize(true);

        // The adapter receives visibleHoldings itself, which refreshViews later refills.
        holdingsAdapter = new HoldingsAdapter(getActivity(), visibleHoldings);
        holdingsList.setAdapter(holdingsAdapter);
        holdingsList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Check if recycler view is on top
                if (!recyclerView.canScrollVertically(-1)) {
                    addButton.show();
                }
            }
        });

        // Refresh layout
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefresh);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), ColorIds.refreshPrimary), ContextCompat.getColor(getActivity(), ColorIds.refreshSecondary));
        // A pull shows the spinner and reloads quotes. loadPortfolio's callbacks stop the spinner
        // on success or error.
        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refreshLayout.setRefreshing(true);
                        loadPortfolio();
                    }
                }
        );

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddPurchaseDialog();
            }
        });

        portfolioPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPortfolioPicker();
            }
        });

        return rootView;
    }

    @Override
    public void onDetach() {
        // Null when no DAO was ever opened, for example if the fragment detaches before creating
        // its view.
        if (portfolioManager != null) {
            portfolioManager.close();
        }

        super.onDetach();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Chart and info screens receive the portfolio id and its displayed name. The transactions
        // screen receives nothing.
        if (id == R.id.actionChart) {
            Intent chartIntent = new Intent(getActivity(), PortfolioChartActivity.class);
            chartIntent.putExtra("portfolio_id", portfolioId);
            chartIntent.putExtra("portfolio_name", portfolioNameView.getText().toString());
            getActivity().startActivity(chartIntent);

            return true;
        } else if (id == R.id.actionTransactions) {
            Intent txListIntent = new Intent(getActivity(), TransactionsFilterActivity.class);
            getActivity().startActivity(txListIntent);

            return true;
        } else if (id == R.id.actionInfo) {
            Intent infoIntent = new Intent(getActivity(), PortfolioInfoActivity.class);
            infoIntent.putExtra("portfolio_id", portfolioId);
            infoIntent.putExtra("portfolio_name", portfolioNameView.getText().toString());
            getActivity().startActivity(infoIntent);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        // Runs on every return to the screen, so it revalidates the current portfolio against the
        // stored list, which the editor may have changed.
        super.onStart();

        // Reopens the DAO when needed; the open DAO is closed only in onDetach.
        if (portfolioManager == null) {
            portfolioManager =  new PortfolioDao(getActivity());
            portfolioManager.open();
        }

        boolean portfolioFound = false;
        portfolios = portfolioManager.findAll();
        for (Object p : portfolios) {
            Portfolio portfolio = (Portfolio)p;

            if (portfolio.getId() == portfolioId) {
                portfolioNameView.setText(portfolio.getName());
                portfolioFound = true;
            }
        }
        // When the current portfolio no longer exists, the first one is selected, saved to the
        // preference and given a new model. When it still exists, the existing model is kept.
        if (!portfolioFound) {
            portfolioId = (int)((Portfolio) portfolios.get(0)).getId();
            portfolioNameView.setText(((Portfolio) portfolios.get(0)).getName());
            AppUtils.setIntPref(getActivity(), "pref_key_current_portfolio", portfolioId);
            portfolioStats = new app.portfolio2.Portfolio(getActivity(), portfolioId);
        }

        // Reopens the picker after returning from the editor. The flag is cleared so later starts
        // don't reopen it.
        if (returningFromEditor) {
            showPortfolioPicker();
            returningFromEditor = false;
        }

        // We carry out loading here, after other initialization duties
        if (App.getInstance().isExtendedLoaded()) {
            loadingBar.setVisibility(View.GONE);
            latestQuotes = App.getInstance().getExtendedStocks();
            refreshViews();
        }

        // Always starts a fresh quote load, even when cached data was just shown.
        loadPortfolio();

        // Requests the index stock data only when it hasn't been loaded yet.
        if (!App.getInstance().isIbexLoaded()) {
            updateIbexData();
        }
    }

}
