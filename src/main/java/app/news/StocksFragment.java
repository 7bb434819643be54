/*
 * Shows stock quotes for one of two markets, "ibex" or "mc", in a list that can be sorted,
 * searched, refreshed by pulling down and topped by an optional banner ad. onCreateView reads the
 * saved market and sort choice, lets fragment arguments override the sort, and fills the list at
 * once from the App cache when that cache is big enough. onStart and every refresh ask
 * IbexRepository to load the current market, and loadListener receives the result. On success the
 * listener refills the shared stocks list in place, sets the toolbar subtitle to the data time and
 * re-sorts. The sort and market dialogs save the choice as a preference before they re-sort or
 * reload.
 */
package app.news;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.dranevo.labolsa.App;
import com.dranevo.labolsa.R;
import com.dranevo.labolsa.activities.MainActivity;

import app.adapters.StocksAdapter;
import app.portfolio.AppUtils;
import app.portfolio.ListSorter;
import app.portfolio.SnackbarStyler;
import callbacks.DataCallback;
import com.dranevo.labolsa.decoration.DividerDecoration;
import feed.Stock;
import fetch.IbexRepository;
import com.dranevo.labolsa.data.QuoteData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

public class StocksFragment extends Fragment {

    /**
     * The RecyclerView that shows the rows; it is bound to the adapter at the end of onCreateView.
     */
    private RecyclerView recyclerView;
    private StocksAdapter adapter;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefresh;
    private BaseAdView adView;
    private SimpleDateFormat dateFormat;
    /**
     * Holds "ibex" or "mc". It comes from the "pref_key_default_market" preference or the "market"
     * argument, and the market dialog changes it.
     */
    private String market;
    private CoordinatorLayout coordinator;
    private Toolbar toolbar;
    /**
     * Index 0–5 in the order of the sort dialog's items: ascending, then descending for name,
     * difference and volume. It is saved as a string preference and used as the dialog's
     * preselected item.
     */
    private int sortOption = 0;
    /**
     * The list handed to the adapter's constructor. onSuccess refills this same instance in place
     * instead of replacing it.
     */
    private ArrayList<Stock> stocks = new ArrayList<>();
    /**
     * The sorted copy that search filters. It is rebuilt after every sort, so a search always runs
     * on the full list and not on an earlier search result.
     */
    private ArrayList<Stock> filtered = new ArrayList<>();
    private ListSorter.QuoteSort sortOrder = ListSorter.QuoteSort.ALPHABETICALLY;
    private boolean isReverseOrder = false;

    /**
     * Case-insensitive substring match on name or code. For example, query "san" keeps a stock
     * whose code is "SAN.MC". An empty query keeps every candidate, because contains("") is true.
     */
    private ArrayList<Stock> filterStocks(ArrayList<Stock> candidates, String query) {
        query = query.toLowerCase();
        ArrayList<Stock> returned = new ArrayList<>();
        for (Stock stock : candidates) {
            String stockName = stock.getName().toLowerCase();
            String stockCode = stock.getCode().toLowerCase();
            if (stockName.contains(query) || stockCode.contains(query)){
                returned.add(stock);
            }
        }
        return returned;
    }

    /**
     * The preference is parsed with Integer.parseInt, so a non-numeric value throws. A number
     * outside 0–5 sets sortOption but leaves sortOrder and isReverseOrder as they were.
     */
    private void loadSortPreference() {
        String sortOrderPref = AppUtils.getStringPref(
                getActivity(),
                "pref_key_stock_order",
                "0"
        );
        this.sortOption = Integer.parseInt(sortOrderPref);
        switch (this.sortOption) {
            case (0):
                this.sortOrder = ListSorter.QuoteSort.ALPHABETICALLY;
                this.isReverseOrder = false;
                break;
            case (1):
                this.sortOrder = ListSorter.QuoteSort.ALPHABETICALLY;
                this.isReverseOrder = true;
                break;
            case (2):
                this.sortOrder = ListSorter.QuoteSort.DIFFERENCE;
                this.isReverseOrder = false;
                break;
            case (3):
                this.sortOrder = ListSorter.QuoteSort.DIFFERENCE;
                this.isReverseOrder = true;
                break;
            case (4):
                this.sortOrder = ListSorter.QuoteSort.VOLUME;
                this.isReverseOrder = false;
                break;
            case (5):
                this.sortOrder = ListSorter.QuoteSort.VOLUME;
                this.isReverseOrder = true;
                break;
        }
    }

    /**
     * Any market other than "ibex" goes to loadMc. Both calls report to loadListener, so onSuccess
     * and onError handle either market.
     */
    private void refreshStocks() {
        if (this.market.equals("ibex")){
            IbexRepository.getInstance().load(this, loadListener);
        } else {
            IbexRepository.getInstance().loadMc(this, loadListener);
        }
    }

    /**
     * The choice list has no click listener of its own, so the selection is read from the dialog's
     * list view only when Accept is pressed. A position that matches no case, such as -1 when
     * nothing is checked, falls to the default of name ascending. updateList(true) re-sorts a copy
     * and scrolls to the top.
     */
    private void onSortSelected(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        int position = ((AlertDialog) dialogInterface).getListView().getCheckedItemPosition();
        switch (position) {
            case (0):
            default:
                this.sortOrder = ListSorter.QuoteSort.ALPHABETICALLY;
                this.isReverseOrder = false;
                break;
            case (1):
                this.sortOrder = ListSorter.QuoteSort.ALPHABETICALLY;
                this.isReverseOrder = true;
                break;
            case (2):
                this.sortOrder = ListSorter.QuoteSort.DIFFERENCE;
                this.isReverseOrder = false;
                break;
            case (3):
                this.sortOrder = ListSorter.QuoteSort.DIFFERENCE;
                this.isReverseOrder = true;
                break;
            case (4):
                this.sortOrder = ListSorter.QuoteSort.VOLUME;
                this.isReverseOrder = false;
                break;
            case (5):
                this.sortOrder = ListSorter.QuoteSort.VOLUME;
                this.isReverseOrder = true;
                break;
        }
        AppUtils.setStringPref(
                getActivity(),
                "pref_key_stock_order",
                String.valueOf(position)
        );
        this.sortOption = position;
        updateList(true);
    }

    private static void onSortCancelled(DialogInterface dialogInterface, int which) {
        Log.i("dialog", "Cancelar");
    }

    /**
     * Returns true so the menu click counts as handled. The current sortOption is preselected,
     * which is why every path that changes the sort also keeps sortOption in step.
     */
    private boolean showSortDialog(String[] textoItems, MenuItem item) {
        AlertDialog.Builder dialogo =
                new AlertDialog.Builder(requireActivity(), R.style.AppTheme2);
        dialogo.setSingleChoiceItems(textoItems, this.sortOption, null)
                .setPositiveButton(R.string.accept, this::onSortSelected)
                .setTitle("Ordenar")
                .setNegativeButton(R.string.cancel, StocksFragment::onSortCancelled).show();
        return true;
    }

    /**
     * Position 0 maps to "ibex" and 1 to "mc"; any other position keeps the current market. The
     * choice is saved as the default market, then the list reloads.
     */
    private void onMarketSelected(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        int position = ((AlertDialog) dialogInterface).getListView().getCheckedItemPosition();
        switch (position) {
            case (0):
                this.market = "ibex";
                break;
            case (1):
                this.market = "mc";
                break;
        }
        AppUtils.setStringPref(getActivity(), "pref_key_default_market", this.market);
        refreshStocks();
    }

    private static void onMarketCancelled(DialogInterface dialogInterface, int which) {
        Log.i("dialog", "Cancelar");
    }

    /**
     * With loadList true, a sorted copy goes to adapter.updateStocks, stocks keeps its load order
     * and the view scrolls to the top. With false, stocks is sorted in place and the adapter is
     * only told to refresh. Both branches rebuild filtered and turn on compact mode only for
     * volume sorting.
     */
    private void updateList(boolean loadList){
        if (loadList){
            ArrayList<Stock> stocksList = new ArrayList<>(stocks);
            ListSorter.sortBy(stocksList, this.sortOrder, this.isReverseOrder);
            filtered = new ArrayList<>(stocksList);
            adapter.compactMode = sortOrder == ListSorter.QuoteSort.VOLUME;
            adapter.updateStocks(stocksList);
            recyclerView.scrollToPosition(0);
        } else {
            ListSorter.sortBy(stocks, this.sortOrder, this.isReverseOrder);
            filtered = new ArrayList<>(stocks);
            adapter.compactMode = sortOrder == ListSorter.QuoteSort.VOLUME;
            adapter.refreshAll();
        }
    }

    private void showMarketDialog() {
        CharSequence[] items = new CharSequence[] {"IBEX35 ", "Mercado Continuo" };
        AlertDialog.Builder dialogo =
                new AlertDialog.Builder(requireActivity(), R.style.AppTheme2);
        dialogo.setTitle("Mercado");
        // Preselects "IBEX35 " for "ibex" and "Mercado Continuo" for any other market value.
        dialogo.setSingleChoiceItems(items, (this.market.equals("ibex") ? 0 : 1), null)
                .setPositiveButton(R.string.accept, this::onMarketSelected)
                .setTitle("Seleccione mercado")
                .setNegativeButton(R.string.cancel, StocksFragment::onMarketCancelled).show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_stocks, menu);
        MenuItem item = menu.findItem(R.id.sort_option);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint("Buscar...");
        // Filtering runs only when the query is submitted. onQueryTextChange returns false, so
        // typing alone leaves the list unchanged.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Searches filtered, the last sorted full list, and passes the matches to the
                // adapter's updateStocksWithoutRefresh.
                ArrayList<Stock> filteredList = filterStocks(filtered, s);
                adapter.updateStocksWithoutRefresh(filteredList);
                recyclerView.scrollToPosition(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        final String[] textoItems = {"Alfabéticamente Asc.", "Alfabéticamente Desc.",
                "Diferencia Asc.", "Diferencia Desc.",
                "Volumen Asc.", "Volumen Desc."};
        // The labels follow the same 0–5 order used by loadSortPreference and onSortSelected.
        item.setOnMenuItemClickListener(menuItem -> showSortDialog(textoItems, menuItem));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
        View root = inflater.inflate(R.layout.fragment_stocks, container, false);
        this.toolbar = root.findViewById(R.id.toolbar);
        AppCompatActivity appCompatActivity = ((AppCompatActivity) getActivity());
        // The toolbar is optional in the layout. When it is present it becomes the support action
        // bar, and the host, cast to MainActivity, syncs its drawer toggle.
        if (this.toolbar != null){
            appCompatActivity.setSupportActionBar(this.toolbar);
            appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            appCompatActivity.getSupportActionBar().setDisplayShowHomeEnabled(true);
            appCompatActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);
            appCompatActivity.getSupportActionBar().setTitle("Valores");
            this.toolbar.setTitleTextAppearance(getActivity(), R.style.AppThemeL);
            this.toolbar.setTitle("Valores");
            ((MainActivity) appCompatActivity).syncDrawerToggle();
        }
        this.adView = root.findViewById(R.id.adView);
        FirebaseRemoteConfig remoteConfig = App.getInstance().firebaseRemoteConfig;
        // The ad loads only when the "show_stocks_list_ad" remote config flag is true; otherwise
        // the view is hidden. When an ad loads, the view gets wrap-content height and is shown.
        // When loading fails, the view is hidden.
        boolean showAd = remoteConfig.getBoolean("show_stocks_list_ad");
        if (showAd) {
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    ViewGroup.LayoutParams layoutParams = adView.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    adView.setLayoutParams(layoutParams);
                    adView.setVisibility(View.VISIBLE);
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }
        // Throws if the fragment has no activity, before the cast to MainActivity that supplies
        // the snackbar's coordinator.
        Objects.requireNonNull(appCompatActivity);
        this.coordinator = ((MainActivity) appCompatActivity).coordinatorLayout;
        this.progressBar = root.findViewById(R.id.progress);
        // Parses the joined date and hour strings in onSuccess, which must read as day/month/year
        // hours:minutes.
        this.dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", new Locale("es", "ES"));
        AppUtils.logScreen(getActivity(), "StocksFragment");
        this.recyclerView = root.findViewById(R.id.rvStocks);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.recyclerView.addItemDecoration(new DividerDecoration(getActivity(),
                ContextCompat.getDrawable(requireActivity(), R.drawable.line_divider)));
        this.recyclerView.setHasFixedSize(true);
        this.market = AppUtils.getStringPref(
                getActivity(),
                "pref_key_default_market",
                "ibex"
        );
        // Without arguments the saved sort is used. With arguments an "order" value is required,
        // because requireNonNull throws if it is missing, and "market" replaces the saved market
        // only for this fragment.
        Bundle bundle = this.getArguments();
        if (bundle == null){
            this.loadSortPreference();
        } else {
            String order = bundle.getString("order");
            if (bundle.containsKey("market")){
                market = bundle.getString("market");
            }
            // "increasing" and any unknown value sort by difference ascending (option 2),
            // "decreasing" by difference descending (option 3), and "volume" by volume descending
            // (option 5).
            switch (Objects.requireNonNull(order)) {
                case "increasing":
                default:
                    this.sortOrder = ListSorter.QuoteSort.DIFFERENCE;
                    this.isReverseOrder = false;
                    this.sortOption = 2;
                    break;
                case "decreasing":
                    this.sortOrder = ListSorter.QuoteSort.DIFFERENCE;
                    this.isReverseOrder = true;
                    this.sortOption = 3;
                    break;
                case "volume":
                    this.sortOrder = ListSorter.QuoteSort.VOLUME;
                    this.isReverseOrder = true;
                    this.sortOption = 5;
                    break;
            }
        }
        // The cache is used for ibex only when it has more than 30 stocks, and for mc only when
        // the extended cache has more than 40. Otherwise stocks stays as it is and the progress
        // bar stays visible until the first load finishes.
        if (!market.equals("ibex") || !App.getInstance().hasMoreThan30Stocks()) {
            if (market.equals("mc") && App.getInstance().hasMoreThan40Extended()){
                this.progressBar.setVisibility(View.GONE);
                this.stocks = new ArrayList<>(App.getInstance().getExtendedStocks());
                ListSorter.sortBy(stocks, sortOrder, isReverseOrder);
                this.filtered = new ArrayList<>(stocks);
            }
        } else {
            this.progressBar.setVisibility(View.GONE);
            this.stocks = new ArrayList<>(App.getInstance().getStocks());
            ListSorter.sortBy(stocks, sortOrder, isReverseOrder);
            this.filtered = new ArrayList<>(stocks);
        }
        this.adapter = new StocksAdapter(getActivity(), this.stocks);
        this.adapter.compactMode = (sortOrder == ListSorter.QuoteSort.VOLUME);
        this.recyclerView.setAdapter(adapter);
        swipeRefresh = root.findViewById(R.id.pullToRefresh);
        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(requireActivity(), R.color.colorTwo),
                ContextCompat.getColor(requireActivity(), R.color.colorOne));
        // Pulling down reloads the current market. loadListener turns the spinner off on both
        // success and error.
        swipeRefresh.setOnRefreshListener(this::refreshStocks);
        return root;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Only the market item is handled here. The sort item has its own click listener set in
        // onCreateOptionsMenu.
        if (id == R.id.action_market){
            this.showMarketDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads every time the fragment starts, so a return to the screen fetches fresh data
        // even when the cache already filled the list.
        this.refreshStocks();
    }

    /**
     * Created with the fragment, so it exists before onStart, the swipe listener or a dialog call
     * refreshStocks.
     */
    private final DataCallback loadListener = new DataCallback() {

        // Shows the progress bar only when the list is empty, so rows already on screen stay
        // visible during the retry.
        private void retry(View view){
            if (stocks.size() == 0) {
                progressBar.setVisibility(View.VISIBLE);
            }
            refreshStocks();
        }

        @Override
        public void onError(Exception exception) {
            progressBar.setVisibility(View.GONE);
            exception.printStackTrace();
            Log.d("Error", "onError: " + exception.getMessage());
            swipeRefresh.setRefreshing(false);
            Snackbar snackBar = Snackbar.make(coordinator, "Error de conexión.", Snackbar.LENGTH_LONG)
                    .setActionTextColor(ContextCompat.getColor(requireActivity(), R.color.colorTen))
                    .setAction("Reintentar", this::retry);
            // With no data on screen, the snackbar stays until it is dismissed, so the retry
            // action remains available.
            if (stocks.size() == 0){
                snackBar.setDuration(BaseTransientBottomBar.LENGTH_INDEFINITE);
            }
            SnackbarStyler.styleSnackbar(getActivity(), snackBar).show();
        }

        @Override
        public void onSuccess(ArrayList loaded) {
            progressBar.setVisibility(View.GONE);
            // Refills the existing list instead of assigning a new one, so stocks stays the same
            // instance that was handed to the adapter.
            StocksFragment.this.stocks.clear();
            StocksFragment.this.stocks.addAll(loaded);
            try {
                // The subtitle shows the data time in the short form "d MMM HH:mm". It comes from
                // the index quote for ibex and from the stock with code "SAN.MC" for mc. A parse
                // failure or missing data is caught and printed, so the subtitle keeps its old
                // text and the list still updates.
                if (market.equals("ibex")){
                    QuoteData ibex = App.getInstance().getIbex();
                    String date = ibex.get("date").asString() + " " + ibex.get("hour").asString();
                    toolbar.setSubtitle(new SimpleDateFormat("d MMM HH:mm",
                            new Locale("es", "ES")).format(dateFormat.parse(date)));
                } else if (market.equals("mc")){
                    // The continuous market subtitle takes its timestamp from a reference stock
                    Stock stock = App.getInstance().getStockByCode("SAN.MC");
                    String date = stock.getDate() + " " + stock.getHour();
                    toolbar.setSubtitle(new SimpleDateFormat("d MMM HH:mm",
                            new Locale("es", "ES")).format(dateFormat.parse(date)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sorts stocks in place with the current order and rebuilds filtered, so a later
            // search sees the new data.
            updateList(false);
            swipeRefresh.setRefreshing(false);
        }
    };
}
