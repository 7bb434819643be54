package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dranevo.labolsa.App;

import alarms.Alarm;
import listeners.OnAlarmClickListener;

import app.resources.ColorIds;
import app.resources.DrawableIds;
import app.resources.IntegerIds;
import app.resources.StringIds;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Alarm list showing each quote's change
 */

public class QuoteAdapter extends RecyclerView.Adapter {

    private final DecimalFormat priceFormat = new DecimalFormat(App.formatMax3Decimals);
    private final DecimalFormat volumeFormat = new DecimalFormat(App.formatPlainMax2Decimals);
    private final OnAlarmClickListener listener;
    private ArrayList items;
    private final Context context;

    /**
     * The list is stored as given, not copied, so the caller's later changes to it show only after
     * a notify call.
     */
    public QuoteAdapter(Context context, ArrayList items, OnAlarmClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    // Inflate the view based on the viewType provided.
    @Override
    public QuoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the item layout using the parent's context
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(IntegerIds.quoteItem, parent, false);
        // Return a new holder instance
        return new QuoteViewHolder(itemView);
    }

    // Populate data into the item through holder
    public void bind(QuoteViewHolder viewHolder, int position) {
        // Get the data model based on position
        final Alarm item = (Alarm) items.get(position);
        // The listener is set again on every bind because holders are recycled. The captured item
        // must match the position this holder shows now.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAlarmClick(item.getId());
            }
        });

        // Set item items based on your views and data model
        viewHolder.name.setText(item.getName());

        // symbol must be non-null, or replace throws. The ".MC" suffix is removed wherever it
        // occurs, so "ABC.MC" shows as "ABC".
        String symbol = item.getSymbol();
        viewHolder.exchange.setText(symbol.replace(".MC",""));

        viewHolder.code.setText(item.getCode());
        viewHolder.change.setText(item.getChangeText());
        // A change of exactly zero gets the neutral color. Otherwise the sign chooses between the
        // negative and positive colors.
        final int color;
        if (item.getChangePercent() == 0)
            color = ContextCompat.getColor(context, ColorIds.neutralColor);
        else
            color = item.getChangePercent() < 0?
                    context.getResources().getColor(ColorIds.negativeColor) :
                    context.getResources().getColor(ColorIds.positiveColor);

        viewHolder.change.setTextColor(color);

        boolean isAlarmEnabled = item.isEnabled();
        viewHolder.flag.setImageResource(!isAlarmEnabled? DrawableIds.iconAlarmOff :
                DrawableIds.iconAlarmOn);
    }

    // Return the item count
    @Override
    public int getItemCount() {
        // A null list counts as empty, so bind is never called for it.
        return items == null? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates QuoteViewHolder, whatever the
        // viewType.
        bind((QuoteViewHolder) holder, position);
    }

    // Store reference to item items and to each of it's container objects
    static class QuoteViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView code;
        TextView change;
        TextView exchange;
        ImageView flag;

        QuoteViewHolder(View itemView) {
            // Stores the item into the View.
            super(itemView);

            // Look up each item through its ID.
            flag = (ImageView) itemView.findViewById(StringIds.quoteFlag);
            name = (TextView) itemView.findViewById(StringIds.quoteName);
            code = (TextView) itemView.findViewById(StringIds.quoteCode);
            exchange = (TextView) itemView.findViewById(StringIds.quoteExchange);
            change = (TextView) itemView.findViewById(StringIds.quoteChange);
        }
    }
}
