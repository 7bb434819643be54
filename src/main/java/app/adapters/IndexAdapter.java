/*
 * Binds a list of IndexItem rows into a RecyclerView: each row shows a shortened name, volume,
 * percent change, last update time, price and a market flag, with change and price colored by the
 * sign of the change. onCreateViewHolder inflates the row layout and IndexViewHolder looks up its
 * views once; onBindViewHolder casts the holder and hands it to bind. Tapping a row starts
 * StockInfoActivity with the item and its symbol and name as extras. The list passed to the
 * constructor is kept as is, not copied, so the row count follows it.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dranevo.labolsa.App;
import com.dranevo.labolsa.activities.StockInfoActivity;

import feed.IndexItem;

import app.resources.ColorIds;
import app.resources.DrawableIds;
import app.resources.IntegerIds;
import app.resources.StringIds;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class IndexAdapter extends RecyclerView.Adapter {

    /**
     * Each formatter is created once per adapter and reused for every bound row.
     */
    private final DecimalFormat priceFormat = new DecimalFormat(App.formatMax3Decimals);
    private final DecimalFormat volumeFormat = new DecimalFormat(App.formatInteger);
    private final DecimalFormat changeFormat = new DecimalFormat(App.formatPlainMax2Decimals);
    /**
     * Not final, unlike the formatters; bind rebuilds it with the same pattern and locale if it is
     * ever null.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM HH:mm", Locale.getDefault());
    private final Context context;
    /**
     * Raw list: bind casts each element to IndexItem, so any other element type throws
     * ClassCastException when its row is bound.
     */
    private final ArrayList items;

    /**
     * The context is used both for resolving colors and for starting the activity on a click.
     */
    public IndexAdapter(Context context, ArrayList items) {
        this.items = items;
        this.context = context;
    }

    // Inflate the view based on the viewType provided.
    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the item layout using the parent's context
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(IntegerIds.indexItem, parent, false);
        // Return a new holder instance
        return new IndexViewHolder(itemView);
    }

    // Populate data into the item through holder
    public void bind(IndexViewHolder viewHolder, int position) {
        // Get the data model based on position
        final IndexItem item = (IndexItem) items.get(position);
        // A fresh listener is set on every bind, so a recycled row view opens the item now bound
        // to it, not the one it showed before.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("Index Clicked", item.name);

                Intent intent = new Intent(context, StockInfoActivity.class);
                // The whole item travels as an extra, which the putExtra overload accepts only
                // because IndexItem is Serializable or Parcelable.
                intent.putExtra("INDEX", item);
                intent.putExtra("IS_INDEX", true);
                intent.putExtra("SYM", item.googleSymbol);
                intent.putExtra("STOCK_NAME", item.name);
                context.startActivity(intent);
            }
        });

        // Names over 16 characters become the first 14 plus "..", keeping the label at 16: a
        // 20-character name shows as 14 characters and "..". A 16-character name is left whole; a
        // null name throws here.
        String name = item.name;
        if (name.length() > 16)
            name = name.substring(0, 14) + "..";

        // Set item items based on your views and data model
        viewHolder.name.setText(name);
        viewHolder.volume.setText(volumeFormat.format(item.volume));
        viewHolder.change.setText(changeFormat.format(item.changePercent) + "%");
        if (dateFormat == null)
            dateFormat = new SimpleDateFormat("d MMM HH:mm", Locale.getDefault());
        // lastUpdate shows as day, short month and 24-hour time in the device's default locale.
        viewHolder.date.setText(dateFormat.format(item.lastUpdate));
        // The sign of changePercent picks one color for both change and price: 0 gives neutral,
        // above 0 positive, anything else negative, which includes NaN since both comparisons fail
        // for it.
        if (item.changePercent == 0

        ) {
            viewHolder.change.setTextColor(ContextCompat.getColor(context, ColorIds.neutralColor));
            viewHolder.price.setTextColor(ContextCompat.getColor(context, ColorIds.neutralColor));
        } else if (item.changePercent > 0) {
            viewHolder.change.setTextColor(ContextCompat.getColor(context, ColorIds.positiveColor));
            viewHolder.price.setTextColor(ContextCompat.getColor(context, ColorIds.positiveColor));
        } else {
            viewHolder.change.setTextColor(ContextCompat.getColor(context, ColorIds.negativeColor));
            viewHolder.price.setTextColor(ContextCompat.getColor(context, ColorIds.negativeColor));
        }

        viewHolder.price.setText(priceFormat.format(item.price));

        // The market must not be null, since switching on a null enum throws; a market with no
        // case leaves the flag image as set by the row's previous binding.
        switch (item.market) {
            case SPAIN:
                viewHolder.flag.setImageResource(DrawableIds.flagSpain);
                break;
            case USA:
                viewHolder.flag.setImageResource(DrawableIds.flagUsa);
                break;
            case EUROPE:
                viewHolder.flag.setImageResource(DrawableIds.flagEurope);
                break;
            case ITALY:
                viewHolder.flag.setImageResource(DrawableIds.flagItaly);
                break;
            case GERMANY:
                viewHolder.flag.setImageResource(DrawableIds.flagGermany);
                break;
            case UK:
                viewHolder.flag.setImageResource(DrawableIds.flagUk);
                break;
            case FRANCE:
                viewHolder.flag.setImageResource(DrawableIds.flagFrance);
                break;
            case JAPAN:
                viewHolder.flag.setImageResource(DrawableIds.flagJapan);
                break;
            case BRAZIL:
                viewHolder.flag.setImageResource(DrawableIds.flagBrazil);
                break;
            case NETHERLANDS:
                viewHolder.flag.setImageResource(DrawableIds.flagNetherlands);
                break;
            case RUSSIA:
                viewHolder.flag.setImageResource(DrawableIds.flagRussia);
                break;
            case CHINA:
                viewHolder.flag.setImageResource(DrawableIds.flagChina);
                break;
            case ISRAEL:
                viewHolder.flag.setImageResource(DrawableIds.flagIsrael);
                break;
            case INDIA:
                viewHolder.flag.setImageResource(DrawableIds.flagIndia);
                break;
            case BELGIUM:
                viewHolder.flag.setImageResource(DrawableIds.flagBelgium);
                break;
            case CANADA:
                viewHolder.flag.setImageResource(DrawableIds.flagCanada);
                break;
            case CHILE:
                viewHolder.flag.setImageResource(DrawableIds.flagChile);
                break;
            case GREECE:
                viewHolder.flag.setImageResource(DrawableIds.flagGreece);
                break;
            case PERU:
                viewHolder.flag.setImageResource(DrawableIds.flagPeru);
                break;
            case PORTUGAL:
                viewHolder.flag.setImageResource(DrawableIds.flagPortugal);
                break;
            case SWEDEN:
                viewHolder.flag.setImageResource(DrawableIds.flagSweden);
                break;
            case TURKEY:
                viewHolder.flag.setImageResource(DrawableIds.flagTurkey);
                break;
            case URUGUAY:
                viewHolder.flag.setImageResource(DrawableIds.flagUruguay);
                break;
        }
    }

    // Return the item count
    @Override
    public int getItemCount() {
        // A null list shows no rows rather than throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns IndexViewHolder.
        bind((IndexViewHolder) holder, position);
    }

    // Store reference to item items and to each of it's container objects
    static class IndexViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView date;
        TextView price;
        TextView change;
        ImageView flag;
        TextView volume;

        /**
         * Each view is looked up once per holder so repeated binds avoid findViewById; a layout
         * whose ids point at other view types fails here on the cast.
         */
        IndexViewHolder(View itemView) {
            // Stores the item into the View.
            super(itemView);

            // Look up each item through its ID.
            name = (TextView) itemView.findViewById(StringIds.indexName);
            date = (TextView) itemView.findViewById(StringIds.indexDate);
            volume = (TextView) itemView.findViewById(StringIds.indexVolume);
            change = (TextView) itemView.findViewById(StringIds.indexChange);
            flag = (ImageView) itemView.findViewById(StringIds.indexFlag);
            price = (TextView) itemView.findViewById(StringIds.indexPrice);
        }
    }
}
