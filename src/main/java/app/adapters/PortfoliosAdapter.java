/*
 * Shows portfolios as editable rows in PortfoliosEditorActivity, each with name, code, value and
 * change percent, the change colored by its sign. A row tap hands the portfolio to the activity's
 * showEditDialog. insertPortfolio and removePortfolio change the shared list and notify
 * RecyclerView at the same position, so rows animate in step with the data.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dranevo.labolsa.App;
import com.dranevo.labolsa.activities.PortfoliosEditorActivity;

import alarms.Portfolio;
import com.dranevo.labolsa.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PortfoliosAdapter extends RecyclerView.Adapter {

    private final DecimalFormat valueFormat = new DecimalFormat(App.formatFixed2Decimals);
    private final PortfoliosEditorActivity activity;
    private final ArrayList portfolios;

    public PortfoliosAdapter(Context context, ArrayList portfolios) {
        this.portfolios = portfolios;
        // The cast fixes the host: constructing the adapter from any other context throws
        // ClassCastException. The activity also serves as the context for resolving colors.
        this.activity = (PortfoliosEditorActivity) context;
    }

    /**
     * position must lie between 0 and the list size inclusive, or ArrayList.add throws before any
     * notification is sent.
     */
    public void insertPortfolio(int position, Portfolio portfolio) {
        portfolios.add(position, portfolio);
        notifyItemInserted(position);
    }

    /**
     * Removes from the list first, then notifies, and returns the removed portfolio to the caller.
     * An out-of-range position throws before anything is notified.
     */
    public Portfolio removePortfolio(int position) {
        Portfolio portfolio = (Portfolio) portfolios.remove(position);
        notifyItemRemoved(position);
        return portfolio;
    }

    @Override
    public PortfolioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_portfolio_editor_row, parent, false);
        return new PortfolioViewHolder(view);
    }

    public void bindHolder(PortfolioViewHolder holder, int position) {
        final Portfolio portfolio = (Portfolio) portfolios.get(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures the portfolio for this bind, so a recycled row edits the item it now
                // shows.
                activity.showEditDialog(portfolio);
            }
        });
        holder.nameText.setText(portfolio.getName());
        holder.codeText.setText(portfolio.getCode());
        holder.valueText.setText(valueFormat.format(portfolio.getValue()) + "\u20AC");
        holder.changeText.setText(valueFormat.format(portfolio.getChangePercent()) + "%");
        int textColor;
        // For example, a change of 1.25 picks colorTen, -0.4 picks colorSixteen and exactly 0
        // picks colorThirteen. Every branch sets a color, so recycled rows are always reset.
        if (portfolio.getChangePercent() > 0) textColor = ContextCompat.getColor(activity, R.color.colorTen);
        else if (portfolio.getChangePercent() < 0) textColor = ContextCompat.getColor(activity, R.color.colorSixteen);
        else textColor = ContextCompat.getColor(activity, R.color.colorThirteen);
        holder.changeText.setTextColor(textColor);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((PortfolioViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return portfolios == null ? 0 : portfolios.size();
    }

    static class PortfolioViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView codeText;
        TextView valueText;
        TextView changeText;

        PortfolioViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.portfolioName);
            codeText = view.findViewById(R.id.portfolioCode);
            valueText = view.findViewById(R.id.portfolioValue);
            changeText = view.findViewById(R.id.portfolioChange);
        }
    }
}
