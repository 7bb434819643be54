package listeners;

/**
 * Told when a row of QuoteAdapter is tapped.
 */
public interface OnAlarmClickListener {
    void onAlarmClick(long alarmId);
}
