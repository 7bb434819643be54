/*
 * Parses delimited name/value text into an insertion-ordered map from each name to a list of its
 * values, so a repeated name keeps all its values in order. parse splits the text into pairs,
 * splits each pair once into name and value, optionally strips surrounding quotes, decodes, then
 * appends through addValue, which creates each list lazily via createList. The two decoders differ
 * only in the library call: one uses Uri.decode, the other URLDecoder for form-encoded data.
 */
package app.params;

import android.net.Uri;
import android.text.TextUtils;

import com.koushikdutta.async.http.BasicNameValuePair;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class ParamMap extends LinkedHashMap implements Iterable {
    public static final Decoder uriDecoder = new Decoder() {
        @Override
        public String decode(String value) {
            return Uri.decode(value);
        }
    };
    public static final Decoder formDecoder = new Decoder() {
        @Override
        public String decode(String value) {
            return URLDecoder.decode(value);
        }
    };

    public static ParamMap parse(String data, String pairDelim, String nameValDelim,
            boolean unquote, Decoder decoder) {
        ParamMap map = new ParamMap();

        if (data == null)
            return map;

        // Both delimiters go to String.split, so they are regular expressions, and trailing empty
        // pieces are dropped: "a=1;b;;" gives "a=1" and "b".
        String[] assignments = data.split(pairDelim);
        
        for (String assignment : assignments) {
            // The limit of 2 keeps later delimiters in the value: "k=a=b" gives name "k" and value
            // "a=b".
            String[] nameAndValue = assignment.split(nameValDelim, 2);
            String name = nameAndValue[0].trim();
            
            // Names that are blank after trimming, as in " =x", are skipped.
            if (TextUtils.isEmpty(name))
                continue;
            
            // A pair with no delimiter stores a null value, unlike "k=", which stores "".
            String value = nameAndValue.length > 1 ? nameAndValue[1] : null;
            
            // Quotes are stripped before decoding, so an encoded quote such as %22 is kept. A lone
            // quote is no pair and stays.
            if (value != null && unquote && value.length() > 1 && value.endsWith("\"") && value.startsWith("\""))
                value = value.substring(1, value.length() - 1);
            
            // The name is decoded only when a value exists, so a bare name is stored undecoded.
            if (value != null && decoder != null) {
                name = decoder.decode(name);
                value = decoder.decode(value);
            }
            
            // Duplicates append: "a=1;a=2" gives a -> [1, 2].
            map.addValue(name, value);
        }

        return map;
    }

    public static ParamMap parseDelimited(String data, String pairDelim,
            boolean unquote, Decoder decoder) {
        return parse(data, pairDelim, "=", unquote, decoder);
    }

    public static ParamMap parseSemicolonDelimited(String query) {
        // Splits on ";", strips quotes and does no decoding.
        return parseDelimited(query, ";", true, null);
    }

    /**
     * Yields one name/value pair per stored value from a snapshot, so later map changes and remove() on the
     * iterator do not touch the map.
     */
    @Override
    public Iterator iterator() {
        ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
        
        for (String key : (Set<String>) this.keySet()) {
            for (String value : (List<String>) get(key))
                list.add(new BasicNameValuePair(key, value));
        }

        return list.iterator();
    }

    public void addValue(String key, String value) {
        valuesFor(key).add(value);
    }

    @SuppressWarnings("unchecked")
    public List valuesFor(String key) {
        List values = (List) get(key);
        
        if (values == null) {
            values = createList();
            put(key, values);
        }
        return values;
    }

    public String firstValue(String key) {
        List values = (List) get(key);
        // Returns null both for an absent key and for a first value that is itself null.
        if (values == null || values.size() == 0)
            return null;
        else
            return (String) values.get(0);
    }

    /**
     * valuesFor and replaceValue both get their lists here, so a subclass can choose the list
     * type.
     */
    protected List createList() {
        return new ArrayList();
    }

    /**
     * Drops all earlier values for the key and leaves exactly one.
     */
    public void replaceValue(String key, String value) {
        List newValues = createList();
        newValues.add(value);
        put(key, newValues);
    }

    public interface Decoder {
        public String decode(String value);
    }
}
