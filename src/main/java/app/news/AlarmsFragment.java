/*
 * Shows the user's saved stock price alarms in a list and lets them add, edit, delete and re-sort
 * alarms. The alarms list is shared with QuoteAdapter, and refreshAlarms is the one place that
 * reloads it from AlarmDao, sorts it, switches the empty view and schedules a sync job. Adding,
 * editing, deleting, sorting, swiping and starting the fragment all end in refreshAlarms.
 * onCreateView must run first, because it opens alarmDb, builds the views and loads the saved sort
 * order that refreshAlarms relies on in onStart. onDestroyView closes that connection. On API 33
 * and later, onStart also asks for notification permission and shows a snackbar until it is
 * granted.
 */
package app.news;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.dranevo.labolsa.App;
import com.dranevo.labolsa.activities.MainActivity;
import com.dranevo.labolsa.classes.RecyclerViewEmptySupport;
import com.dranevo.labolsa.jobs.AlarmSyncJob;

import alarms.Alarm;
import app.adapters.QuoteAdapter;
import app.dao.AlarmDao;
import com.dranevo.labolsa.decoration.DividerDecoration;
import listeners.OnAlarmClickListener;
import app.portfolio.AppUtils;
import app.portfolio.ListSorter;
import app.portfolio.SnackbarStyler;
import app.resources.ColorIds;
import app.resources.DrawableIds;
import app.resources.IntegerIds;
import app.resources.MenuIds;
import app.resources.PluralsIds;
import app.resources.RawIds;
import app.resources.StringIds;
import fetch.IbexRepository;

import java.util.ArrayList;

/**
 * Implements OnAlarmClickListener so the adapter, which gets this fragment as its listener, can
 * send taps on a row to onAlarmClick and from there to the edit dialog.
 */
public class AlarmsFragment extends Fragment implements OnAlarmClickListener {
    private SwipeRefreshLayout swipeRefresh;
    private QuoteAdapter alarmAdapter;
    private AlarmDao alarmDb;
    private FloatingActionButton fab;
    private View rootView;
    private Snackbar permissionSnackbar;
    private RecyclerViewEmptySupport recyclerView;
    private ProgressBar progressBar;
    private View emptyView;
    /**
     * This instance is handed to QuoteAdapter in onCreateView, so refreshAlarms changes it in
     * place with clear and addAll instead of replacing it; final keeps the adapter and fragment
     * pointing at the same list.
     */
    private final ArrayList alarms = new ArrayList<>();
    /**
     * CREATION_DATE applies only until loadSortOrder runs in onCreateView; after that, sortOrder
     * and sortIndex are always set together.
     */
    private ListSorter.PositionSort sortOrder = ListSorter.PositionSort.CREATION_DATE;
    /**
     * Position of the checked option in the sort dialog, and the same number stored in the
     * "pref_key_alarms_order" preference.
     */
    private int sortIndex;

    /** Lanzador de permisos */
    private final ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), this::dismissPermissionSnackbar);

    /** Muestra el diálogo para añadir una nueva alarma a la lista */
    private void showAddAlarmDialog() {
        // Both dialogs build from the IntegerIds.dialogAlarm layout; the add dialog is the only
        // one that keeps the stock chooser visible.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), PluralsIds.dialogTheme);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(IntegerIds.dialogAlarm, null);

        // Rellena el spinner con las empresas
        AppCompatSpinner stockSpinner = dialogView.findViewById(StringIds.stockSpinner);
        // The first stock list comes from getStockNames(false), which matches section position 0
        // in the listener below.
        final ArrayAdapter<String> stockAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, App.getInstance().getStockNames(false));
        stockAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stockSpinner.setAdapter(stockAdapter);

        AppCompatSpinner sectionSpinner = dialogView.findViewById(StringIds.marketSpinner);
        final ArrayAdapter<String> sectionAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, new String[] { "IBEX35", "Mercado Continuo" });
        sectionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sectionSpinner.setAdapter(sectionAdapter);
        // Position 0 of the section spinner reloads names with getStockNames(false), and any other
        // position uses getStockNames(true), so the stock list follows the chosen section.
        sectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                // The adapter is emptied first so names from the previous section do not stay
                // mixed in with the new ones.
                stockAdapter.clear();
                stockAdapter.addAll(App.getInstance().getStockNames(position != 0));
                stockAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView parent) {
            }
        });

        final AppCompatSpinner typeSpinner = dialogView.findViewById(StringIds.alarmTypeSpinner);
        final EditText alarmValue = dialogView.findViewById(StringIds.alarmValueInput);
        // The hint tells the user which unit the value field expects for the chosen alarm type.
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                String typeLabel = typeSpinner.getSelectedItem().toString();

                // A type label that contains "%" gives the hint "%", and any other label gives the
                // euro sign; either symbol is stripped again when the value is parsed.
                alarmValue.setHint(typeLabel.contains("%") ? "%" : "\u20AC");
            }

            @Override
            public void onNothingSelected(AdapterView parent) {
            }
        });
        // Starts on the first alarm type so the hint listener has a selection to read.
        typeSpinner.setSelection(0);

        alertDialogBuilder.setView(dialogView)
                .setTitle("A\u00F1adir alarma")
                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The views are looked up again from dialogView when Accept is pressed, so
                        // the values read are the ones shown at that moment.
                        EditText valueField = dialogView.findViewById(StringIds.alarmValueInput);
                        Spinner stockSelector = dialogView.findViewById(StringIds.stockSpinner);
                        Spinner typeSelector = dialogView.findViewById(StringIds.alarmTypeSpinner);
                        CheckBox enabledCheck = dialogView.findViewById(StringIds.enabledCheck);
                        CheckBox recurringCheck = dialogView.findViewById(StringIds.recurringCheck);

                        // Separa el nombre y el código de la empresa seleccionada
                        String stockFull = stockSelector.getSelectedItem().toString();
                        // Each entry is expected as name, " - ", code; for example "Name - COD"
                        // gives stockName "Name" and stockCode "COD". If the name itself contains
                        // " - ", only the first two pieces are used.
                        String[] parts = stockFull.split(" - ");
                        String stockName = parts[0];
                        String stockCode = parts[1];

                        // Se creó la alarma correctamente
                        String alarmSuccess = "Alarma a\u00f1adida correctamente.";

                        // Valores de campos inválidos
                        String alarmError = "Valores inv\u00e1lidos.";
                        // Campos incompletos
                        String fieldsError = "Rellena todos los campos.";

                        // Comprueba que la cantidad introducida es correcta
                        if (!valueField.getText().toString().equals("")) {
                            // The check above only rejects a field that is completely empty; text
                            // such as "€" passes it, becomes "" after stripping, and
                            // Double.valueOf then throws, so the user gets the invalid-values
                            // snackbar.
                            try {
                                // Crea el conjunto de alarma con los datos introducidos
                                double threshold = Double.valueOf(valueField.getText().toString().replace(",", ".").replace("\u20AC", "").replace("%", "").trim());
                                // The type spinner position is used directly as the AlarmType
                                // index, so the spinner entries must stay in the same order as
                                // AlarmType. Enabled (enabledCheck) is passed before recurring (recurringCheck), the
                                // same order updateSettings uses below.
                                Alarm alarm = new Alarm(stockName, stockCode, threshold, enabledCheck.isChecked(), recurringCheck.isChecked(),
                                        Alarm.AlarmType.fromIndex(typeSelector.getSelectedItemPosition()), Alarm.AlarmCategory.Stock);

                                // Guarda la alarma en la base de datos
                                AlarmDao db = new AlarmDao(getActivity());
                                // A short-lived AlarmDao is opened and closed just for this
                                // insert; refreshAlarms then reads the new row through the
                                // long-lived alarmDb field.
                                db.open();
                                db.insert(alarm);
                                db.close();

                                // Informa con un snackbar de éxito y registra el evento
                                refreshAlarms();
                                // The snackbar is anchored to the FAB that opened the dialog.
                                Snackbar snack = Snackbar.make(fab, alarmSuccess, BaseTransientBottomBar.LENGTH_SHORT);
                                // The analytics event records the stock name only after the insert
                                // has succeeded.
                                AppUtils.logEventWithParam(getActivity(), "alarm_created", "stock_name", stockName);
                                SnackbarStyler.styleSnackbar(getActivity(), snack).show();
                            } catch (NumberFormatException e) {
                                // Introdujo valores mal formateados
                                e.printStackTrace();
                                // Parsing examples: "12,5 €" becomes "12.5", which gives 12.5;
                                // "1.234,5" becomes "1.234.5", which throws NumberFormatException
                                // and ends up here.
                                Snackbar snack = Snackbar.make(fab, alarmError, BaseTransientBottomBar.LENGTH_SHORT);
                                SnackbarStyler.styleSnackbar(getActivity(), snack).show();
                            }
                        } else {
                            // No se introdujo la cantidad
                            Snackbar snack = Snackbar.make(fab, fieldsError, BaseTransientBottomBar.LENGTH_SHORT);
                            SnackbarStyler.styleSnackbar(getActivity(), snack).show();
                        }
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Reads the alarm through the long-lived alarmDb, so onCreateView must already have opened it.
     * An id with no row makes findById return null, and then no dialog is shown.
     */
    private void showEditAlarmDialog(final long alarmId) {
        final Alarm alarm = alarmDb.findById(alarmId);
        if (alarm == null)
            return;

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), PluralsIds.dialogTheme);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The same layout as the add dialog is reused, with the stock chooser hidden below.
        final View dialogView = inflater.inflate(IntegerIds.dialogAlarm, null);

        // Oculta el apartado donde se elige la empresa
        final LinearLayout stockLayout = dialogView.findViewById(app.resources.StringIds.stockLayout);
        final AppCompatSpinner typeSpinner = dialogView.findViewById(StringIds.alarmTypeSpinner);
        final EditText alarmValue = dialogView.findViewById(StringIds.alarmValueInput);
        final CheckBox enabled = dialogView.findViewById(StringIds.enabledCheck);
        final CheckBox recurring = dialogView.findViewById(StringIds.recurringCheck);
        // The stock section is hidden because updateSettings only changes type, threshold and the
        // two flags; an alarm's stock cannot be changed here.
        stockLayout.setVisibility(View.GONE);
        // Si cambia el tipo de alarma, el placeholder del campo valor se actualiza
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                String typeLabel = typeSpinner.getSelectedItem().toString();
                alarmValue.setHint(typeLabel.contains("%") ? "%" : "\u20AC");
            }

            @Override
            public void onNothingSelected(AdapterView parent) {
            }
        });

        // The stored threshold is written back as a plain double string, for example 12.5 becomes
        // "12.5", which the parser on Accept reads back unchanged.
        alarmValue.setText(String.valueOf(alarm.getThreshold()));
        enabled.setChecked(alarm.isActive());
        recurring.setChecked(alarm.isRecurring());
        // getIndex is the reverse of the fromIndex call used when saving, so the spinner opens on
        // the alarm's current type.
        typeSpinner.setSelection(alarm.getType().getIndex());

        alertDialogBuilder.setView(dialogView)
                .setTitle("Alarma " + alarm.getStockName())
                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Se actualizó la alarma correctamente
                        String alarmSuccess = "Alarma actualizada correctamente.";

                        // Valores de campos inválidos
                        String alarmError = "Valores inv\u00e1lidos.";
                        // Campos incompletos
                        String fieldsError = "Rellena todos los campos.";

                        // Comprueba que la cantidad introducida es correcta
                        if (!alarmValue.getText().toString().equals("")) {
                            try {
                                // Actualiza en la base de datos la alarma con los datos introducidos
                                double threshold = Double.valueOf(alarmValue.getText().toString().replace(",", ".").replace("\u20AC", "").replace("%", "").trim());
                                // Updates the alarm in place by id through alarmDb, then reloads
                                // the list with refreshAlarms.
                                alarmDb.updateSettings(alarmId, Alarm.AlarmType.fromIndex(typeSpinner.getSelectedItemPosition()),
                                        threshold, enabled.isChecked(), recurring.isChecked());

                                // Informa con un snackbar de éxito y registra el evento
                                refreshAlarms();
                                Snackbar snack = Snackbar.make(fab, alarmSuccess, BaseTransientBottomBar.LENGTH_SHORT);
                                // The stock name for the event comes from the alarm loaded when
                                // the dialog opened, because the stock cannot change here.
                                AppUtils.logEventWithParam(getActivity(), "alarm_updated", "stock_name", alarm.getStockName());
                                SnackbarStyler.styleSnackbar(getActivity(), snack).show();
                            } catch (NumberFormatException e) {
                                // Introdujo valores mal formateados
                                e.printStackTrace();
                                Snackbar snack = Snackbar.make(fab, alarmError, BaseTransientBottomBar.LENGTH_SHORT);
                                SnackbarStyler.styleSnackbar(getActivity(), snack).show();
                            }
                        } else {
                            // No se introdujo la cantidad
                            Snackbar snack = Snackbar.make(fab, fieldsError, BaseTransientBottomBar.LENGTH_SHORT);
                            SnackbarStyler.styleSnackbar(getActivity(), snack).show();
                        }
                    }
                })
                .setNeutralButton("Eliminar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Borra la alarma y muestra un snackbar
                        alarmDb.delete(alarmId);
                        refreshAlarms();
                        Snackbar snackbar = Snackbar.make(fab, "Alarma eliminada.", BaseTransientBottomBar.LENGTH_SHORT);
                        SnackbarStyler.styleSnackbar(getActivity(), snackbar).show();
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();
                    }
                }).show();
    }

    /** Muestra un snackbar para solicitar permisos para mostrar notificaciones */
    private void showPermissionSnackbar(boolean permanentlyDenied) {
            // LENGTH_INDEFINITE keeps the snackbar on screen until dismissPermissionSnackbar
            // dismisses it after the permission is granted. Each call replaces the stored
            // permissionSnackbar reference.
            permissionSnackbar = Snackbar.make(rootView, "Se requieren permisos para enviar notificaciones", BaseTransientBottomBar.LENGTH_INDEFINITE)
                    .setTextColor(ContextCompat.getColor(requireActivity(), ColorIds.snackbarText))
                    .setAction("Activar", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The action opens the system app-details settings screen for this
                            // package, where the user can turn notifications on by hand.
                            Intent myAppSettings = new Intent();
                            myAppSettings.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);
                            myAppSettings.setData(Uri.parse("package:" + requireActivity().getPackageName()));
                            // The settings screen opens in a new task, is kept out of the back
                            // history and is hidden from recent apps.
                            myAppSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            myAppSettings.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            myAppSettings.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            requireActivity().startActivity(myAppSettings);
                        }
                    });

        SnackbarStyler.styleSnackbar(getActivity(), permissionSnackbar).show();
    }

    /**
     * Converts the stored preference, which defaults to "2", into sortOrder: 0 means NAME, 1 means
     * REMAINING and 2 means CREATION_DATE. Any other number still goes into sortIndex but leaves
     * sortOrder unchanged, and a value that is not a number makes Integer.valueOf throw.
     */
    private void loadSortOrder() {
        final int value = Integer.valueOf(AppUtils.getStringPref(getActivity(), "pref_key_alarms_order", "2"));
        sortIndex = value;

        switch (value) {
            case 0:
                sortOrder = ListSorter.PositionSort.NAME;
                break;
            case 1:
                sortOrder = ListSorter.PositionSort.REMAINING;
                break;
            case 2:
                sortOrder = ListSorter.PositionSort.CREATION_DATE;
                break;
        }
    }

    /**
     * This is the permission launcher's callback. Only a grant dismisses the snackbar; after a
     * denial it stays so the user can still open settings.
     */
    private void dismissPermissionSnackbar(Boolean result) {
        if (result) {
            if (permissionSnackbar != null)
                permissionSnackbar.dismiss();
        }
    }

    /**
     * Reloads the whole list from the database, keeping the list instance the adapter holds. Each
     * call also queues a one-time AlarmSyncJob with the application context, so every change to
     * the alarms reaches that job.
     */
    private void refreshAlarms() {
        alarms.clear();
        alarms.addAll(alarmDb.findAll());

        // The list is only sorted when it has rows. In both branches the progress bar is hidden,
        // and the empty view is shown only when there are no alarms.
        if (alarms.size() > 0) {
            ListSorter.sortPositions(alarms, sortOrder);

            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        // The adapter is notified after sorting so rows are drawn in the final order.
        alarmAdapter.notifyDataSetChanged();
        AlarmSyncJob.enqueueOneTime(requireActivity().getApplicationContext());
    }

    /**
     * This method is only called because onCreateView calls setHasOptionsMenu(true).
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Infla el menú en la barra de acción
        inflater.inflate(MenuIds.menuAlarms, menu);
        final MenuItem menuItem = menu.findItem(StringIds.actionSort);

        // Maneja el elemento de ordenar
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The option order must match the numbers used in loadSortOrder and in the switch
                // below: 0 is name, 1 is remaining and 2 is creation date.
                final String[] sortOptions = { "Nombre", "Proximidad", "Fecha creaci\u00f3n" };
                // A null item listener means picking an option only moves the check mark; nothing
                // is applied until Accept reads the checked position.
                new AlertDialog.Builder(getActivity(), app.resources.PluralsIds.dialogTheme)
                        .setSingleChoiceItems(sortOptions, sortIndex, null)
                        .setPositiveButton(app.resources.RawIds.accept, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                // If nothing is checked, getCheckedItemPosition returns -1; the
                                // default branch then uses CREATION_DATE, and "-1" is what gets
                                // saved.
                                int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();

                                // Guarda en preferencias el criterio con el que se ordena la lista
                                switch (selectedPosition) {
                                    case 0:
                                        sortOrder = ListSorter.PositionSort.NAME;
                                        break;
                                    case 1:
                                        sortOrder = ListSorter.PositionSort.REMAINING;
                                        break;
                                    default:
                                        sortOrder = ListSorter.PositionSort.CREATION_DATE;
                                        break;
                                }
                                // The position is saved as a string so that loadSortOrder restores
                                // the same choice on the next onCreateView.
                                AppUtils.setStringPref(getActivity(), "pref_key_alarms_order", String.valueOf(selectedPosition));
                                sortIndex = selectedPosition;
                                // Re-sorts the list from the database right away with the new
                                // order.
                                refreshAlarms();
                            }
                        }).setTitle("Ordenar").setNegativeButton(RawIds.cancel, new DialogInterface.OnClickListener () {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only logs; sortOrder, sortIndex and the saved preference stay
                        // unchanged.
                        Log.i("dialog", "Cancelar");

                    }

                }).show();
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    // Infla el layout del fragmento
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views, adapter and database are all set up here, before onStart calls refreshAlarms,
        // which uses every one of them.
        View view = inflater.inflate(IntegerIds.fragmentAlarms, container, false);

        // Permite que el fragmento reciba llamadas para crear el menú
        setHasOptionsMenu(true);
        // Registra la visita a la pantalla
        AppUtils.logScreen(getActivity(), "AlarmsFragment");
        // Carga la barra de acción
        Toolbar toolbar = (Toolbar) view.findViewById(StringIds.toolbar);
        // The toolbar is optional in the layout. When it exists, the host must be a MainActivity
        // because of the cast used for the drawer toggle.
        AppCompatActivity act = (AppCompatActivity) getActivity();
        if (toolbar != null) {
            act.setSupportActionBar(toolbar);
            act.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            act.getSupportActionBar().setDisplayShowHomeEnabled(true);
            act.getSupportActionBar().setDisplayShowTitleEnabled(true);
            act.getSupportActionBar().setTitle("Alarmas");
            toolbar.setTitleTextAppearance(getActivity(), PluralsIds.toolbarTitle);
            toolbar.setTitle("Alarmas");

            // Sincroniza el botón del drawer
            ((MainActivity) act).syncDrawerToggle();
        }

        // Configura la vista y coloca el swipe para refrescar
        progressBar = view.findViewById(StringIds.progressBar);
        emptyView = view.findViewById(StringIds.emptyView);
        recyclerView = view.findViewById(StringIds.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerDecoration(getActivity(),
                ContextCompat.getDrawable(getActivity(), DrawableIds.divider)));
        fab = view.findViewById(StringIds.fab);
        // Only onScrolled adds behaviour; onScrollStateChanged just calls the superclass.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(final RecyclerView rv, final int dx, final int dy) {
                super.onScrolled(rv, dx, dy);

                // canScrollVertically(-1) is false when the list is at its top, so the FAB is
                // shown again whenever the user scrolls back to the top.
                if (!rv.canScrollVertically(-1))
                    fab.show();
            }
        });

        // Maneja el click sobre el botón FAB
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddAlarmDialog();
            }
        });

        // Setea el adaptador al recycler view
        alarmAdapter = new QuoteAdapter(getActivity(), alarms, this);
        recyclerView.setAdapter(alarmAdapter);

        swipeRefresh = view.findViewById(StringIds.swipeRefresh);
        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(getActivity(), ColorIds.refreshFirst),
                ContextCompat.getColor(getActivity(), ColorIds.refreshSecond));
        // The refresh runs inside the callback, and the spinner is turned off as soon as it
        // returns.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshAlarms();
                swipeRefresh.setRefreshing(false);
            }
        });

        // rootView is the anchor for the permission snackbar, which is created in onStart after
        // this method has run.
        rootView = view.findViewById(StringIds.rootLayout);

        // Abre la base de datos de alarmas y carga el orden de las alarmas de la lista
        alarmDb = new AlarmDao(getActivity());
        alarmDb.open();
        // The saved order is loaded before onStart so the first refreshAlarms sorts with it.
        loadSortOrder();

        return view;
    }

    /**
     * Pide el permiso de notificaciones si falta, carga las empresas si aún no
     * están cargadas y llama al método refreshAlarms().
     */
    @Override
    public void onStart() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so older
        // versions skip the request.
        super.onStart();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            final String permission = Manifest.permission.POST_NOTIFICATIONS;
            // Si no tiene permiso para mostrar notificaciones debemos pedirlo y mostrar un snackbar
            if (ContextCompat.checkSelfPermission(requireActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                // Both branches launch the request and show the snackbar; only the boolean passed
                // to showPermissionSnackbar differs. Because this is in onStart, it runs again on
                // every start until the permission is granted.
                if (shouldShowRequestPermissionRationale(permission)) {
                    permissionLauncher.launch(permission);
                    showPermissionSnackbar(false);
                } else {
                    permissionLauncher.launch(permission);
                    showPermissionSnackbar(true);
                }
            }
        }

        // If both stock lists are already large enough, the list is refreshed directly. Otherwise
        // only the missing list is fetched, with the progress bar shown around that work.
        if (App.getInstance().hasMoreThan30Stocks() && App.getInstance().hasMoreThan40Extended()) {
            refreshAlarms();
        } else {
            progressBar.setVisibility(View.VISIBLE);

            if (!App.getInstance().hasMoreThan30Stocks())
                IbexRepository.getInstance().fetchStocks(getActivity());
            if (!App.getInstance().hasMoreThan40Extended())
                IbexRepository.getInstance().fetchExtendedStocks(getActivity());

            // refreshAlarms reads only the alarm database, so it runs here whether or not the
            // stock fetches have finished.
            refreshAlarms();
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The field keeps pointing at the closed DAO after this, until the next onCreateView assigns
     * and opens a new one.
     */
    @Override
    public void onDestroyView() {
        // Each view opens its own connection in onCreateView.
        if (alarmDb != null)
            alarmDb.close();
        super.onDestroyView();
    }

    @Override
    public void onAlarmClick(long alarmId) {
        // Clicks forwarded by QuoteAdapter carry the alarm's database id, which the edit dialog
        // looks up again through alarmDb.
        showEditAlarmDialog(alarmId);
    }
}
