/*
 * Checks ParamMap.parseSemicolonDelimited: a quoted value keeps its inner "=" and loses its
 * quotes, while a lone opening quote with no closing partner is kept as the whole value.
 */
package app.params;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParamMapTest {

    @Test
    public void parseSemicolonDelimitedUnquotesValuesAndKeepsALoneQuote() {
        ParamMap map = ParamMap.parseSemicolonDelimited("a=\"x=y\"; b=\"");
        assertEquals("x=y", map.firstValue("a"));
        assertEquals("\"", map.firstValue("b"));
    }
}
