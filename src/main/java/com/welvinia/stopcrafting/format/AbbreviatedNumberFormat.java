/*
 * Formats numbers as short text with an SI-prefix letter, and parses such text back into a long.
 * All configuration is static and shared by every caller. The static initializer sets the suffix
 * tables, a four-character limit and a decimal pattern. init supplies suffixes and compiles the
 * two patterns, and getInstance hands out one lazily created formatter. format scales by the
 * exponent the decimal pattern produces, swaps in a suffix and trims the text, while parseObject
 * reverses the suffix lookup by powers of one thousand.
 */
package com.welvinia.stopcrafting.format;

import com.welvinia.stopcrafting.core.Config;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.regex.Pattern;

public class AbbreviatedNumberFormat
    extends
        Format
{
    private static AbbreviatedNumberFormat instance;
    private static String[] suffixes;
    private static String[] negativeSuffixes;
    /**
     * Both patterns are compiled only in init, so init must run before format, and before
     * parseObject handles suffixed text.
     */
    private static Pattern validPattern;
    private static Pattern parsePattern;
    /**
     * Upper bound on the formatted length before a minus sign is prepended.
     */
    private static int maxLength;
    private static String decimalPattern;
    private static final String[] labels;

    private AbbreviatedNumberFormat()
    {
        
    }

    /**
     * Each pattern is built by wrapping suffixRegex in fixed pieces taken from labels.
     */
    public static void init( String[] suffixes, String[] negativeSuffixes, String suffixRegex )
    {
        AbbreviatedNumberFormat.suffixes = suffixes;
        AbbreviatedNumberFormat.negativeSuffixes = negativeSuffixes;
        AbbreviatedNumberFormat.validPattern = Pattern.compile( labels[0] + suffixRegex );
        AbbreviatedNumberFormat.parsePattern = Pattern.compile( labels[8] + suffixRegex + labels[1] );
    }

    /**
     * Replaces only the positive suffix table and keeps the current negative one.
     */
    public static void init( String[] suffixes, String suffixRegex )
    {
        init( suffixes, negativeSuffixes, suffixRegex );
    }

    /**
     * Creates one instance on first call; any instance would share the same static settings.
     */
    public static AbbreviatedNumberFormat getInstance()
    {
        if ( instance == null )
        {
            instance = new AbbreviatedNumberFormat();
        }
        return instance;
    }

    public static void setMaxLength( int maxLength )
    {
        AbbreviatedNumberFormat.maxLength = maxLength;
    }

    public static void setDecimalPattern( String decimalPattern )
    {
        AbbreviatedNumberFormat.decimalPattern = decimalPattern;
    }

    @Override
    public StringBuffer format( Object number, StringBuffer toAppendTo, FieldPosition pos )
    {
        // The value is read through its string form, so any object whose toString parses as a
        // double works; the sign is set aside and reapplied after trimming.
        boolean negative = Double.parseDouble( number.toString() ) < 0;
        number = Math.abs( Double.parseDouble( number.toString() ) );
        String formatted = new DecimalFormat( decimalPattern ).format( number );
        String exponent = formatted.substring( formatted.indexOf( "E" ) + 1 );

        // Integer division groups the exponent by thousands: exponent 3 or 5 gives shift 1 and
        // "k", exponent -4 gives -1 and "m", exponent -6 gives -2 and "µ".
        int shift = Integer.parseInt( exponent ) / 3;
        String suffix;
        // Shift 0 falls to negativeSuffixes[0], the empty suffix by default.
        if ( shift > 0 )
        {
            suffix = suffixes[shift];
        }
        else
        {
            suffix = negativeSuffixes[Math.abs( shift )];
        }
        String numberSuffix = formatted.replaceAll( labels[5], suffix );

        if ( Config.debug )
        {
            System.out.println( labels[7] + number );
            System.out.println( labels[2] + numberSuffix );
            System.out.println( labels[3] + shift );
            System.out.println( labels[6] + exponent );
        }

        // drop the character before the suffix while the text is too long or still matches
        int fill = numberSuffix.length();
        // By length alone, "12.34k" becomes "12.3k" and then "12.k" under the default limit of 4;
        // the last character, normally the suffix, is always kept.
        while ( fill > maxLength || validPattern.matcher( numberSuffix ).matches() )
        {
            numberSuffix = numberSuffix.substring( 0, fill - 2 ) + numberSuffix.substring( fill - 1 );
            fill = numberSuffix.length();
        }
        if ( negative )
        {
            numberSuffix = "-" + numberSuffix;
        }
        toAppendTo.append( numberSuffix );

        return toAppendTo;
    }

    @Override
    public Object parseObject( String source, ParsePosition pos )
    {
        // Plain numbers skip suffix handling and consume the whole source.
        if ( Numbers.isNumber( source ) )
        {
            pos.setIndex( source.length() );
            return parseNumber( source );
        }
        else if ( !parsePattern.matcher( source ).matches() )
        {
            // Text matching neither form yields null and leaves pos unmoved.
            return null;
        }
        boolean neg = source.charAt( 0 ) == '-';
        int end = source.length();
        String number = "";
        if ( neg )
        {
            number = source.substring( 1, end - 1 );
        }
        else
        {
            number = source.substring( 0, end - 1 );
        }
        // The suffix is taken to be exactly one character, the last one.
        String suffix = Character.toString( source.charAt( end - 1 ) );
        Number base = parseNumber( number );
        int multiplier = 0;
        // Only the positive table is searched; with no match the index stops at suffixes.length.
        while ( multiplier < suffixes.length && !suffixes[multiplier].equals( suffix ) )
        {
            ++multiplier;
        }
        multiplier = 3 * multiplier;
        // For example, "-2k" gives base 2, index 1, multiplier 3, r of -1000 and a result of
        // -2000. The product is truncated to a long, so a base of 1.2345 with "k" yields 1234.
        Double r = Math.pow( 10, multiplier );
        if ( neg )
        {
            r = r * -1;
        }
        pos.setIndex( source.length() );
        return new BigDecimal( base.toString() ).multiply( BigDecimal.valueOf( r.longValue() ) ).longValue();
    }

    private static Number parseNumber( String source )
    {
        return Numbers.toNumber( source );
    }

    static
    {
        // Two blocks of XOR-masked entries; the first entry of a block is 9 chars long,
        // every later entry is preceded by a char holding its length.
        String[] strArray = new String[9];
        // Each entry is XORed with a seven-value key that restarts at every entry, then interned;
        // the two blocks together fill all nine slots of labels.
        String lines = " M.o/5*\"8\001Z\012-cx$\177\020d\032,>\007-~w$bR!\010]5.l5KDN";
        int lineLength = lines.length();
        int partLength = 9;
        int startIndex = -1;
        int y = 0;
        boolean lastBlock = false;
        do
        {
            startIndex++;
            String line = lines.substring( startIndex, startIndex + partLength );

            char[] chars = line.toCharArray();
            for ( int x = 0, cl = chars.length; x < cl; x++ )
            {
                int r;
                switch ( x % 7 )
                {
                    case 0:
                        r = 126;
                        break;
                    case 1:
                        r = 22;
                        break;
                    case 2:
                        r = 30;
                        break;
                    case 3:
                        r = 66;
                        break;
                    case 4:
                        r = 22;
                        break;
                    case 5:
                        r = 104;
                        break;
                    default:
                        r = 1;
                        break;
                }

                chars[x] = (char) ( chars[x] ^ r );
            }

            strArray[y++] = new String( chars ).intern();
            if ( ( startIndex += partLength ) < lineLength )
            {
                partLength = lines.charAt( startIndex );
                continue;
            }
            if ( lastBlock )
                break;
            lastBlock = true;
            lines = ";;!\031&E8#=\012;nn-x\015o\012,>\0100cs s\032;^\016 ;!\036rC)\"8B&=A>";
            lineLength = lines.length();
            partLength = 9;
            startIndex = -1;
        } while ( true );
        labels = strArray;

        // Index i stands for a factor of 1000^i in suffixes and 1000^-i in negativeSuffixes; index
        // 0 is the empty suffix for unscaled values.
        suffixes = new String[] { "", "k", "M", "G", "T", "P", "E", "Z", "Y", "R" };
        negativeSuffixes = new String[] { "", "m", "µ", "n", "p", "f", "a", "z", "y" };

        // These defaults hold until setMaxLength or setDecimalPattern changes them for every user
        // of the class.
        AbbreviatedNumberFormat.maxLength = 4;
        AbbreviatedNumberFormat.decimalPattern = labels[4];
    }
}
