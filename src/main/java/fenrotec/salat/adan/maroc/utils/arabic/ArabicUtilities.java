package fenrotec.salat.adan.maroc.utils.arabic;

import android.icu.text.ArabicShaping;
import android.icu.text.ArabicShapingException;

/**
 * Arabic text in its joined presentation forms, for views that do not shape it themselves.
 */
public class ArabicUtilities {

    /** Arabic letters are replaced by their joined forms; other text is left as it is. */
    public static String reshapeSentence(String sentence) {
        try {
            return new ArabicShaping(ArabicShaping.LETTERS_SHAPE).shape(sentence);
        } catch (ArabicShapingException e) {
            return sentence;
        }
    }
}
