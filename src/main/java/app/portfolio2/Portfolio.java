/*
 * Computes holdings and performance figures for one stored portfolio from its buy, sell and
 * dividend transactions. refresh clears all state and loads the transactions through
 * PortfolioOperationDao into per-code lists. computeFifo then matches each sell against that
 * code's buys in list order, writes cost and profit back onto the transactions, and builds one
 * StockHolding per bought code priced from App's quotes. computeTotals sums the holdings into the
 * public fields. getReport and the list getters read that shared state, so they only reflect data
 * once refresh has run, and two preferences decide whether dividends and realized sell gains count
 * as earnings.
 */
package app.portfolio2;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dranevo.labolsa.App;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.dao.PortfolioOperationDao;
import app.portfolio.AppUtils;
import app.portfolio.ListSorter;

import feed.Stock;
import feed.Transaction;

public class Portfolio {

    /**
     * Public running totals; each is added to with += during refresh, and reset zeroes every one
     * before a new pass.
     */
    public double buyFees;
    public int buyCount;
    public double sellFees;
    public int sellCount;
    public double dividendFees;
    public int dividendCount;
    public int lossSellCount;
    public int gainSellCount;
    public double realizedGain;
    public double soldCost;
    public double totalLoss;
    public double totalLossPct;
    public double holdingCost;
    public double marketValue;
    public double totalGain;
    public double dayChangePct;
    public double dayChange;
    public double gainPct;
    public double totalProfit;
    public double returnPct;
    public int holdingCount;
    public double dividends;
    public double totalDividends;
    public double lastYearDividends;
    public double dividendsYtd;

    private final int currentYear = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * Each of these three maps a stock code to an ArrayList of Transaction in the order they were
     * loaded, and that list order is the order in which the FIFO pass consumes buys and dividends.
     */
    private final ConcurrentHashMap buys = new ConcurrentHashMap();
    private final ConcurrentHashMap sells = new ConcurrentHashMap();
    private final ConcurrentHashMap dividendOps = new ConcurrentHashMap();
    /**
     * Stock code to StockHolding; filled by computeFifo, pruned there of codes with no quote, and
     * read by computeTotals and the getters.
     */
    private final ConcurrentHashMap items = new ConcurrentHashMap();
    private final Context context;
    private final long portfolioId;

    public Portfolio(Context context, long portfolioId) {
        this.context = context;
        this.portfolioId = portfolioId;
    }

    /**
     * Creates the code's list on its first transaction and appends after that, so list order
     * follows the order transactions arrive from the DAO.
     */
    private void addOperation(ConcurrentHashMap map, Transaction transaction) {
        if (!map.containsKey(transaction.getCode())) {
            map.put(transaction.getCode(), new ArrayList());
        }
        ((ArrayList) map.get(transaction.getCode())).add(transaction);
    }

    /**
     * Without this a second refresh would add its sums onto the first one's and keep the old
     * transactions in the maps.
     */
    private void reset() {
        this.buys.clear();
        this.sells.clear();
        this.dividendOps.clear();
        this.items.clear();
        this.holdingCost = 0.0d;
        this.marketValue = 0.0d;
        this.returnPct = 0.0d;
        this.totalGain = 0.0d;
        this.totalLoss = 0.0d;
        this.totalProfit = 0.0d;
        this.totalLossPct = 0.0d;
        this.gainPct = 0.0d;
        this.dayChangePct = 0.0d;
        this.dayChange = 0.0d;
        this.dividends = 0.0d;
        this.dividendsYtd = 0.0d;
        this.lastYearDividends = 0.0d;
        this.totalDividends = 0.0d;
        this.holdingCount = 0;
        this.buyFees = 0.0d;
        this.sellFees = 0.0d;
        this.dividendFees = 0.0d;
        this.buyCount = 0;
        this.sellCount = 0;
        this.dividendCount = 0;
        this.lossSellCount = 0;
        this.gainSellCount = 0;
        this.realizedGain = 0.0d;
        this.soldCost = 0.0d;
    }

    /**
     * Four passes that must stay in this order. Sells go first, because they lower remainingShares
     * on buys and dividends. Holdings are then built from what is left of the buys, dividends are
     * added to those holdings, and quote data comes last because it needs each holding's final
     * quantity and dividends. The method changes remainingShares on the loaded Transaction
     * objects, which refresh reloads each time.
     */
    private void computeFifo() {
        double cost;
        for (Map.Entry entry : (Set<Map.Entry>) this.sells.entrySet()) {
            String code = (String) entry.getKey();
            for (Transaction sell : (ArrayList<Transaction>) entry.getValue()) {
                this.sellFees += sell.getFees();
                // Shares of this sell not yet matched to a buy; the loop below brings it to zero
                // when enough bought shares are left.
                int remaining = sell.getShares();
                if (this.buys.containsKey(code)) {
                    cost = 0.0d;
                    // Consume the oldest buys first
                    for (Transaction buy : (ArrayList<Transaction>) this.buys.get(code)) {
                        if (buy.getRemainingShares() != 0) {
                            // Example: buys of 10 at 5 (fee 2) and 10 at 6 (fee 4), then a sell of
                            // 15. The first lot is used up for 10*5 + 10*(2/10) = 52, leaving 5 to
                            // match. The second lot has 10 left, so this branch takes 5 for 5*6 +
                            // 5*(4/10) = 32. That gives a cost of 84 and leaves the second buy
                            // with 5 shares.
                            if (remaining <= buy.getRemainingShares()) {
                                buy.setRemainingShares(buy.getRemainingShares() - remaining);
                                cost += (buy.getPrice() * remaining) + (remaining * (buy.getFees() / buy.getShares()));
                                remaining = 0;
                                break;
                            }
                            // This buy is used up; its whole remaining lot, with that lot's pro-rata
                            // fee, goes into cost and the loop moves to the next buy.
                            remaining -= buy.getRemainingShares();
                            cost += (buy.getRemainingShares() * buy.getPrice()) + (buy.getRemainingShares() * (buy.getFees() / buy.getShares()));
                            // Zeroed only after the cost line above has read the lot size from
                            // remainingShares.
                            buy.setRemainingShares(0);
                        }
                    }
                } else {
                    cost = 0.0d;
                }
                // Sold shares still to take off earlier dividends; counted apart from remaining
                // because dividends are matched on their own, not through the buy matching.
                int dividendShares = sell.getShares();
                if (this.dividendOps.containsKey(code)) {
                    // Dividends received before the sale lose the sold shares
                    for (Transaction dividend : (ArrayList<Transaction>) this.dividendOps.get(code)) {
                        // Stops at the first dividend that comes after the sell: either a later
                        // date, or the same date with a higher order.
                        if ((dividend.getDate().equals(sell.getDate()) && dividend.getOrder() > sell.getOrder()) || (!dividend.getDate().equals(sell.getDate()) && dividend.getDate().after(sell.getDate()))) {
                            break;
                        } else if (dividend.getRemainingShares() != 0) {
                            // Example: a sell of 30 with earlier dividends whose remaining shares
                            // are 20 and 50 leaves them at 0 and 40.
                            if (dividendShares <= dividend.getRemainingShares()) {
                                dividend.setRemainingShares(dividend.getRemainingShares() - dividendShares);
                                break;
                            } else {
                                dividendShares -= dividend.getRemainingShares();
                                dividend.setRemainingShares(0);
                            }
                        }
                    }
                }
                // The buys ran out here, so cost covers only the matched shares while the profit
                // below still counts proceeds for every sold share.
                if (remaining > 0) {
                    Log.e("PortfolioFIFO", "refreshPortfolio: there are sold shares that werent bought, check " + code);
                }
                // Continuing the example with a sell price of 8 and fee 3: costPrice is 84/15 =
                // 5.6, profit is 15*8 − 84 − 3 = 33, and profitPct is 33/(84*0.01) ≈ 39.3.
                // Multiplying cost by 0.01 turns the ratio into a percentage.
                sell.setCostPrice(cost / ((double) sell.getShares()));
                sell.setProfit((sell.getPrice() * ((double) sell.getShares())) - cost - sell.getFees());
                this.realizedGain += sell.getProfit();
                this.soldCost += cost;
                sell.setProfitPct(sell.getProfit() / (cost * 0.01d));
                // A profit of exactly zero counts in neither lossSellCount nor gainSellCount.
                if (sell.getProfit() < 0.0d) {
                    this.lossSellCount++;
                } else if (sell.getProfit() > 0.0d) {
                    this.gainSellCount++;
                }
            }
        }
        for (Map.Entry entry : (Set<Map.Entry>) this.buys.entrySet()) {
            String code = (String) entry.getKey();
            // One holding per code with at least one buy; codes that only have sells or dividends
            // get no holding.
            StockHolding holding = new StockHolding();
            for (Transaction buy : (ArrayList<Transaction>) entry.getValue()) {
                this.buyFees += buy.getFees();
                // Fees from every buy, sold lots included, go into fees and buyFees, while cost
                // below takes only the unsold part of each lot with its pro-rata fee.
                holding.fees += buy.getFees();
                if (buy.getRemainingShares() > 0) {
                    holding.cost += (((double) buy.getRemainingShares()) * buy.getPrice()) + (((double) buy.getRemainingShares()) * (buy.getFees() / ((double) buy.getShares())));
                    holding.quantity += buy.getRemainingShares();
                }
                // Looked up once per buy. Each buy's profit compares the current price against all
                // its shares, sold or not, less its whole fee; nothing is set when the code has no
                // quote.
                Stock stockByCode = App.getInstance().getStockByCode(code);
                if (stockByCode != null) {
                    buy.setCostPrice(buy.getPrice());
                    buy.setProfit((stockByCode.getPrice() * ((double) buy.getShares())) - (((double) buy.getShares()) * buy.getPrice()) - buy.getFees());
                    buy.setProfitPct(buy.getProfit() / ((buy.getPrice() * ((double) buy.getShares())) * 0.01d));
                }
            }
            // quantity is 0 once every bought share is sold; such holdings stay in items, but
            // getItems and most totals skip them.
            holding.averagePrice = holding.cost / ((double) holding.quantity);
            if (this.sells.containsKey(code)) {
                for (Transaction sell : (ArrayList<Transaction>) this.sells.get(code)) {
                    // costPrice times shares gives back the cost found for that sell in the first
                    // pass.
                    holding.soldCost += sell.getCostPrice() * sell.getShares();
                    holding.soldGain += sell.getProfit();
                }
            }
            holding.code = code;
            this.items.put(code, holding);
        }
        for (Map.Entry entry : (Set<Map.Entry>) this.dividendOps.entrySet()) {
            String code = (String) entry.getKey();
            // Dividends attach only to codes that got a holding, that is, codes with at least one
            // buy.
            StockHolding stockHolding = (StockHolding) this.items.get(code);
            if (stockHolding == null) {
                Log.e("PortfolioFIFO", "refreshPortfolio: This dividend is not in portfolioItems, stock not bought?");
            } else {
                for (Transaction dividend : (ArrayList<Transaction>) entry.getValue()) {
                    this.dividendFees += dividend.getFees();
                    // totalDividends keeps every dividend net of fees, while dividends below keeps
                    // only the part that falls on shares still held.
                    stockHolding.totalDividends += (((double) dividend.getShares()) * dividend.getPrice()) - dividend.getFees();
                    // With no sells for this code the first pass removed no dividend shares, so
                    // the whole net amount counts.
                    if (!this.sells.containsKey(code) || ((ArrayList) this.sells.get(code)).size() == 0) {
                        stockHolding.dividends += (((double) dividend.getShares()) * dividend.getPrice()) - dividend.getFees();
                    } else {
                        // Example: a dividend on 100 shares at 0.5 with fee 2 and 40 shares
                        // remaining after sells adds 40*0.5 − 40*0.02 = 19.2.
                        float feePerShare = (float) (dividend.getFees() / ((double) dividend.getShares()));
                        stockHolding.dividends += (((double) dividend.getRemainingShares()) * dividend.getPrice()) - (dividend.getRemainingShares() * feePerShare);
                    }
                    Calendar date = Calendar.getInstance();
                    date.setTime(dividend.getDate());
                    // The year is compared against the year fixed
                    // when this Portfolio was built.
                    if (date.get(Calendar.YEAR) == this.currentYear) {
                        this.dividendsYtd += (((double) dividend.getShares()) * dividend.getPrice()) - dividend.getFees();
                        stockHolding.dividendsYtd += (((double) dividend.getShares()) * dividend.getPrice()) - dividend.getFees();
                    }
                    // Twelve months back from now, recomputed for each dividend, so
                    // lastYearDividends covers a rolling window and not the previous calendar
                    // year.
                    Calendar yearAgo = Calendar.getInstance();
                    yearAgo.add(Calendar.YEAR, -1);
                    if (date.after(yearAgo)) {
                        this.lastYearDividends += (((double) dividend.getShares()) * dividend.getPrice()) - dividend.getFees();
                        stockHolding.dividendsLastYear += (((double) dividend.getShares()) * dividend.getPrice()) - dividend.getFees();
                    }
                }
            }
        }
        // Removing entries while iterating is allowed because ConcurrentHashMap iterators never
        // throw ConcurrentModificationException.
        for (Map.Entry entry : (Set<Map.Entry>) this.items.entrySet()) {
            String code = (String) entry.getKey();
            StockHolding stockHolding = (StockHolding) entry.getValue();
            Stock stockByCode = App.getInstance().getStockByCode(code);
            if (stockByCode != null) {
                stockHolding.price = stockByCode.getPrice();
                // Value and gain use the holding's remaining quantity and cost, so sold lots do
                // not count here.
                stockHolding.value = stockByCode.getPrice() * ((double) stockHolding.quantity);
                stockHolding.gain = stockHolding.value - stockHolding.cost;
                // The preference defaults to true; getReport reads it again to take these
                // dividends back out of capitalGain.
                if (AppUtils.getBooleanPref(this.context, "pref_key_dividends_in_earnings", true)) {
                    stockHolding.gain += stockHolding.dividends;
                }
                // Example: cost 1000, value 1100 and dividends 20 with the preference on give a
                // gain of 120 and a gainPct of 120/(1000*0.01) = 12.
                stockHolding.gainPct = stockHolding.gain / (stockHolding.cost * 0.01d);
                stockHolding.dayChange = stockByCode.getChange() * ((double) stockHolding.quantity);
                // dayChange is the quote's per-share change times quantity, while dayChangePct is
                // copied from the quote as is.
                stockHolding.dayChangePct = stockByCode.getChangePercent();
                stockHolding.name = stockByCode.getName();
                stockHolding.stock = stockByCode;
            } else {
                // A code with no quote drops out of getItem, getItems and the sums in
                // computeTotals, totalDividends included, although its sells still count in
                // realizedGain and soldCost.
                this.items.remove(code);
                Log.e("PortfolioFIFO", "refreshPortfolio: Couldn't find price for " + code + " removing it from list");
            }
        }
    }

    /**
     * The preference is stored as a string. Values outside 0–4 fall back to VALUE, and a
     * non-numeric value makes Integer.valueOf throw NumberFormatException.
     */
    private ListSorter.AssetSort getSortOrder() {
        switch (Integer.valueOf(AppUtils.getStringPref(this.context, "pref_key_portfolio_order", "0"))) {
            case 0:
                return ListSorter.AssetSort.VALUE;
            case 1:
                return ListSorter.AssetSort.COST;
            case 2:
                return ListSorter.AssetSort.ALPHABETICALLY;
            case 3:
                return ListSorter.AssetSort.CHANGE;
            case 4:
                return ListSorter.AssetSort.CHANGE_ABS;
            default:
                return ListSorter.AssetSort.VALUE;
        }
    }

    /**
     * Type 0 is a buy, 1 a dividend and 2 a sell; any other type is logged and left out of both
     * the maps and the counts.
     */
    private void loadOperations() {
        PortfolioOperationDao portfolioOperationDao = new PortfolioOperationDao(this.context);
        try {
            portfolioOperationDao.open();
            for (Transaction transaction : (ArrayList<Transaction>) portfolioOperationDao.findByPortfolio(this.portfolioId)) {
                if (transaction.getType() == 0) {
                    addOperation(this.buys, transaction);
                    this.buyCount++;
                } else if (transaction.getType() == 1) {
                    addOperation(this.dividendOps, transaction);
                    this.dividendCount++;
                } else if (transaction.getType() == 2) {
                    addOperation(this.sells, transaction);
                    this.sellCount++;
                } else {
                    Log.e("PortfolioFIFO", "loadOperations: Unexpected transaction type: " + transaction.getType());
                }
            }
        } catch (ParseException e) {
            // On a ParseException the maps hold whatever was loaded before it, and those are
            // attached to the crash report. refresh then goes on with that partial data.
            FirebaseCrashlytics.getInstance().setCustomKey("buys", this.buys.toString());
            FirebaseCrashlytics.getInstance().setCustomKey("divs", this.dividendOps.toString());
            FirebaseCrashlytics.getInstance().setCustomKey("sells", this.sells.toString());
            FirebaseCrashlytics.getInstance().setCustomKey("portfolio_id", this.portfolioId);
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            // Runs whether loading finished or failed, so the DAO is closed in both cases.
            portfolioOperationDao.close();
        }
    }

    /**
     * Only holdings with quantity above zero go into the totals, except for totalDividends.
     * gainPct and totalLossPct add up the holdings' percentages without weighting them, so they
     * are not a percentage of the whole portfolio.
     */
    private void computeTotals() {
        Iterator iterator = this.items.values().iterator();
        while (iterator.hasNext()) {
            StockHolding stockHolding = (StockHolding) iterator.next();
            // This is summed for every holding, sold-out ones included, so totalDividends is all
            // dividends ever received on codes that have a quote.
            this.totalDividends += stockHolding.totalDividends;
            if (stockHolding.quantity > 0) {
                this.totalGain += stockHolding.gain;
                this.marketValue += stockHolding.value;
                this.holdingCost += stockHolding.cost;
                this.holdingCount += stockHolding.quantity;
                this.dividends += stockHolding.dividends;
                this.dayChange += stockHolding.dayChange;
                // A holding with a gainPct of exactly zero goes to the profit side.
                if (stockHolding.gainPct >= 0.0d) {
                    this.totalProfit += stockHolding.gain;
                    this.gainPct += stockHolding.gainPct;
                } else {
                    this.totalLoss += Math.abs(stockHolding.gain);
                    this.totalLossPct += Math.abs(stockHolding.gainPct);
                }
            }
        }
        // Defaults to false; when on, realized sell profit is folded into totalGain and so into
        // returnPct.
        if (AppUtils.getBooleanPref(this.context, "pref_key_sells_in_earnings", false)) {
            this.totalGain += this.realizedGain;
        }
        if (this.marketValue > 0.0d) {
            // Change is measured against the previous value: a market value of 1100 with a day
            // change of 100 gives 100*100/1000 = 10 percent.
            this.dayChangePct = (this.dayChange * 100.0d) / (this.marketValue - this.dayChange);
        }
        if (this.holdingCost > 0.0d && this.items.size() > 0) {
            // totalGain as a percent of the cost of the shares still held.
            this.returnPct = this.totalGain / (this.holdingCost * 0.01d);
        }
        // getItems lists the same held holdings that make up marketValue, so these weights add up
        // to 100.
        for (StockHolding holding : (ArrayList<StockHolding>) getItems()) {
            holding.weightPct = (holding.value * 100.0d) / this.marketValue;
        }
    }

    /**
     * Reads the state left by refresh. The four branches cover the four settings of the two
     * preferences. totalGain already holds current dividends when dividends count and realized
     * gain when sells count, so each branch subtracts or adds these to keep the meanings the same.
     * capitalGain is the price gain of held shares only, gainWithDividends adds current dividends,
     * and totalReturn adds realized gain as well.
     */
    public PortfolioReport getReport() {
        PortfolioReport portfolioReport = new PortfolioReport();
        if (!AppUtils.getBooleanPref(this.context, "pref_key_dividends_in_earnings", true) || AppUtils.getBooleanPref(this.context, "pref_key_sells_in_earnings", false)) {
            if (AppUtils.getBooleanPref(this.context, "pref_key_dividends_in_earnings", true) || !AppUtils.getBooleanPref(this.context, "pref_key_sells_in_earnings", false)) {
                if (AppUtils.getBooleanPref(this.context, "pref_key_dividends_in_earnings", true) && AppUtils.getBooleanPref(this.context, "pref_key_sells_in_earnings", false)) {
                    // Both preferences on: totalGain already holds both dividends and realized
                    // gain.
                    portfolioReport.getEarnings().capitalGain = (this.totalGain - this.dividends) - this.realizedGain;
                    portfolioReport.getEarnings().gainWithDividends = this.totalGain - this.realizedGain;
                    portfolioReport.getEarnings().totalReturn = this.totalGain;
                } else {
                    // Both off: totalGain is the price gain alone.
                    portfolioReport.getEarnings().capitalGain = this.totalGain;
                    portfolioReport.getEarnings().gainWithDividends = this.totalGain + this.dividends;
                    portfolioReport.getEarnings().totalReturn = this.totalGain + this.dividends + this.realizedGain;
                }
            } else {
                // Only sells count, so realized gain is taken out and dividends are added.
                portfolioReport.getEarnings().capitalGain = this.totalGain - this.realizedGain;
                portfolioReport.getEarnings().gainWithDividends = (this.totalGain + this.dividends) - this.realizedGain;
                portfolioReport.getEarnings().totalReturn = this.totalGain + this.dividends;
            }
        } else {
            // The default settings, where only dividends count.
            portfolioReport.getEarnings().capitalGain = this.totalGain - this.dividends;
            portfolioReport.getEarnings().gainWithDividends = this.totalGain;
            portfolioReport.getEarnings().totalReturn = this.totalGain + this.realizedGain;
        }
        portfolioReport.getEarnings().capitalGainPct = this.holdingCost == 0.0d ? 0.0d : portfolioReport.getEarnings().capitalGain / (this.holdingCost * 0.01d);
        portfolioReport.getEarnings().gainWithDividendsPct = this.holdingCost == 0.0d ? 0.0d : portfolioReport.getEarnings().gainWithDividends / (this.holdingCost * 0.01d);
        // Swaps current dividends for all dividends ever received (totalDividends).
        portfolioReport.getEarnings().totalReturn = (portfolioReport.getEarnings().totalReturn - this.dividends) + this.totalDividends;
        // A percent of all money put in, held and sold: a totalReturn of 150 on holdingCost 800
        // and soldCost 200 gives 15.
        portfolioReport.getEarnings().totalReturnPct = (this.holdingCost + this.soldCost == 0.0d) ? 0.0d : portfolioReport.getEarnings().totalReturn / ((this.holdingCost + this.soldCost) * 0.01d);
        portfolioReport.getEarnings().totalCost = this.holdingCost;
        portfolioReport.getEarnings().transactionFees = (this.buyFees + this.sellFees) + this.dividendFees;
        portfolioReport.getEarnings().transactionFeesPct = this.holdingCost == 0.0d ? 0.0d : portfolioReport.getEarnings().transactionFees / ((this.holdingCost + this.soldCost) * 0.01d);
        portfolioReport.getEarnings().currentValue = this.marketValue;
        portfolioReport.getStats().buyCount = this.buyCount;
        portfolioReport.getStats().sellCount = this.sellCount;
        portfolioReport.getStats().dividendCount = this.dividendCount;
        // Counts only transactions of the three known types.
        portfolioReport.getStats().operationCount = (this.buyCount + this.sellCount) + this.dividendCount;
        portfolioReport.getStats().gainSellCount = this.gainSellCount;
        portfolioReport.getStats().lossSellCount = this.lossSellCount;
        portfolioReport.getStats().realizedGain = this.realizedGain;
        portfolioReport.getStats().realizedGainPct = this.soldCost > 0.0d ? (this.realizedGain / this.soldCost) * 100.0d : 0.0d;
        // Three copies of the held items in different orders; the summary takes the first and the
        // last element of each.
        ArrayList byChange = getSortedItems(ListSorter.AssetSort.CHANGE);
        ArrayList byChangeAbs = getSortedItems(ListSorter.AssetSort.CHANGE_ABS);
        ArrayList byValue = getSortedItems(ListSorter.AssetSort.VALUE);
        // With no held items every summary field falls back to "-" or 0, which also keeps get(0)
        // off an empty list.
        boolean empty = getItems().size() == 0;
        portfolioReport.getSummary().itemCount = getItems().size();
        portfolioReport.getSummary().topChangeName = empty ? "-" : ((StockHolding) byChangeAbs.get(0)).name;
        // The top and bottom change entries come from the CHANGE_ABS order and show gain, while
        // the percent entries come from the CHANGE order and show gainPct.
        portfolioReport.getSummary().topChange = empty ? 0.0d : ((StockHolding) byChangeAbs.get(0)).gain;
        portfolioReport.getSummary().bottomChangeName = empty ? "-" : ((StockHolding) byChangeAbs.get(byChangeAbs.size() - 1)).name;
        portfolioReport.getSummary().bottomChange = empty ? 0.0d : ((StockHolding) byChangeAbs.get(byChangeAbs.size() - 1)).gain;
        portfolioReport.getSummary().topChangePctName = empty ? "-" : ((StockHolding) byChange.get(0)).name;
        portfolioReport.getSummary().topChangePct = empty ? 0.0d : ((StockHolding) byChange.get(0)).gainPct;
        portfolioReport.getSummary().bottomChangePctName = empty ? "-" : ((StockHolding) byChange.get(byChange.size() - 1)).name;
        portfolioReport.getSummary().bottomChangePct = empty ? 0.0d : ((StockHolding) byChange.get(byChange.size() - 1)).gainPct;
        portfolioReport.getSummary().topValueName = empty ? "-" : ((StockHolding) byValue.get(0)).name;
        portfolioReport.getSummary().topValue = empty ? 0.0d : ((StockHolding) byValue.get(0)).value;
        portfolioReport.getSummary().bottomValueName = empty ? "-" : ((StockHolding) byValue.get(byValue.size() - 1)).name;
        portfolioReport.getSummary().bottomValue = empty ? 0.0d : ((StockHolding) byValue.get(byValue.size() - 1)).value;
        portfolioReport.getReturns().totalDividends = this.totalDividends;
        portfolioReport.getReturns().currentDividends = this.dividends;
        portfolioReport.getReturns().lastYearDividends = this.lastYearDividends;
        // Average over the rolling twelve-month window, not over calendar months.
        portfolioReport.getReturns().avgMonthlyDividends = this.lastYearDividends / 12.0d;
        portfolioReport.getReturns().lastYearDividendsPct = this.holdingCost == 0.0d ? 0.0d : this.lastYearDividends / (this.holdingCost * 0.01d);
        portfolioReport.getReturns().currentDividendsPct = this.holdingCost == 0.0d ? 0.0d : this.dividends / (this.holdingCost * 0.01d);
        return portfolioReport;
    }

    /**
     * Collects every loaded transaction, with the cost and profit computeFifo wrote onto it, into
     * a new list. The list is sorted by date and then by order within the same date.
     */
    public ArrayList<Transaction> getOperations() {
        ArrayList operations = new ArrayList();
        Iterator buyIterator = this.buys.values().iterator();
        while (buyIterator.hasNext()) {
            operations.addAll((ArrayList) buyIterator.next());
        }
        Iterator sellIterator = this.sells.values().iterator();
        while (sellIterator.hasNext()) {
            operations.addAll((ArrayList) sellIterator.next());
        }
        Iterator dividendIterator = this.dividendOps.values().iterator();
        while (dividendIterator.hasNext()) {
            operations.addAll((ArrayList) dividendIterator.next());
        }
        Collections.sort(operations, new Comparator<Transaction>() {
            @Override
            public int compare(Transaction first, Transaction second) {
                // A transaction without a date compares equal to any other.
                if (first.getDate() == null || second.getDate() == null) {
                    return 0;
                }
                return first.getDate().equals(second.getDate()) ? Double.compare(first.getOrder(), second.getOrder()) : first.getDate().compareTo(second.getDate());
            }
        });
        return operations;
    }

    public double getTotalLoss() {
        return this.totalLoss;
    }

    public double getTotalLossPct() {
        return this.totalLossPct;
    }

    /**
     * Unlike getItems, this also returns holdings whose shares were all sold, and null for codes
     * with no holding or no quote.
     */
    public StockHolding getItem(String code) {
        return (StockHolding) this.items.get(code);
    }

    /**
     * Builds a new list on each call that holds only holdings with shares left, in the order set
     * by the portfolio order preference.
     */
    public ArrayList getItems() {
        ArrayList result = new ArrayList();
        for (StockHolding holding : (Collection<StockHolding>) this.items.values()) {
            if (holding.quantity > 0) {
                result.add(holding);
            }
        }
        ListSorter.sortAssets(result, getSortOrder());
        return result;
    }

    public ArrayList<StockHolding> getDividendsYtdItems() {
        ArrayList result = new ArrayList();
        for (StockHolding holding : (ArrayList<StockHolding>) getItems()) {
            if (holding.dividendsYtd > 0.0d) {
                result.add(holding);
            }
        }
        ListSorter.sortAssets(result, ListSorter.AssetSort.DIVIDENDS_YTD);
        return result;
    }

    /**
     * Holdings with a negative gain, reversed after sorting, so losers come out in the opposite
     * order from getWinners.
     */
    public ArrayList getLosers(boolean absolute) {
        ArrayList result = new ArrayList();
        for (StockHolding holding : (ArrayList<StockHolding>) getItems()) {
            if (holding.gain < 0.0d) {
                result.add(holding);
            }
        }
        ListSorter.sortAssets(result, absolute ? ListSorter.AssetSort.CHANGE_ABS : ListSorter.AssetSort.CHANGE);
        Collections.reverse(result);
        return result;
    }

    /**
     * Holdings with a positive gain; a gain of exactly zero appears in neither winners nor losers.
     */
    public ArrayList getWinners(boolean absolute) {
        ArrayList result = new ArrayList();
        for (StockHolding holding : (ArrayList<StockHolding>) getItems()) {
            if (holding.gain > 0.0d) {
                result.add(holding);
            }
        }
        ListSorter.sortAssets(result, absolute ? ListSorter.AssetSort.CHANGE_ABS : ListSorter.AssetSort.CHANGE);
        return result;
    }

    public double getTotalProfit() {
        return this.totalProfit;
    }

    public double getGainPct() {
        return this.gainPct;
    }

    /**
     * Copies the list from getItems and sorts that copy with the given order instead of the
     * preference order.
     */
    public ArrayList getSortedItems(ListSorter.AssetSort assetSort) {
        return ListSorter.sortAssets(new ArrayList(getItems()), assetSort);
    }

    /**
     * The steps depend on this order: reset so totals do not pile up across calls, load the maps,
     * match sells and build holdings, then sum them.
     */
    public void refresh() {
        reset();
        loadOperations();
        computeFifo();
        computeTotals();
    }
}
