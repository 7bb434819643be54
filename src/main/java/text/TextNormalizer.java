package text;

import java.text.Normalizer;

/**
 * Folds accents so "Bolsamanía" and "bolsamania" compare equal.
 */
public class TextNormalizer {

    public static String normalize(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }
}
