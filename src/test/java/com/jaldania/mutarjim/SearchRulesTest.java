/*
 * Calls MyDB.getArtikata on an activity that Launch.start has built after the dictionary copy, and
 * checks which words come back in a chosen column. found picks the Arabic or Latin rules with
 * MainActivity.isArabic on the first character, the same test the search field applies.
 */
package com.jaldania.mutarjim;

import static com.jaldania.mutarjim.Launch.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The rules of MyDB.getArtikata on the bundled dictionary, and the script test that picks them. */
@RunWith(RobolectricTestRunner.class)
public class SearchRulesTest {
    /**
     * Returns the chosen column of each row in result order. The text must be non-empty, since
     * charAt(0) picks the rules.
     */
    private static List<String> found(MainActivity app, String text, String column) {
        List<String> words = new ArrayList<>();
        app.mydb.getArtikata(text, app.isArabic(text.charAt(0))).forEach(r -> words.add(r.get(column)));
        return words;
    }

    @Test
    public void eachArabicVariantFindsItsWord() {
        MainActivity app = start();
        // Each pair is a search term and the unvowelled arab entry it must reach through one
        // spelling variant.
        String[][] cases = {
                {"الكتاب", "كتاب"},   // leading al
                {"تكتب", "يكتب"},     // leading ta for ya
                {"اكل", "أكل"},       // one alif without hamza
                {"اسلام", "إسلام"},   // more than one alif
                {"هدي", "هدى"},       // final ya for alif maqsura
                {"كرسى", "كرسي"},     // and the reverse
        };
        for (String[] c : cases) {
            assertTrue(c[0], found(app, c[0], "arab").contains(c[1]));
        }
    }

    @Test
    public void shortTermsMatchOnlyExactlyUnlessLatinFindsSeveral() {
        MainActivity app = start();
        // With two letters, Arabic finds nothing here. Latin ma finds makan and rumah, so it
        // matches inside words, while pi finds nothing.
        assertEquals(List.of(), found(app, "كت", "arab"));
        List<String> ma = found(app, "ma", "indo");
        assertTrue(ma.contains("makan") && ma.contains("rumah"));
        assertEquals(List.of(), found(app, "pi", "indo"));
    }

    @Test
    public void quoteInTheSearchTextIsFound() {
        // The apostrophe stays in the query and still matches, and the result is read from the
        // vowelled column.
        assertEquals(List.of("الْجُمُعَةُ"), found(start(), "Jum'at", "arabharokat"));
    }

    @Test
    public void onlyCharsAboveHamzaCountAsArabic() {
        MainActivity app = start();
        // U+0621 is the boundary: it takes the Latin rules like a Latin letter, and U+0622 is the
        // first character treated as Arabic.
        assertFalse(app.isArabic('\u0621'));
        assertFalse(app.isArabic('b'));
        assertTrue(app.isArabic('\u0622'));
    }
}
