/*
 * Binds a list of stock holdings into portfolio rows of a RecyclerView, one row per holding.
 * onCreateViewHolder inflates the row, and HoldingViewHolder looks up its views once.
 * onBindViewHolder casts the holder and hands it to bindHolder, which fills the texts, picks
 * colors from the sign of the gain and of the day change, and wires the row tap and its popup
 * menu. The menu can delete every operation for the holding's symbol in the current portfolio
 * through PortfolioOperationDao, then asks the PortfolioFragment in the MainActivity container to
 * refresh. The other menu entries and a row tap start StockInfoActivity or TransactionsActivity,
 * passing the holding's data as extras.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dranevo.labolsa.App;
import com.dranevo.labolsa.activities.MainActivity;
import com.dranevo.labolsa.activities.StockInfoActivity;
import com.dranevo.labolsa.activities.TransactionsActivity;

import app.news.PortfolioFragment;
import app.dao.PortfolioOperationDao;
import app.portfolio.AppUtils;
import app.portfolio2.StockHolding;
import com.dranevo.labolsa.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class HoldingsAdapter extends RecyclerView.Adapter {

        /**
         * Four formatters built from patterns held in App, so changing a pattern changes every
         * field that uses it. moneyFomat formats cost, total and gain percent; valueFomat formats
         * day change, its percent, fees and shares; priceFomat formats the price; changeFomat
         * formats the gain amount.
         */
        private final DecimalFormat moneyFomat = new DecimalFormat(App.formatMax3Decimals);
        private final DecimalFormat valueFomat = new DecimalFormat(App.formatMax2Decimals);
        private final DecimalFormat priceFomat = new DecimalFormat(App.formatFixed2Decimals);
        private final DecimalFormat changeFomat = new DecimalFormat(App.formatInteger);
        /**
         * Serves to build dialogs, start activities and resolve colors. The delete path also casts
         * it to MainActivity, so that path only works when the adapter is created with that
         * activity.
         */
        private final Context context;
        /**
         * Raw list shared with the caller by reference. Each element is cast to StockHolding when
         * bound, so any other element type fails with a ClassCastException at bind time.
         */
        private final ArrayList items;

        public HoldingsAdapter(Context context, ArrayList items) {this.items = items;this.context = context;}

        @Override
        public HoldingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing parent with attachToRoot false gives the row layout params from the
            // RecyclerView without adding it, since RecyclerView attaches rows itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_portfolio_holding_row, parent, false);
            return new HoldingViewHolder(view);
        }

        /**
         * Runs on every bind, including when a recycled holder is reused, so it rebuilds the popup
         * and all listeners each time. The lambdas capture this holding, so a recycled row's menu
         * and tap act on the item now shown rather than the one shown before.
         */
        public void bindHolder(HoldingViewHolder holder, int position) {
            final StockHolding holding = (StockHolding) items.get(position);
            int textColor;
            // The themed wrapper gives the popup the DialogThemeEden style without changing the
            // context used for dialogs, activities and colors.
            ContextThemeWrapper themedContext = new ContextThemeWrapper(context, R.style.DialogThemeEden);

            PopupMenu popup = new PopupMenu(themedContext, holder.menuButton);

            popup.getMenuInflater().inflate(R.menu.menu_holding_item, popup.getMenu());

            // Dispatches on the menu item's id; any other id falls through with no action.
            PopupMenu.OnMenuItemClickListener onMenuItem = item -> {

                if (item.getItemId() == R.id.deleteTransactions) {

                    // show delete confirmation dialog
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
                    builder.setTitle("Eliminar " + holding.name);

                    builder.setMessage("Seguro que quieres eliminar todas las transacciones relacionadas con " + (holding.name) + "?");
                    // On confirmation the steps run in this order: open the DAO, delete by current
                    // portfolio and symbol, refresh the fragment so the list drops the holding,
                    // then close the DAO and dismiss. The refresh runs while the DAO is still
                    // open.
                    builder.setPositiveButton("SI", (dialog, whichButton) -> {

                        // get operations dao instance
                        PortfolioOperationDao dao = new PortfolioOperationDao(context);
                        dao.open();

                        // delete all operations for selected symbol in current portfolio
                        dao.deleteBySymbolInPortfolio(AppUtils.getCurrentPortfolio(context), holding.code);

                        // refresh portfolio holdings
                        PortfolioFragment portfolioFragment = (PortfolioFragment) ((MainActivity) context).getSupportFragmentManager().findFragmentById(R.id.container);
                        // Requires context to be a MainActivity whose container holds a
                        // PortfolioFragment. Otherwise the casts throw, and if no fragment is
                        // found, findFragmentById returns null and refreshViews fails.
                        portfolioFragment.refreshViews();

                        // close operations dao
                        dao.close();
                        dialog.dismiss();

                    });

                    builder.setNegativeButton("NO", (dialog, whichButton) -> dialog.dismiss());

                    builder.create().show();
                } else if (item.getItemId() == R.id.showInfoInHolding) {
                    // Sends the same three extras, STOCK, SYM and STOCK_NAME, that StocksAdapter
                    // sends, so both lists open the info screen the same way. Here SYM and
                    // STOCK_NAME come from the holding's code and name.
                    Intent intent = new Intent(context, StockInfoActivity.class);
                    intent.putExtra("STOCK", holding.stock);
                    intent.putExtra("SYM", holding.code);
                    intent.putExtra("STOCK_NAME", holding.name);
                    context.startActivity(intent);
                } else if (item.getItemId() == R.id.showTransInfoInHolding) {

                    // show transactions info
                    Intent intent = new Intent(context, TransactionsActivity.class);
                    // Same extras as the row tap below, so the menu entry and a tap on the row
                    // open the same transactions screen.
                    intent.putExtra("name", holding.name);
                    intent.putExtra("symbol", holding.code);
                    context.startActivity(intent);
                }
                // Returning true for every item, handled or not, tells PopupMenu the click was
                // consumed.
                return true;
            };
            popup.setOnMenuItemClickListener(onMenuItem);

            // The popup built for this bind opens only when the menu icon is tapped.
            holder.menuButton.setOnClickListener(v -> popup.show());

            holder.itemView.setOnClickListener(v -> {

                // show transactions info
                Intent intent = new Intent(context, TransactionsActivity.class);
                intent.putExtra("name", holding.name);
                intent.putExtra("symbol", holding.code);
                context.startActivity(intent);
            });

            // holding name
            holder.nameText.setText(holding.name);

            // holding price
            holder.priceText.setText(priceFomat.format(holding.price) + "\u20AC");

            // holding current value text
            holder.valueText.setText(valueFomat.format(holding.dayChange) + "\u20AC");

            // holding value change text
            holder.percentText.setText(valueFomat.format(holding.dayChangePct) + "%");

            // Gain color by sign. For example, a gain of -12.5 picks colorSixteen, exactly 0 picks
            // colorThirteen, and any positive value picks colorTen.
            if (holding.gain > 0) textColor = ContextCompat.getColor(context, R.color.colorTen);
            else if (holding.gain < 0) textColor = ContextCompat.getColor(context, R.color.colorSixteen);
            else textColor = ContextCompat.getColor(context, R.color.colorThirteen);

            // holding change text
            holder.gainText.setText(changeFomat.format(holding.gain) + "\u20AC" + " " + "(" + moneyFomat.format(holding.gainPct) + "%)");
            holder.gainText.setTextColor(textColor); // change color

            // holding cost text
            holder.costText.setText(moneyFomat.format(holding.cost) + "\u20AC");

            // holding total text
            holder.totalText.setText(moneyFomat.format(holding.value) + "\u20AC");

            // holding total fees text
            holder.feesText.setText(valueFomat.format(holding.fees)  + "\u20AC");

            // holding total number of shares text
            holder.sharesText.setText(valueFomat.format(holding.quantity));

            // Each branch sets the color bar and both day-change texts, so a recycled row never
            // keeps colors from the holding it showed before. Only the sign of dayChange decides;
            // dayChangePct is not consulted.
            if (holding.dayChange < 0) {
                // change colorBar view color
                holder.colorBar.setBackgroundColor(ContextCompat.getColor(context, R.color.colorFourteen));
                // change value text
                holder.valueText.setTextColor(ContextCompat.getColor(context, R.color.colorSixteen));
                // change percent text
                holder.percentText.setTextColor(ContextCompat.getColor(context, R.color.colorSixteen));
            }
            else if (holding.dayChange > 0) {
                holder.colorBar.setBackgroundColor(ContextCompat.getColor(context, R.color.colorEight));
                holder.valueText.setTextColor(ContextCompat.getColor(context, R.color.colorTen));
                holder.percentText.setTextColor(ContextCompat.getColor(context, R.color.colorTen));
            }
            else {
                holder.colorBar.setBackgroundColor(ContextCompat.getColor(context, R.color.colorEleven));
                holder.valueText.setTextColor(ContextCompat.getColor(context, R.color.colorThirteen));
                holder.percentText.setTextColor(ContextCompat.getColor(context, R.color.colorThirteen));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates HoldingViewHolder.
            bindHolder((HoldingViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty instead of throwing.
            return items == null ? 0 : items.size();
        }

        /**
         * Caches the row's view lookups so each bind does not search the layout again.
         */
        static class HoldingViewHolder extends RecyclerView.ViewHolder {

            TextView nameText;
            ImageView menuButton;
            TextView priceText;
            TextView valueText;
            TextView percentText;
            TextView gainText;
            TextView costText;
            TextView totalText;
            TextView feesText;
            TextView sharesText;
            ImageView colorBar;
            RelativeLayout rowLayout;

            /**
             * Every id must exist in layout_portfolio_holding_row. findViewById returns null for a
             * missing id, and the bind then fails when it sets text on that view.
             */
            HoldingViewHolder(View view) {
                super(view);

                priceText = view.findViewById(R.id.holdingPrice);
                valueText = view.findViewById(R.id.holdingValue);
                percentText = view.findViewById(R.id.holdingPercent);
                costText = view.findViewById(R.id.holdingCost);
                gainText = view.findViewById(R.id.holdingChange);
                totalText = view.findViewById(R.id.holdingTotal);
                sharesText = view.findViewById(R.id.holdingShares);
                feesText = view.findViewById(R.id.holdingFees);
                colorBar = view.findViewById(R.id.colorBar);
                rowLayout = view.findViewById(R.id.container);
                nameText = view.findViewById(R.id.holdingName);
                menuButton = view.findViewById(R.id.holdingMenu);
            }
        }
    }
