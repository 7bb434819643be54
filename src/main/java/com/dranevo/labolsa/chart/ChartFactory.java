/*
 * Fills a home row's three text views from one Stock. The Builder collects the context, stock and
 * type, build passes them to the private constructor, and into then writes to a view. The value
 * column shows the volume as an integer for VOLUME and the price in App's three-decimal format
 * otherwise. The change column shows the percent in that same format, coloured by its sign.
 */
package com.dranevo.labolsa.chart;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dranevo.labolsa.App;
import com.dranevo.labolsa.R;

import java.text.DecimalFormat;

import feed.Stock;

/**
 * Fills one home row with a stock: its price and change (STOCK) or its volume and change (VOLUME).
 */
public class ChartFactory {

    public enum ChartType { STOCK, VOLUME }

    private final Context context;
    private final Stock stock;
    private final ChartType type;

    private ChartFactory(Builder builder) {
        this.context = builder.context;
        this.stock = builder.stock;
        this.type = builder.type;
    }

    /**
     * The view must contain TextViews with the ids rowName, rowValue and rowChange.
     */
    public void into(View view) {
        DecimalFormat priceFormat = new DecimalFormat(App.formatMax3Decimals);
        ((TextView) view.findViewById(R.id.rowName)).setText(stock.getName());
        ((TextView) view.findViewById(R.id.rowValue)).setText(type == ChartType.VOLUME
                ? new DecimalFormat(App.formatInteger).format(stock.getVolume())
                : priceFormat.format(stock.getPrice()));

        TextView changeView = view.findViewById(R.id.rowChange);
        changeView.setText(priceFormat.format(stock.getChangePercent()) + "%");
        // Zero takes the same colour as a rise; only a negative change uses colorSixteen.
        changeView.setTextColor(ContextCompat.getColor(context,
                stock.getChangePercent() < 0 ? R.color.colorSixteen : R.color.colorTen));
    }

    public static class Builder {
        private Context context;
        private Stock stock;
        private ChartType type;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder stock(Stock stock) {
            this.stock = stock;
            return this;
        }

        public Builder type(ChartType type) {
            this.type = type;
            return this;
        }

        /**
         * No field is checked. A type left unset is null and shows the price as STOCK does, while
         * an unset stock fails only when into reads it.
         */
        public ChartFactory build() {
            return new ChartFactory(this);
        }
    }
}
