/*
 * Lists stocks with name, symbol, price, change percent and a trend icon, and shows either volume
 * or turnover in the value column depending on compactMode. A row tap opens StockInfoActivity with
 * the stock passed as extras. updateStocks reconciles the shown list against a new one in three
 * passes (remove, insert, move), notifying each change by item so RecyclerView can animate it, and
 * then marks rows changed so they rebind. updateStocksWithoutRefresh runs the same passes without
 * that last step.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dranevo.labolsa.App;
import com.dranevo.labolsa.activities.StockInfoActivity;

import app.portfolio.AppUtils;
import com.dranevo.labolsa.R;
import feed.Stock;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Adapter for symbol's stock information
 */
public class StocksAdapter extends RecyclerView.Adapter {

    private final int itemLayout;
    private final DecimalFormat priceFomat = new DecimalFormat(App.formatMax3Decimals);
    private final DecimalFormat percentFomat = new DecimalFormat(App.formatPlainMax2Decimals);
    private final Context context;
    /**
     * Read only at bind time, so after it changes, rows show the new value column only once
     * rebound, for example through refreshAll.
     */
    public boolean compactMode;
    /**
     * Holds the caller's list itself, so the insertions, removals and moves below also change that
     * list.
     */
    private ArrayList<Stock> stocks;

    public StocksAdapter(Context context, ArrayList stocks) {

        this.compactMode = false;
        this.stocks = stocks;
        this.context = context;
        this.itemLayout = R.layout.layout_symbol_item;
    }

    @Override
    public StockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);

        return new StockViewHolder(view);
    }

    public void bindHolder(StockViewHolder holder, int position) {

        // Captured for this bind, so the click on a recycled row opens the stock it now shows.
        final Stock  stock = stocks.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, StockInfoActivity.class);
                intent.putExtra("STOCK", stock);
                intent.putExtra("SYM", stock.getSymbol());
                intent.putExtra("STOCK_NAME", stock.getName());
                context.startActivity(intent);
            }
        });

        holder.nameText.setText(stock.getName());
        holder.priceText.setText(priceFomat.format(stock.getPrice()));
        holder.changeText.setText(percentFomat.format(stock.getChangePercent()) + "%");
        // Removes every ".MC" in the symbol, so ABC.MC shows as ABC.
        holder.symbolText.setText(stock.getSymbol().replace(".MC",""));

        // Zero is tested first, so the second branch only ever sees positive values despite its >=
        // test, and negative values reach the last branch. Each branch resets both text colors and
        // the icon for recycled rows.
        if (stock.getChangePercent() == 0) {
            holder.changeText.setTextColor(ContextCompat.getColor(context, R.color.colorThirteen));
            holder.valueText.setTextColor(ContextCompat.getColor(context, R.color.colorThirteen));
            holder.trendIcon.setImageResource(R.drawable.ic_minus_circle_outline_white);
            holder.trendIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorEleven));
        }
        else if (stock.getChangePercent() >= 0) {
            holder.changeText.setTextColor(ContextCompat.getColor(context, R.color.colorTen));
            holder.valueText.setTextColor(ContextCompat.getColor(context, R.color.colorTen));
            holder.trendIcon.setImageResource(R.drawable.ic_arrow_up_bold_circle_outline_white);
            holder.trendIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorEight));
        }
        else {
            holder.changeText.setTextColor(ContextCompat.getColor(context, R.color.colorSixteen));
            holder.valueText.setTextColor(ContextCompat.getColor(context, R.color.colorSixteen));
            holder.trendIcon.setImageResource(R.drawable.ic_arrow_down_bold_circle_outline_white);
            holder.trendIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorFourteen));
        }

        // Runs after the sign colors, so in compact mode the volume text takes colorEleven instead
        // of the color just chosen from the change.
        if (compactMode) {
            holder.valueText.setText(AppUtils.formatAmount(stock.getVolume(), 0));
            holder.valueText.setTextColor(ContextCompat.getColor(context, R.color.colorEleven));
        }
        else holder.valueText.setText(priceFomat.format(stock.getTurnover()));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((StockViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {

        // A null list counts as empty.
        return stocks == null ? 0 : stocks.size();
    }

    /**
     * Changes the list first, then notifies the same position, keeping list and adapter in step.
     */
    private void insertStock(int insertPosition, Stock stock) {
        stocks.add(insertPosition, stock);
        notifyItemInserted(insertPosition);
    }

    private Stock removeStock(int removePosition) {
        Stock stock = stocks.remove(removePosition);
        notifyItemRemoved(removePosition);
        return stock;
    }

    /**
     * Removing and re-inserting with a single notifyItemMoved yields one move animation instead of
     * a removal plus an insertion.
     */
    private void moveStock(int fromPosition, int toPosition) {

        Stock stock = stocks.remove(fromPosition);
        stocks.add(toPosition, stock);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Inserts each absent stock at its index in newStocks. After removeMissingStocks, and when
     * newStocks has no duplicates, every earlier element is already present, so index i never
     * exceeds the list size. Presence is tested with contains, so it relies on Stock's equals.
     */
    private void addNewStocks(ArrayList<Stock> newStocks) {

        for (int i = 0, l = newStocks.size(); i < l; i++) {
            Stock stock = newStocks.get(i);
            if (!stocks.contains(stock)) insertStock(i, stock);
        }
    }

    /**
     * Walks from the end, so removing index i does not shift the indices still to visit.
     */
    private void removeMissingStocks(ArrayList<Stock> newStocks) {

        for (int i = stocks.size() - 1; i >= 0; i--) {
            Stock stock = stocks.get(i);
            if (!newStocks.contains(stock)) removeStock(i);
        }
    }

    /**
     * Fills target positions from last to first, moving whichever stock belongs there from its
     * current index. Stocks not found by indexOf are skipped.
     */
    private void moveStocks(ArrayList<Stock> newStocks) {

        for (int toPosition = newStocks.size() - 1; toPosition >= 0; toPosition--) {
            final Stock stock = newStocks.get(toPosition);
            final int fromPosition = stocks.indexOf(stock);
            if (fromPosition >= 0 && fromPosition != toPosition) moveStock(fromPosition, toPosition);
        }
    }

    /**
     * Rebinds positions 0 to newStocks.size()-1, so stocks that stayed in place still show fresh
     * prices and changes.
     */
    private void refreshItems(ArrayList<Stock> newStocks) {

        for (int i = 0; i < newStocks.size(); i++) notifyItemChanged(i);
    }

    /**
     * Order matters: removals clear out stale rows before insertions place new stocks at their
     * target index, and moves then only reorder stocks that are all present. For example, [A, B,
     * C] with new [C, A, D] becomes [A, C], then [A, C, D], then [C, A, D].
     */
    public void updateStocks(ArrayList<Stock> newStocks) {

        removeMissingStocks(newStocks);
        addNewStocks(newStocks);
        moveStocks(newStocks);
        refreshItems(newStocks);
    }

    /**
     * Rebinds every row, which is what makes a compactMode change or an update without refresh
     * visible.
     */
    public void refreshAll() {
        notifyDataSetChanged();
    }

    /**
     * Rows of stocks that stayed in place keep their old bind until refreshAll or another rebind.
     */
    public void updateStocksWithoutRefresh(ArrayList<Stock> newStocks) {

        removeMissingStocks(newStocks);
        addNewStocks(newStocks);
        moveStocks(newStocks);
    }

    static class StockViewHolder extends RecyclerView.ViewHolder {

        LinearLayout rowLayout;
        TextView nameText;
        TextView symbolText;
        TextView priceText;
        TextView changeText;
        ImageView trendIcon;
        TextView valueText;

        /**
         * Every id must exist in layout_symbol_item, or the lookup yields null and binding fails
         * on that view.
         */
        StockViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.stockName);
            symbolText = view.findViewById(R.id.stockSymbol);
            priceText = view.findViewById(R.id.stockPrice);
            changeText = view.findViewById(R.id.stockChange);
            trendIcon = view.findViewById(R.id.stockTrend);
            valueText = view.findViewById(R.id.stockValue);
            rowLayout = view.findViewById(R.id.container);
        }

    }
}
