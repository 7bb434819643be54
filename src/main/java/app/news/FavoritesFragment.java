/*
 * Shows the user's favorite stocks in a sortable list with pull-to-refresh. onCreateView opens the
 * favorites store and restores the saved sort choice. When the app already holds an extended stock
 * list, it also fills `stocks` from that list straight away. onStart then calls loadStocks, whose
 * callback refills `stocks` with the fetched entries whose code is in the store and re-sorts them.
 * The options menu opens a dialog whose choice is saved as a preference and applied through
 * refreshStocks; all these paths share `stocks`, the sort fields and the store opened in
 * onCreateView.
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.dranevo.labolsa.App;
import com.dranevo.labolsa.activities.MainActivity;
import com.dranevo.labolsa.classes.RecyclerViewEmptySupport;
import app.adapters.StocksAdapter;
import callbacks.DataCallback;
import app.dao.FavoriteDao;
import com.dranevo.labolsa.data.QuoteData;
import com.dranevo.labolsa.decoration.DividerDecoration;
import app.portfolio.AppUtils;
import app.portfolio.ListSorter;
import app.portfolio.SnackbarStyler;
import app.resources.DrawableIds;
import app.resources.IntegerIds;
import app.resources.MenuIds;
import app.resources.PluralsIds;
import app.resources.RawIds;
import app.resources.StringIds;
import app.resources.ColorIds;
import feed.Stock;
import fetch.IbexRepository;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The host activity must be MainActivity, since onCreateView casts the activity to it to read its
 * coordinatorLayout, where snackbars are shown.
 */
public class FavoritesFragment extends Fragment {

    private SwipeRefreshLayout swipeRefresh;
    private RecyclerViewEmptySupport stockList;
    private CoordinatorLayout coordinatorLayout;
    private ProgressBar progressBar;
    private StocksAdapter stockAdapter;
    private Toolbar toolbar;
    /**
     * Parses the quote date and hour joined by a space: day/month/year, then 24-hour time, in the
     * Spanish locale.
     */
    private SimpleDateFormat dateFormat;
    private FavoriteDao favoritesStore;

    /**
     * Position 0 to 5 in the sort dialog and in the stored preference; sortOrder and descending
     * are derived from it.
     */
    private int sortIndex = 0;
    /**
     * Holds the filtered favorites; it is final, so the instance passed to the adapter in
     * onCreateView is the one later cleared, refilled and sorted.
     */
    private final ArrayList<Stock> stocks = new ArrayList<>();
    private ListSorter.QuoteSort sortOrder = ListSorter.QuoteSort.ALPHABETICALLY;
    private boolean descending = false;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuIds.favorites, menu);
        MenuItem item = menu.findItem(StringIds.actionSort);
        // Labels are in the order the switch below decodes: an even position is ascending and an
        // odd one descending, and the position divided by two picks alphabetical, difference or
        // volume.
        final String[] sortLabels = {"Alfabéticamente Asc.", "Alfabéticamente Desc.", "Diferencia Asc.",
                "Diferencia Desc.", "Volumen Asc.", "Volumen Desc."};
        // The null item listener means a tap only moves the radio check; the choice is read from
        // the list view when accept is pressed, and sortIndex preselects the current choice.
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Creamos la instancia del AlertDialog Builder.
                new AlertDialog.Builder(getActivity(), PluralsIds.dialogTheme)
                        .setSingleChoiceItems(sortLabels, sortIndex, null)
                        .setPositiveButton(RawIds.accept, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // getCheckedItemPosition returns -1 when nothing is checked, which
                                // lands in the default branch; for example position 3 gives
                                // DIFFERENCE with descending set to true.
                                int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                                switch (selectedPosition) {
                                    case 0:
                                        descending = false;
                                        sortOrder = ListSorter.QuoteSort.ALPHABETICALLY;
                                        break;
                                    case 1:
                                        descending = true;
                                        sortOrder = ListSorter.QuoteSort.ALPHABETICALLY;
                                        break;
                                    case 2:
                                        descending = false;
                                        sortOrder = ListSorter.QuoteSort.DIFFERENCE;
                                        break;
                                    case 3:
                                        descending = true;
                                        sortOrder = ListSorter.QuoteSort.DIFFERENCE;
                                        break;
                                    case 4:
                                        descending = false;
                                        sortOrder = ListSorter.QuoteSort.VOLUME;
                                        break;
                                    case 5:
                                        descending = true;
                                        sortOrder = ListSorter.QuoteSort.VOLUME;
                                        break;
                                    default:
                                        descending = false;
                                        sortOrder = ListSorter.QuoteSort.ALPHABETICALLY;
                                        break;
                                }
                                // The position is stored as a string and parsed back by
                                // loadSortPreference; a stored -1 matches no case there, so the
                                // fields keep their alphabetical ascending defaults.
                                AppUtils.setStringPref(getActivity(), "pref_key_stock_fav_order", String.valueOf(selectedPosition));
                                sortIndex = selectedPosition;
                                // Passing true makes refreshStocks give a sorted copy to the
                                // adapter and jump to the top, since the whole order has changed.
                                refreshStocks(true);
                            }
                        })
                        .setTitle("Ordenar")
                        .setNegativeButton(RawIds.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Log.i("dialog", "Cancelar");
                            }
                        })
                        .show();

                // Returning true consumes the click on the sort item.
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this call onCreateOptionsMenu is not invoked and the sort item never appears.
        setHasOptionsMenu(true);


        View rootView = inflater.inflate(IntegerIds.fragmentFavorites, container, false);
        dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", new Locale("es", "ES"));

        AppUtils.logScreen(getActivity(), "FavoritesFragment");

        // Instatiating Views
        toolbar = (Toolbar) rootView.findViewById(StringIds.toolbar);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // Action-bar setup only runs when the inflated layout contains a toolbar; loadStocks later
        // sets its subtitle.
        if (toolbar != null) {
            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
            activity.getSupportActionBar().setDisplayShowTitleEnabled(true);
            activity.getSupportActionBar().setTitle("Favoritos");
            toolbar.setTitleTextAppearance(getActivity(), PluralsIds.toolbarTitle);
            toolbar.setTitle("Favoritos");
            ((MainActivity) activity).syncDrawerToggle();
        }
        coordinatorLayout = ((MainActivity)activity).coordinatorLayout;
        progressBar = (ProgressBar) rootView.findViewById(StringIds.progressBar);
        stockList = (RecyclerViewEmptySupport) rootView.findViewById(StringIds.recyclerView);
        stockList.setLayoutManager(new LinearLayoutManager(getActivity()));
        stockList.addItemDecoration(new DividerDecoration(getActivity(), ContextCompat.getDrawable(getActivity(), DrawableIds.divider)));
        stockList.setHasFixedSize(true);

        // Load previous sort preference
        loadSortPreference();

        // Open favorites; the store of a view this one replaces is closed first
        if (favoritesStore != null)
            favoritesStore.close();
        favoritesStore = new FavoriteDao(getActivity());
        favoritesStore.open();
        // count and exists need the store opened above, and it stays open until the next view or onDetach.
        if(favoritesStore.count() == 0) {
            // No favorites: hide the progress bar and show the empty view
            progressBar.setVisibility(View.GONE);
            // With no favorites, `stocks` stays empty and nothing is filtered, but onStart still
            // calls loadStocks.
            rootView.findViewById(StringIds.emptyView).setVisibility(View.VISIBLE);
        } else {
            // Filter favorites from full list
            if (App.getInstance().hasMoreThan40Extended()) {
                // This branch runs only when hasMoreThan40Extended reports true; otherwise the
                // progress bar stays visible until a loadStocks callback hides it.
                progressBar.setVisibility(View.GONE);
                ArrayList<Stock> extendedStocks = App.getInstance().getExtendedStocks();
                for (Stock stock : extendedStocks) {
                    if(favoritesStore.exists(stock.getCode()))
                        stocks.add(stock);
                }
                // Sort them
                ListSorter.sortBy(stocks, sortOrder, descending);
            }
        }
        stockAdapter = new StocksAdapter(getActivity(), stocks);
        // Compact rows are used only for volume sorting, and refreshStocks repeats this rule after
        // each sort.
        stockAdapter.compactMode = (sortOrder == ListSorter.QuoteSort.VOLUME);
        stockList.setAdapter(stockAdapter);
        stockList.setEmptyView(rootView.findViewById(StringIds.emptyView));

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(StringIds.swipeRefresh);
        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(getActivity(), ColorIds.refreshPrimary),ContextCompat.getColor(getActivity(),ColorIds.refreshSecondary));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Keeps the spinner showing while loadStocks runs; both callbacks turn it off.
                swipeRefresh.setRefreshing(true);
                loadStocks();
            }
        });

        return rootView;
    }

    @Override
    public void onDetach() {
        // Closes the store opened in onCreateView; it stays open across view recreations until
        // detach.
        if(favoritesStore != null)
            favoritesStore.close();
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the fragment fetches fresh quotes; on first show it
        // follows onCreateView, where the store was opened.
        loadStocks();
    }

    private void loadStocks() {
        // Results arrive through the callback, and either branch hides the progress bar.
        IbexRepository.getInstance().loadMc(this, new DataCallback() {
            @Override
            public void onError(Exception e) {
                progressBar.setVisibility(View.GONE);
                e.printStackTrace();
                swipeRefresh.setRefreshing(false);
                Snackbar sb = Snackbar.make(coordinatorLayout, "Error de conexión.", Snackbar.LENGTH_LONG)
                        .setActionTextColor(ContextCompat.getColor(getActivity(), ColorIds.snackbarAction))
                        .setAction("Reintentar", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The bar is shown again only when the list is empty, because
                                // otherwise the rows from the previous load are still on screen.
                                if(stocks.size()==0) progressBar.setVisibility(View.VISIBLE);
                                loadStocks();
                            }
                        });
                // With nothing to show, the snackbar stays until it is dismissed or the retry is
                // tapped, so the retry action remains reachable; otherwise it lasts the long
                // duration.
                if(stocks.size()==0) sb.setDuration(Snackbar.LENGTH_INDEFINITE);
                SnackbarStyler.styleSnackbar(getActivity(), sb).show();
            }

            @Override
            public void onSuccess(ArrayList<Stock> list) {
                progressBar.setVisibility(View.GONE);

                // The list is cleared before filtering, so favorites removed since the last load
                // drop out; entries whose code is not in the store are skipped.
                stocks.clear();
                for (Stock stock : list) {
                    if (favoritesStore.exists(stock.getCode()))
                        stocks.add(stock);
                }
                // The subtitle comes from the app-wide quote data, not from `list`; any exception
                // here, such as a parse failure, leaves the previous subtitle in place.
                try {
                    QuoteData quoteData = App.getInstance().getIbex();
                    String date = quoteData.get("date").asString();
                    String hour = quoteData.get("hour").asString();
                    String formattedDate = date+" "+hour;
                    // Reformats the parsed value as day, abbreviated Spanish month name and time,
                    // keeping the hour and minute.
                    SimpleDateFormat infoFormat = new SimpleDateFormat("d MMM HH:mm", new Locale("es", "ES"));
                    Date result = dateFormat.parse(formattedDate);
                    toolbar.setSubtitle(infoFormat.format(result));
                } catch(Exception e) {
                    e.printStackTrace();
                }

                // Passing false sorts `stocks` in place and keeps the scroll position, so a
                // refresh does not move the user.
                refreshStocks(false);
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Applies sortOrder and descending. With scrollTop, the sort is done on a copy passed to
     * updateStocks and `stocks` keeps its previous order; without it, `stocks` itself is sorted
     * and the adapter notified.
     */
    private void refreshStocks(boolean scrollTop) {
        if(scrollTop) {
            ArrayList<Stock> sorted = new ArrayList<>(stocks);
            ListSorter.sortBy(sorted, sortOrder, descending);
            stockAdapter.compactMode = (sortOrder == ListSorter.QuoteSort.VOLUME);
            stockAdapter.updateStocks(sorted);
            stockList.scrollToPosition(0);
        } else {
            ListSorter.sortBy(stocks, sortOrder, descending);
            stockAdapter.compactMode = (sortOrder == ListSorter.QuoteSort.VOLUME);
            stockAdapter.notifyDataSetChanged();
        }
    }

    private void loadSortPreference() {
        // "0", the first position (alphabetical ascending), is the default when no preference is
        // stored.
        sortIndex = Integer.valueOf(AppUtils.getStringPref(getActivity(), "pref_key_stock_fav_order", "0"));
        switch(sortIndex) {
            case 0:
                descending = false;
                sortOrder = ListSorter.QuoteSort.ALPHABETICALLY;
                break;
            case 1:
                descending = true;
                sortOrder = ListSorter.QuoteSort.ALPHABETICALLY;
                break;
            case 2:
                descending = false;
                sortOrder = ListSorter.QuoteSort.DIFFERENCE;
                break;
            case 3:
                descending = true;
                sortOrder = ListSorter.QuoteSort.DIFFERENCE;
                break;
            case 4:
                descending = false;
                sortOrder = ListSorter.QuoteSort.VOLUME;
                break;
            case 5:
                descending = true;
                sortOrder = ListSorter.QuoteSort.VOLUME;
                break;
            default:
                // Unknown value: keep the current order
                break;
        }
    }
}
