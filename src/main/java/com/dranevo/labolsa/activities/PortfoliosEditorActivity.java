/*
 * Lists the stored portfolios in a RecyclerView and lets the user add, rename or delete them
 * through dialogs built on the same form layout. One PortfolioDao is opened in onCreate, used by
 * every dialog and closed in onDestroy. The portfolios list loaded from that DAO is handed to the
 * adapter, and each change writes to the database first, then updates that list or the adapter and
 * confirms with a snackbar. showEditDialog is public so the dialog can be opened from outside the
 * activity with the portfolio to edit. Deleting a portfolio also deletes its operations and is
 * refused when only one portfolio is left.
 */
package com.dranevo.labolsa.activities;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.dranevo.labolsa.R;
import com.dranevo.labolsa.classes.RecyclerViewEmptySupport;

import java.util.ArrayList;

import app.adapters.PortfoliosAdapter;
import app.dao.PortfolioDao;
import app.dao.PortfolioOperationDao;
import com.dranevo.labolsa.decoration.DividerDecoration;
import alarms.Portfolio;
import app.portfolio.AppUtils;
import app.portfolio.SnackbarStyler;

/**
 * PortfoliosEditorActivity Class.
 *
 *
 */
public class PortfoliosEditorActivity extends AppCompatActivity {

    /**
     * Anchor view for every confirmation snackbar in this screen.
     */
    private CoordinatorLayout rootLayout;
    private PortfoliosAdapter portfolioAdapter;
    /**
     * Opened in onCreate and closed in onDestroy; the dialogs open a new one if this field is
     * null.
     */
    private PortfolioDao portfolioRepository;
    /**
     * The empty initial list is replaced in onCreate by the portfolios loaded from the database.
     */
    private ArrayList<Portfolio> portfolios = new ArrayList<>();

    /**
     * PortfoliosEditorActivity onCreate() method override.
     *
     * @param savedInstanceState object
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!AppUtils.getBooleanPref(this, "pref_rotation_enabled", false)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portfolios_editor);

        rootLayout = (CoordinatorLayout) findViewById(R.id.cl);
        portfolioRepository = new PortfolioDao(this);
        // The DAO must be open before findAllWithStats is called further down in this method.
        portfolioRepository.open();

        RecyclerViewEmptySupport rv = (RecyclerViewEmptySupport) findViewById(R.id.list_view);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setEmptyView(findViewById(R.id.emptyList));

        AppUtils.logScreen(this, "PortfolioEditorActivity");

        // APP Bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);

        // The toolbar is configured only if the layout provides one, so a missing view skips the
        // title and up arrow instead of failing.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle("Carteras");
        }

        FloatingActionButton fabAdd = (FloatingActionButton) findViewById(R.id.fabAddPortfolio);

        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final AlertDialog.Builder alert = new AlertDialog.Builder(PortfoliosEditorActivity.this, R.style.DialogStyle);
                // Inflated with no parent because the dialog itself becomes the view's container.
                final View dialogView = getLayoutInflater().inflate(R.layout.portfolio_dialog_form, null);

                alert.setView(dialogView)
                        .setTitle("Añadir cartera")
                        .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {

                                EditText etPortfolioName = dialogView.findViewById(R.id.etPortfolioItemName);
                                EditText etPortfolioDescription = dialogView.findViewById(R.id.etPortfolioItemDescription);

                                // When the DAO is null it is only opened on this click, so no
                                // portfolio is created until the user confirms the dialog again.
                                if (portfolioRepository == null) {
                                    portfolioRepository = new PortfolioDao(PortfoliosEditorActivity.this);
                                    portfolioRepository.open();
                                } else {
                                     // The name and description are taken as typed; an empty name
                                     // is not rejected here.
                                     Portfolio newPortfolio = new Portfolio(etPortfolioName.getText().toString(), etPortfolioDescription.getText().toString());
                                     portfolioRepository.insert(newPortfolio);
                                     // The new portfolio goes at index portfolios.size(), the end
                                     // of the list, so with three portfolios shown it becomes
                                     // position 3.
                                     portfolioAdapter.insertPortfolio(portfolios.size(), newPortfolio);
                                     SnackbarStyler.styleSnackbar(PortfoliosEditorActivity.this, Snackbar.make(rootLayout, "Cartera creada correctamente.", Snackbar.LENGTH_SHORT)).show();
                                     // Logs an analytics event carrying the name the user entered.
                                     AppUtils.logEventWithParam(PortfoliosEditorActivity.this, "portfolio_created", "portfolio_name", etPortfolioName.getText().toString());
                                }
                            }
                        })
                        .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });

        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new DividerDecoration(this, ContextCompat.getDrawable(this, R.drawable.divider_line)));
        // The item size does not depend on the adapter contents, which lets the RecyclerView skip
        // measuring itself again on changes.
        rv.setHasFixedSize(true);

        // Create the arraylist object and populate it with data
        portfolios = portfolioRepository.findAllWithStats(true);

        // Create adapter with the loaded portfolios
        portfolioAdapter = new PortfoliosAdapter(PortfoliosEditorActivity.this, portfolios);

        rv.setAdapter(portfolioAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // Unlike the info screen, items other than home are not passed to the superclass; false is
        // returned for them.
        return false;
    }

    @Override
    protected void onDestroy() {

        // The DAO is closed only if it was created, and before the superclass tears the activity
        // down.
        if(portfolioRepository != null){
            portfolioRepository.close();
        }

        super.onDestroy();
    }

    /**
     * Opens the form prefilled with the portfolio's name and description and offers three actions:
     * save the edit, cancel, or delete after a second confirmation.
     */
    public void showEditDialog(final Portfolio portfolio) {

        final AlertDialog.Builder alert = new AlertDialog.Builder(PortfoliosEditorActivity.this, R.style.DialogStyle);
        final View dialogView = getLayoutInflater().inflate(R.layout.portfolio_dialog_form, null);

        final EditText etPortfolioName = dialogView.findViewById(R.id.etPortfolioItemName);
        final EditText etPortfolioDescription = dialogView.findViewById(R.id.etPortfolioItemDescription);

        etPortfolioName.setText(portfolio.getName());
        etPortfolioDescription.setText(portfolio.getDescription());

        // move cursor to the end
        etPortfolioName.setSelection(etPortfolioName.getText().length());

        alert.setView(dialogView)
                .setTitle("Editar cartera")
                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog, int whichButton) {

                        // Unlike the add dialog, the update goes ahead right after reopening a
                        // null DAO.
                        if (portfolioRepository == null) {
                            portfolioRepository = new PortfolioDao(PortfoliosEditorActivity.this);
                            portfolioRepository.open();
                        }

                        // The database row is updated by id before the in-memory copy is changed.
                        portfolioRepository.update(portfolio.getId(), etPortfolioName.getText().toString(), etPortfolioDescription.getText().toString());

                        // Scans every entry with the same id and copies the new texts into it; if
                        // several match, pos ends at the last one, and if none matches it stays -1
                        // and is passed on as is.
                        int pos = -1;

                         for(int i = 0; i < portfolios.size(); i++){
                             if(portfolio.getId() == portfolios.get(i).getId()){
                                 portfolios.get(i).setName(etPortfolioName.getText().toString());
                                 portfolios.get(i).setDescription(etPortfolioDescription.getText().toString());
                                 pos = i;
                             }
                         }

                         portfolioAdapter.notifyItemChanged(pos);

                         SnackbarStyler.styleSnackbar(PortfoliosEditorActivity.this, Snackbar.make(rootLayout, "Cartera modificada correctamente.", Snackbar.LENGTH_SHORT)).show();
                     }})

                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })

                .setNeutralButton("Eliminar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // With exactly one portfolio left, the confirmation is never shown and
                        // only the refusal snackbar appears.
                        if(portfolios.size() > 1){

                            // The edit dialog is closed first, so only the yes/no confirmation
                            // stays on screen.
                            dialog.dismiss();

                            new AlertDialog.Builder(PortfoliosEditorActivity.this, R.style.DialogStyle)
                                    .setMessage("Seguro que quieres eliminar la cartera? Se borraran todas las operaciones.")
                                    .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            // Same id scan as in the edit path; the index found
                                            // here is the one removed from the adapter.
                                            int pos = -1;
                                            for(int i = 0; i < portfolios.size(); i++){
                                                if(portfolio.getId() == portfolios.get(i).getId()){
                                                    pos = i;
                                                }
                                            }

                                            // The portfolio's operations are removed first,
                                            // through a short-lived DAO opened and closed right
                                            // here.
                                            final PortfolioOperationDao operationDao = new PortfolioOperationDao(PortfoliosEditorActivity.this);
                                            operationDao.open();
                                            operationDao.deleteByPortfolio(portfolio.getId());
                                            operationDao.close();

                                            // The portfolio row is deleted only after its
                                            // operations are gone, through the activity's
                                            // long-lived DAO.
                                            PortfoliosEditorActivity.this.portfolioRepository.delete(portfolio.getId());

                                            // The adapter drops the item at the position found by
                                            // the scan above.
                                            portfolioAdapter.removePortfolio(pos);

                                            dialog.dismiss();
                                            SnackbarStyler.styleSnackbar(PortfoliosEditorActivity.this, Snackbar.make(rootLayout, "Cartera eliminada correctamente.", Snackbar.LENGTH_SHORT)).show();

                                        }
                                    })
                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();

                        } else {
                            SnackbarStyler.styleSnackbar(PortfoliosEditorActivity.this, Snackbar.make(rootLayout, "No se puede eliminar la última cartera.", Snackbar.LENGTH_SHORT)).show();
                        }
                    }
                })
                .show();
    }

}
