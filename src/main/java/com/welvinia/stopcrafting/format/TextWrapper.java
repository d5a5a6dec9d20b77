package com.welvinia.stopcrafting.format;

import java.util.ArrayList;
import java.util.List;

public class TextWrapper
{
    private static final int LINE_LENGTH = 30;

    /**
     * Word-wraps the text into lines of at most {@value #LINE_LENGTH} chars (a longer word stands alone),
     * each line starting with the prefix; a line break in the text always starts a new line.
     */
    public static List<String> wrap( String prefix, String text )
    {
        List<String> lines = new ArrayList<>();
        // Each paragraph ends its own line; an empty paragraph gives a line of just the prefix.
        for ( String paragraph : text.split( "\n" ) )
        {
            StringBuilder line = new StringBuilder();
            for ( String word : paragraph.trim().split( "\\s+" ) )
            {
                // The 1 counts the space; the prefix does not count. Example: a 28-char line plus
                // a 2-char word makes 31, so the word starts a new line.
                if ( line.length() > 0 && line.length() + 1 + word.length() > LINE_LENGTH )
                {
                    lines.add( prefix + line );
                    line.setLength( 0 );
                }
                if ( line.length() > 0 )
                {
                    line.append( ' ' );
                }
                line.append( word );
            }
            lines.add( prefix + line );
        }
        return lines;
    }
}
