/*
 * Robolectric tests that open each DAO on the test application's context. They check inserts,
 * lookups, updates and deletes for favorites, alarms, notes, portfolios and portfolio operations.
 */
package app.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Date;

import alarms.Alarm;
import alarms.Favorite;
import alarms.Note;
import alarms.Portfolio;
import alarms.PortfolioEntry;
import app.portfolio.AppUtils;
import feed.Transaction;

/**
 * Uses a plain android.app.Application as the application class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DaoTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void favoritesIgnoreDuplicateSymbol() {
        FavoriteDao dao = new FavoriteDao(context);
        dao.open();
        assertTrue(dao.insert(new Favorite("SAN.MC", "Santander", new Date(), "MC")) > 0);
        // Symbol is unique among favorites: the duplicate insert returns -1 instead of a row id,
        // and nothing is added.
        assertEquals(-1, dao.insert(new Favorite("SAN.MC", "Santander", new Date(), "MC")));
        assertEquals(1, dao.count());
        dao.close();
        // These calls come after close(), and the test expects them to keep working.
        assertTrue(dao.exists("SAN.MC"));
        dao.deleteBySymbol("SAN.MC");
        assertFalse(dao.exists("SAN.MC"));
    }

    @Test
    public void alarmsKeepFlagsAndLastRing() {
        AlarmDao dao = new AlarmDao(context);
        dao.open();
        // No market is passed to the Alarm constructor, yet the round trip is expected to read
        // back "MC".
        long id = dao.insert(new Alarm("Santander", "SAN", 4.5, true, false, Alarm.AlarmType.PRICE_BELOW, Alarm.AlarmCategory.Stock));
        Alarm alarm = dao.findById(id);
        assertTrue(alarm.isActive());
        assertFalse(alarm.isRecurring());
        assertEquals("MC", alarm.getMarket());
        assertEquals(Alarm.AlarmType.PRICE_BELOW, alarm.getType());
        // A new alarm has never fired, so its last-notified stamp is null.
        assertNull(alarm.getLastNotified());

        dao.updateSettings(id, Alarm.AlarmType.CHANGE_ABOVE, 2, true, true);
        // The stamp is compared through AppUtils.formatDate rather than exact Date equality,
        // because the stored time and new Date() differ by milliseconds.
        dao.updateLastNotified(id);
        alarm = (Alarm) dao.findAll().get(0);
        assertEquals(2, alarm.getThreshold(), 0);
        assertTrue(alarm.isRecurring());
        assertTrue(alarm.isActive());
        assertEquals(AppUtils.formatDate(new Date()), AppUtils.formatDate(alarm.getLastNotified()));

        dao.deactivate(id);
        assertFalse(dao.findById(id).isEnabled());
        dao.delete(id);
        assertNull(dao.findById(id));
        dao.close();
    }

    @Test
    public void notesByMarketAndSymbol() {
        NoteDao dao = new NoteDao(context);
        dao.open();
        Note note = new Note("SAN.MC", "MC", "comprar");
        // insert writes the new row id back into the Note, which the next assertion relies on.
        long id = dao.insert(note);
        assertEquals(id, note.getId());
        dao.updateNote(id, "vender");
        assertEquals("vender", dao.findBySymbolAndMarket("SAN.MC", "MC").getNote());
        // A lookup with no match returns a Note rather than null: its text is empty, and after
        // deletion its id is 0.
        assertEquals("", dao.findBySymbolAndMarket("SAN.MC", "NY").getNote());
        dao.delete(id);
        assertEquals(0, dao.findBySymbolAndMarket("SAN.MC", "MC").getId());
        dao.close();
    }

    @Test
    public void portfoliosStoreUpdateDelete() {
        PortfolioDao dao = new PortfolioDao(context);
        dao.open();
        Portfolio portfolio = new Portfolio("Largo plazo", "Broker");
        long id = dao.insert(portfolio);
        assertEquals(id, portfolio.getId());
        dao.update(id, "Corto plazo", "Otro");
        // Index 1 because findAll already holds one portfolio before this insert; the size of 1
        // after the delete confirms that row.
        Portfolio stored = (Portfolio) dao.findAll().get(1);
        assertEquals("Corto plazo", stored.getName());
        assertEquals("Otro", stored.getBroker());
        dao.delete(id);
        assertEquals(1, dao.findAll().size());
        dao.close();
    }

    @Test
    public void operationsByPortfolioOldestFirst() throws Exception {
        PortfolioOperationDao dao = new PortfolioOperationDao(context);
        dao.open();
        dao.insert(new PortfolioEntry(1, "SAN.MC", "Santander", AppUtils.parseDate("10/03/2021"), "MC", 3, 100, 2));
        // insertWithType sets type 2 explicitly; its returned id is used later to edit and delete
        // this sale.
        long sale = dao.insertWithType(new PortfolioEntry(1, "SAN.MC", "Santander", AppUtils.parseDate("10/03/2022"), "MC", 5, 50, 1), 2);
        dao.insert(new PortfolioEntry(1, "SAN.MC", "Santander", AppUtils.parseDate("01/01/2020"), "MC", 4, 10, 0));
        dao.insert(new PortfolioEntry(2, "ITX.MC", "Inditex", new Date(), "MC", 30, 5, 0));

        // Results come oldest first: the 2020 entry, though inserted last, is at index 0 with
        // price 4, and the 2022 sale is at index 2.
        ArrayList<Transaction> ops = dao.findByPortfolio(1);
        assertEquals(3, ops.size());
        assertEquals(4, ops.get(0).getPrice(), 0);
        assertEquals(2, ops.get(2).getType());
        // Portfolio id -1 returns every portfolio's operations: 3 in portfolio 1 plus 1 in
        // portfolio 2.
        assertEquals(4, dao.findByPortfolio(-1).size());

        // Sets quantity 60, price 6 and fees 1.5 and moves the date to 11/03/2022, which is still
        // the latest date, so the sale stays at index 2.
        dao.updateDetails(sale, 60, 6, 1.5, "11/03/2022");
        Transaction updated = (Transaction) dao.findByPortfolio(1).get(2);
        assertEquals(60, updated.getQuantity());
        assertEquals(1.5, updated.getFees(), 0);
        assertEquals(AppUtils.parseDate("11/03/2022"), updated.getDate());

        dao.deleteById(sale);
        // Removes the two remaining SAN.MC rows of portfolio 1, emptying it; deleteByPortfolio
        // then empties portfolio 2.
        dao.deleteBySymbolInPortfolio(1, "SAN.MC");
        assertEquals(0, dao.findByPortfolio(1).size());
        dao.deleteByPortfolio(2);
        assertEquals(0, dao.findByPortfolio(-1).size());
        dao.close();
    }
}
