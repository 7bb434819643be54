/*
 * Shows a sortable list of market indexes in a RecyclerView backed by the fragment's items list.
 * loadIndexes fetches the indexes JSON, hands items and the indexes array to QuoteParser, re-sorts
 * by the saved mode and notifies the adapter; failures other than cancellation raise a retry
 * snackbar. The sort mode is read from the pref_index_sort preference, changed through a dialog in
 * the options menu and saved back. Every sort also stores a copy of items in the App, so a rebuilt
 * view starts from the cached, already ordered list. onStart and swipe-to-refresh both reload.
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
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.dranevo.labolsa.App;
import com.dranevo.labolsa.R;
import com.dranevo.labolsa.activities.MainActivity;
import app.adapters.IndexAdapter;
import app.portfolio.ApiUrls;
import app.portfolio.AppUtils;
import app.portfolio.QuoteParser;
import app.portfolio.SnackbarStyler;
import com.dranevo.labolsa.data.QuoteArray;
import com.dranevo.labolsa.data.QuoteData;
import com.dranevo.labolsa.decoration.DividerDecoration;
import feed.IndexItem;
import com.dranevo.labolsa.task.RequestManager;
import com.dranevo.labolsa.task.ResultListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.CancellationException;

import org.json.JSONException;

/**
 * Must run inside MainActivity, because the toolbar's drawer toggle and the snackbar root both
 * come from casting the activity to it.
 */
public class IndexesFragment extends Fragment {

    private CoordinatorLayout rootLayout;
    private ProgressBar progressBar;
    /**
     * The adapter is built around this very list, so in-place sorting and parsing show up after
     * notifyDataSetChanged; assigning a new list here after the adapter exists would leave the
     * adapter on the old one.
     */
    private ArrayList items = new ArrayList();
    private IndexAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Position in the sort dialog: 0 sorts by name, 1 by change, 2 by update time, and any other
     * stored value falls back to name.
     */
    private int sortMode = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setHasOptionsMenu(true);

        View view = inflater.inflate(R.layout.fragment_indexes_layout_a, container, false);

        Toolbar myToolbar = view.findViewById(R.id.my_toolbar);

        AppCompatActivity activity = (AppCompatActivity) getActivity();

        Log.d("test", "onCreateView: ");

        if (myToolbar != null) {
            activity.setSupportActionBar(myToolbar);
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
            activity.getSupportActionBar().setDisplayShowTitleEnabled(true);
            myToolbar.setTitleTextAppearance(getActivity(), R.style.ToolbarTextAppearance);
            activity.getSupportActionBar().setTitle("Índices");
            myToolbar.setTitle("Índices");
            ((MainActivity) activity).syncDrawerToggle();
        }

        // Snackbars are anchored on the activity's coordinator layout, not on a view inside this
        // fragment.
        rootLayout = ((MainActivity) activity).coordinatorLayout;
        progressBar = view.findViewById(R.id.progressBar_d);

        AppUtils.logScreen(getActivity(), "IndexesFragment");

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        recyclerView.addItemDecoration(new DividerDecoration(getActivity(), ContextCompat.getDrawable(getActivity(), R.drawable.divider_b)));


        recyclerView.setHasFixedSize(true);

        // The saved mode is read before any load, so applySort uses it on the first result.
        sortMode = AppUtils.getIntPref(getActivity(), "pref_index_sort", 0);

        // The cached list is copied, so sorting items does not reorder the App's list until
        // applySort stores a new copy back.
        if (App.getInstance().hasIndexes()) {
            items = new ArrayList(App.getInstance().getIndexes());
            progressBar.setVisibility(View.GONE);
        } else {
            // No cache, so the spinner stays up until the request's listener hides it.
            loadIndexes();
        }

        adapter = new IndexAdapter(getActivity(), items);

        recyclerView.setAdapter(adapter);

        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorTwo), ContextCompat.getColor(getActivity(), R.color.colorOne));

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadIndexes();
            }
        });

        return view;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_d, menu);

        MenuItem item = menu.findItem(R.id.action_sort);

        // The order of these labels matches the sortMode values handled in applySort.
        final String[] options = {"Nombre", "Diferencia", "Hora actualización"};

        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The dialog opens with the current mode checked, and the choice listener is null,
                // so a pick only counts once it is accepted.
                new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme)
                        .setSingleChoiceItems(options, sortMode, null)
                        .setPositiveButton(R.string.dialog_accept, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // On accept, the checked row is read back from the dialog's list;
                                // the list is then re-sorted, redrawn and the mode saved.
                                sortMode = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                                applySort();
                                adapter.notifyDataSetChanged();

                                AppUtils.setIntPref(getActivity(), "pref_index_sort", sortMode);
                            }
                        })
                        .setTitle("Ordenar")
                        .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Log.i("dialog", "Cancelar");
                            }
                        })
                        .show();
                return true;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Sorts items in place by sortMode, then stores a copy in the App so later changes to items do
     * not alter the cached list.
     */
    private void applySort() {
        // 0: by name, 1: by change, 2: by update time
        switch (sortMode) {
            case 1:
                sortByChange(items);
                break;
            case 2:
                sortByTime(items);
                break;
            case 0:
            default:
                sortByName(items);
        }

        App.getInstance().setIndexes(new ArrayList(items));
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reloads every time the fragment starts, even when cached data is already shown.
        loadIndexes();
    }

    /**
     * Requests the indexes URL with a timeout of 7000. The listener either refreshes the list or
     * reports the error, and in both cases it then stops the spinner and the swipe indicator.
     */
    private void loadIndexes() {
        RequestManager.with(this).get(ApiUrls.indexesUrl())
                .setTimeout(7000)
                .create()
                .enqueue(new ResultListener<QuoteData>() {
                    @Override
                    public void onResult(Exception e, QuoteData data) {
                        try {
                            if (e == null) {
                                // The payload must hold an indexes array; a JSONException on the
                                // way is sent back through this listener as a failed request.
                                QuoteArray array = data.get("indexes").getAsArray();

                                QuoteParser.parseQuotes(items, array);

                                applySort();

                                adapter.notifyDataSetChanged();
                            } else {
                                e.printStackTrace();
                                // Cancelled requests stay silent. Other failures get a snackbar,
                                // which stays up until retried while the list is still empty.
                                if (!(e instanceof CancellationException)) {
                                    Snackbar snackbar = Snackbar.make(rootLayout,
                                            "Error de conexión.",
                                            Snackbar.LENGTH_LONG)
                                            .setActionTextColor(ContextCompat.getColor(getActivity(), R.color.colorTen))
                                            .setAction("Reintentar", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (items.size() == 0) {
                                                        progressBar.setVisibility(View.VISIBLE);
                                                    }
                                                    loadIndexes();
                                                }
                                            });
                                    if (items.size() == 0) {
                                        snackbar.setDuration(Snackbar.LENGTH_INDEFINITE);
                                    }
                                    SnackbarStyler.styleSnackbar(getActivity(), snackbar).show();
                                }

                            }
                        } catch (JSONException json) {
                            // Reported as a failed request, with its snackbar and retry.
                            onResult(json, null);
                        }

                        progressBar.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Each sort helper reorders the list in place and returns that same list; the callers ignore
     * the return value.
     */
    private static ArrayList sortByName(ArrayList list) {

        Collections.sort(list, new Comparator<IndexItem>() {
            @Override
            public int compare(IndexItem i1, IndexItem i2) {
                // Ascending by name, ignoring case.
                return String.CASE_INSENSITIVE_ORDER.compare(i1.name, i2.name);
            }
        });

        return list;
    }

    private static ArrayList sortByChange(ArrayList list) {
        Collections.sort(list, new Comparator<IndexItem>() {
            @Override
            public int compare(IndexItem i1, IndexItem i2) {
                // The arguments are swapped to sort in descending order: changes of 1.2, -0.5 and
                // 3.0 come out as 3.0, 1.2, -0.5.
                return Double.compare(i2.changePercent, i1.changePercent);
            }
        });

        return list;
    }

    private static ArrayList sortByTime(ArrayList list) {
        Collections.sort(list, new Comparator<IndexItem>() {
            @Override
            public int compare(IndexItem i1, IndexItem i2) {
                // Newest update first. Equal times fall back to name in reverse, case-insensitive
                // order, so Z comes before A.
                int ret = Double.compare(i2.lastUpdate.getTime(), i1.lastUpdate.getTime());

                if (ret == 0) {
                    return String.CASE_INSENSITIVE_ORDER.compare(i2.name, i1.name);
                }

                return ret;
            }
        });

        return list;
    }
}
