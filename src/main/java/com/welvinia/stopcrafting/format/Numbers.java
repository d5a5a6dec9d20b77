package com.welvinia.stopcrafting.format;

public class Numbers
{
    /**
     * Whether the text is a plain number, such as 12, -3 or 2.5.
     */
    public static boolean isNumber( String text )
    {
        // No plus sign, exponent or leading point: ".5" and "1e3" are not numbers.
        return text != null && text.matches( "-?\\d+(\\.\\d+)?" );
    }

    /**
     * The number in the text: a whole number stays whole.
     */
    public static Number toNumber( String text )
    {
        // Check with isNumber first; other text throws NumberFormatException. "12" gives a Long,
        // "2.5" a Double.
        return text.contains( "." ) ? (Number) Double.valueOf( text ) : (Number) Long.valueOf( text );
    }
}
