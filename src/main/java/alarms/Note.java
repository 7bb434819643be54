/*
 * Holds a note's text for a symbol and market along with a database id. The three-argument
 * constructor leaves the id at 0 and the four-argument one sets it; NotesActivity tests that 0 to
 * choose between insert and update.
 */
package alarms;

/**
 * The note kept for one symbol of one market. An unsaved note has id 0.
 */
public class Note {
    private long id;
    private final String symbol;
    private final String market;
    private final String note;

    public Note(long id, String symbol, String market, String note) {
        this(symbol, market, note);
        this.id = id;
    }

    public Note(String symbol, String market, String note) {
        this.symbol = symbol;
        this.market = market;
        this.note = note;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getMarket() {
        return market;
    }

    public String getNote() {
        return note;
    }
}
