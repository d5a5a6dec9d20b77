/*
 * Tests AbbreviatedNumberFormat both ways: format shortens a number to a few digits and a suffix,
 * and parseObject reads such text back as a Long or a Double, or null.
 */
package com.welvinia.stopcrafting.format;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.text.ParsePosition;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AbbreviatedNumberFormatTest {
    private static final AbbreviatedNumberFormat FORMAT = AbbreviatedNumberFormat.getInstance();

    @BeforeAll
    static void init() {
        // Suffixes rise in steps of a thousand from none; the pattern lists the suffix letters the
        // parser accepts.
        AbbreviatedNumberFormat.init(new String[] { "", "k", "M", "G", "T", "P", "E", "Z", "Y", "R" }, "[kMGTPEZYR]");
    }

    private static Object parse(String text) {
        return FORMAT.parseObject(text, new ParsePosition(0));
    }

    @Test
    void numbersAreShortenedToTheirSuffix() {
        assertEquals("1.5k", FORMAT.format(1500));
        assertEquals("2.5M", FORMAT.format(2500000));
        assertEquals("12k", FORMAT.format(12345), "at most four chars and no point left before the suffix");
        assertEquals("-1.5k", FORMAT.format(-1500));
        assertEquals("5m", FORMAT.format(0.005));
        assertEquals("999", FORMAT.format(999));
    }

    @Test
    void suffixedTextIsReadBack() {
        assertEquals(2500000L, parse("2.5M"));
        assertEquals(-3000L, parse("-3k"));
        assertEquals(42L, parse("42"));
        // A number with a point and no suffix comes back as a Double, a whole one as a Long.
        assertEquals(1.5, parse("1.5"));
        assertNull(parse("abc"));
        // q is not in the suffix pattern, so the text is refused.
        assertNull(parse("3q"));
    }
}
