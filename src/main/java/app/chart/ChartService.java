package app.chart;

import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.LineData;

/**
 * Servicio que construye la URL y parsea los datos de gráfico.
 */
public class ChartService {

    /**
     * Construye la URL para el request HTTP.
     */
    public static String buildUrl(String symbol, String range) {
        return new YahooChartApi().buildUrl(symbol, range);
    }

    /**
     * Parsea la respuesta JSON para gráfico de velas.
     */
    public static CandleData parseCandleData(String source, String response, String range) {
         // Returns null when parsing raises JSONException, such as for invalid JSON or a missing
         // key.
        return new YahooChartApi().parseCandleData(response, range);
    }

    /**
     * Parsea la respuesta JSON para gráfico de línea.
     */
    public static LineData parseLineData(String source, String response, String range) {
         // Same null-on-JSONException rule as for candles.
        return new YahooChartApi().parseLineData(response, range);
    }
}
