/*
 * Renders transactions as rows of one shared layout whose labels, values, icon and visibilities
 * change with the type: buy (0), dividend (1) or sell (2). getItemViewType returns that type, so
 * RecyclerView keeps holders for each type apart even though onCreateViewHolder inflates the same
 * layout for all. onBindViewHolder fills quantity and date, sets the type or name text, computes
 * the row total for the type and colors gains by sign. A row tap is passed to the
 * TransactionListener.
 */
package app.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dranevo.labolsa.App;

import listeners.TransactionListener;
import app.portfolio.AppUtils;
import com.dranevo.labolsa.R;
import feed.Transaction;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class TransactionsAdapter extends RecyclerView.Adapter {

    private final DecimalFormat priceFormat = new DecimalFormat(App.formatMax3Decimals);
    private final DecimalFormat gainFormat = new DecimalFormat(App.formatMax2Decimals);
    /**
     * Raw list shared with the caller; elements are cast to Transaction both in getItemViewType
     * and in binding.
     */
    private final ArrayList transactions;
    private final Context context;
    private final TransactionListener listener;
    private final boolean showType;

    public TransactionsAdapter(Context context, ArrayList transactions, boolean showType, TransactionListener transListener) {

        this.transactions = transactions;
        this.context = context;
        this.listener = transListener;
        this.showType = showType;
    }

    @Override
    public int getItemCount() {

        // A null list counts as empty.
        return transactions == null ? 0 : transactions.size();
    }

    @Override
    public int getItemViewType(int position) {

        return ((Transaction) transactions.get(position)).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder  holder, int position) {

        final Transaction transaction = (Transaction) transactions.get(position);
        TransactionViewHolder tvh = (TransactionViewHolder) holder;
        double total;

        tvh.quantityText.setText(String.valueOf(transaction.getQuantity()));
        tvh.dateText.setText(AppUtils.formatDate(transaction.getDate()));

        // Without showType the name set here stays. With showType each branch overwrites the text
        // with its Spanish type label.
        if (!showType) tvh.typeText.setText(transaction.getName());

        // The listener receives the transaction captured for this bind, so a recycled row reports
        // the item now shown.
        tvh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTransactionClick(transaction);
            }
        });

        // Buy example: 10 shares at 5.00 with 2.00 fees gives a total of 52.00, since fees add to
        // the cost. Gain and percent are shown only while getPosition() is above zero, and the
        // third label pair is hidden.
        if (transaction.getType() == 0) { // BUY
           if (showType) tvh.typeText.setText("Compra");

           tvh.typeIcon.setImageResource(R.drawable.ic_briefcase_white);
           tvh.typeIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorEight));

           tvh.labelOne.setText("Precio:");
           tvh.valueOne.setText(priceFormat.format(transaction.getPrice()) + "\u20AC");

           tvh.labelTwo.setText("Comisión:");
           tvh.valueTwo.setText(priceFormat.format(transaction.getFees()) + "\u20AC");

           if (transaction.getPosition() > 0) {
               tvh.percentText.setVisibility(View.VISIBLE);
               tvh.gainText.setVisibility(View.VISIBLE);
           }
           else {
               tvh.percentText.setVisibility(View.GONE);
               tvh.gainText.setVisibility(View.GONE);
           }

           tvh.labelThree.setVisibility(View.GONE);
           tvh.valueThree.setVisibility(View.GONE);

           total = transaction.getPrice() * transaction.getQuantity() + transaction.getFees();
           tvh.totalText.setText(priceFormat.format(total) + "\u20AC");
           tvh.gainText.setText(gainFormat.format(transaction.getGain()) + "\u20AC");
           tvh.percentText.setText(gainFormat.format(transaction.getGainPercent()) + "%");

           // Any positive gain picks colorTen, any negative gain colorSixteen, and exactly zero
           // colorThirteen. The percent always takes the gain's color, not one from its own sign.
           if (transaction.getGain() != 0) {
               if (transaction.getGain() > 0) {
                   tvh.gainText.setTextColor(ContextCompat.getColor(context, R.color.colorTen));
                   tvh.percentText.setTextColor(ContextCompat.getColor(context, R.color.colorTen));
               }
               else {
                   tvh.gainText.setTextColor(ContextCompat.getColor(context, R.color.colorSixteen));
                   tvh.percentText.setTextColor(ContextCompat.getColor(context, R.color.colorSixteen));
               }
           }
           else {
               tvh.gainText.setTextColor(ContextCompat.getColor(context, R.color.colorThirteen));
               tvh.percentText.setTextColor(ContextCompat.getColor(context, R.color.colorThirteen));
           }
        }
        else if (transaction.getType() == 2) { // SELL
           // Sell example: 10 shares at 6.00 with 2.00 fees gives 58.00, since fees are subtracted
           // from the proceeds. All three label pairs show (cost price, sale price and fees), and
           // gain and percent are always visible.
           if (showType) tvh.typeText.setText("Venta");

           tvh.typeIcon.setImageResource(R.drawable.ic_briefcase_white);
           tvh.typeIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorFourteen));

           tvh.percentText.setVisibility(View.VISIBLE);
           tvh.gainText.setVisibility(View.VISIBLE);

           tvh.labelThree.setVisibility(View.VISIBLE);
           tvh.valueThree.setVisibility(View.VISIBLE);

           tvh.labelOne.setText("Pr. compra:");
           tvh.valueOne.setText(priceFormat.format(transaction.getCostPrice()) + "\u20AC");

           tvh.labelTwo.setText("Pr. venta:");
           tvh.valueTwo.setText(priceFormat.format(transaction.getPrice()) + "\u20AC");

           tvh.labelThree.setText("Comisión:");
           tvh.valueThree.setText(priceFormat.format(transaction.getFees()) + "\u20AC");

           total = transaction.getPrice() * transaction.getQuantity() - transaction.getFees();
           tvh.totalText.setText(priceFormat.format(total) + "\u20AC");
           tvh.gainText.setText(gainFormat.format(transaction.getGain()) + "\u20AC");
           tvh.percentText.setText(gainFormat.format(transaction.getGainPercent()) + "%");

           if (transaction.getGain() != 0) {
               if (transaction.getGain() > 0) {
                   tvh.gainText.setTextColor(ContextCompat.getColor(context, R.color.colorTen));
                   tvh.percentText.setTextColor(ContextCompat.getColor(context, R.color.colorTen));
               }
               else {
                   tvh.gainText.setTextColor(ContextCompat.getColor(context, R.color.colorSixteen));
                   tvh.percentText.setTextColor(ContextCompat.getColor(context, R.color.colorSixteen));
               }
           }
           else {
               tvh.gainText.setTextColor(ContextCompat.getColor(context, R.color.colorThirteen));
               tvh.percentText.setTextColor(ContextCompat.getColor(context, R.color.colorThirteen));
           }
        }
        else if (transaction.getType() == 1) { // DIVIDEND
           // Dividend example: 0.50 per share on 100 shares with 1.00 fees gives 49.00. Only the
           // dividend and fee pairs are shown, and no gain appears.
           if (showType) tvh.typeText.setText("Dividendo");

           tvh.typeIcon.setImageResource(R.drawable.ic_cash_multiple_white);
           tvh.typeIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorEleven));

           tvh.labelOne.setText("Dividendo:");
           tvh.valueOne.setText(priceFormat.format(transaction.getPrice()) + "\u20AC");

           total = transaction.getPrice() * transaction.getQuantity() - transaction.getFees();
           tvh.totalText.setText(priceFormat.format(total) + "\u20AC");

           tvh.percentText.setVisibility(View.GONE);
           tvh.gainText.setVisibility(View.GONE);

           // This is the only branch that sets the visibility of the second label pair.
           tvh.labelTwo.setVisibility(View.VISIBLE);
           tvh.labelTwo.setText("Comisión:");
           tvh.valueTwo.setVisibility(View.VISIBLE);
           tvh.valueTwo.setText(priceFormat.format(transaction.getFees()) + "\u20AC");

           tvh.labelThree.setVisibility(View.GONE);
           tvh.valueThree.setVisibility(View.GONE);
        }
        else {
            // Any other type only logs. Apart from quantity, date, the click listener and, without
            // showType, the name, the row keeps what the holder showed from its last bind.
            Log.e("RecyclerTransaction", "onBindViewHolder: Wrong transaction type");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_transaction_row, parent, false);

        return new TransactionViewHolder(view);
    }

    static class TransactionViewHolder extends RecyclerView.ViewHolder {

        TextView quantityText;
        TextView typeText;
        TextView dateText;
        TextView labelOne;
        TextView valueOne;
        TextView labelTwo;
        TextView valueTwo;
        TextView labelThree;
        TextView valueThree;
        TextView totalText;
        TextView percentText;
        TextView gainText;
        ImageView typeIcon;

        /**
         * Every id must exist in layout_transaction_row, or the lookup yields null and binding
         * fails on that view.
         */
        TransactionViewHolder(View view) {
            super(view);

            typeIcon = view.findViewById(R.id.transactionIcon);
            quantityText = view.findViewById(R.id.transactionQuantity);
            typeText = view.findViewById(R.id.transactionType);
            dateText = view.findViewById(R.id.transactionDate);
            labelOne = view.findViewById(R.id.transactionLabelOne);
            valueOne = view.findViewById(R.id.transactionValueOne);
            labelTwo = view.findViewById(R.id.transactionLabelTwo);
            valueTwo = view.findViewById(R.id.transactionValueTwo);
            labelThree = view.findViewById(R.id.transactionLabelThree);
            valueThree = view.findViewById(R.id.transactionValueThree);
            totalText = view.findViewById(R.id.transactionTotal);
            percentText = view.findViewById(R.id.transactionPercent);
            gainText = view.findViewById(R.id.transactionGain);
        }
    }
}
