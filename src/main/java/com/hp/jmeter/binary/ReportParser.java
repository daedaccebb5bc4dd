/*
 * Holds the state a parsed JMeter report exposes and the shared steps its subclasses build on.
 * Records go through a subclass-supplied LineReader, and static helpers parse numbers, hex, header
 * dates and quoted values from the text. Once the subclass has filled report, rules, bands,
 * fields, values and matches, the status, summary and scoring steps read them. One of the
 * configure methods sets the estimation curve, and compute then calibrates its weight from the
 * report's leaf meter pairs. The package-level computeFor, evaluateFor and releaseFor methods give
 * other classes in the package access to the private steps.
 */
package com.hp.jmeter.binary;

import com.hp.net.Application;
import com.hp.b.a.model.CodedException;
import com.hp.b.a.model.Config;
import com.hp.b.a.model.Label;
import com.hp.b.a.model.MethodKey;
import com.hp.b.a.model.Node;
import com.hp.b.a.model.OwnerRef;
import com.hp.common.base.text.Splitter;
import com.hp.app.core.util.Strings;
import com.hp.common.base.transport.Transport;
import com.hp.jmeter.report.ReportContext;
import com.hp.jmeter.report.chart.ChartData;
import com.hp.jmeter.report.chart.ColorLegend;
import java.io.BufferedReader;
import java.util.Enumeration;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * Intelligently parse JMeter report data and identify interesting elements
 * that should be charted come out of the data.
 */
public abstract class ReportParser extends Config
{
    private static Logger logger = Application.getLogger();
    /**
     * Set to 11 by the constructor, the same value passed to the superclass, and returned by
     * getTypeId.
     */
    private int typeId;
    private boolean enabled;
    private Object userData = null;
    
    public static final float [] coefficients =
    {
        0f,
        1.6f,
        0.030f,
        -0.010f,
        0f, 
        0.090f, 
        0f, 
        0.270f, 
        4.0f,
        2.5f,
        0f,
        2f,
        3.2f,
        1f,
        1.6f,
    };

    /** Accumulated sample time used to calibrate the weight. */
    private long totalTime;
    
    /** Accumulated weighted sample time. */
    private double weightedSum;

    /**
     * When false, getFormattedStart returns strings[26] instead of formatting startTime.
     */
    protected boolean hasData;
    protected boolean hasFooter;
    protected boolean flagged;
    /**
     * Set by evaluate: true unless some report node's sampler signature equals strings[30].
     */
    protected boolean ready2;
    /**
     * Read as a millisecond duration by getFormattedStart and passed to ScoreEvaluator by
     * evaluate.
     */
    protected long startTime;
    protected Graph report;
    protected int rowCount;
    protected int colCount;
    protected int start;
    protected int end;
    protected String label;
    protected String description;
    protected String summary;
    /**
     * Starts at 1.0 from the constructor; only subclasses change it.
     */
    protected float scale;
    protected String status;
    protected int count;
    protected Metric primary;
    protected Metric secondary;
    protected Metric tertiary;
    /**
     * Scanned by findSummaryText and measured by getMatchCount, so it must be non-null before
     * either runs.
     */
    protected MethodKey [] matches;
    /**
     * hasStart, hasEnd and hasStop are only ever switched to true, by scanFlags, and resolveStatus
     * reads them in that precedence.
     */
    private boolean hasStart;
    private boolean hasEnd;
    private boolean hasStop;
    /** True when the format can hold records the reader may reject. */
    protected boolean mightHaveErrors;
    /** The host the data was taken on, null when not known. */
    protected String machine;
    
    /**
     * Each rule and band may carry a Graph, which evaluate flags and compute attaches to; null
     * arrays are skipped.
     */
    protected Band [] bands;
    protected Element [] rules;
    protected Label [] fields;

    /**
     * Built once in the static block with eight colored, localized entries.
     */
    protected static final ColorLegend palette;
    private static String defaultName;
    private String name;    
    private String title;
    protected String unit;        
    protected int depth; 
    private int level;
    /**
     * Maps Long keys to UsageTracker objects, as the casts in releaseProperties require; it
     * becomes null once releaseProperties finds it empty.
     */
    protected Map properties;
    private DataSource listener;
    private Map extras;

    protected NodeGraph details;
    /**
     * Scanned by scanFlags, which compares each node's qualify(true) text against strings[6].
     */
    protected Node[] values;       
    
    /**
     * Set only by configureCurve and configureAltCurve; estimate does not check it.
     */
    private boolean ready;

    /**
     * Curve terms written together by configureCurve or configureAltCurve and read by estimate;
     * weight is then recalibrated by finishAccumulation.
     */
    private double baseX;
    private double baseY;
    private double spread;
    private double weight;
    private double offset;
    private double slopeX;
    private double slopeY;
    private double deltaX;
    private double deltaY;

    public static int guard;

    /**
     * Looked up by fixed position throughout the class, for example months at 12 to 23 and status
     * texts at 9 to 11, so inserting or removing an entry shifts every later index.
     */
    private static String[] strings = {
        decodeString( toXorChars( "" )), decodeString( toXorChars( "" )), decodeString( toXorChars( "" )),
        decodeString( toXorChars( "" )), decodeString( toXorChars( "" )), "sun.launcher",
        "java.lang.Shutdown", "com.sun.demo.jvmti.hprof", decodeString( toXorChars( "" )),
        "Recorded up to the program's exit", "Recorded from the program's start", "Calls counted by hprof",
        "Apr", "Jul", "Mar",
        "Nov", "Aug", "May",
        "Jun", "Feb", "Dec",
        "Sep", "Jan", "Oct",
        decodeString( toXorChars( "" )), decodeString( toXorChars( "" )), decodeString( toXorChars( "" )),
        "m ", "h ", decodeString( toXorChars( "" )),
        decodeString( toXorChars( "" )), "[L", "[]"
    };

    /**
     * Runs once at class load, before any parser exists, so every instance shares the same default
     * name and palette.
     */
    static
    {
        defaultName = Strings.get( decodeString( toXorChars( "" )));
        // The legend receives the entries 8 and 1 through 7 below, each with a color and a
        // localized label.
        palette = new ColorLegend( 8, 15 );
        palette.addEntry( 8, 0xFF3333, Strings.get( decodeString( toXorChars( "" ))));
        palette.addEntry( 1, 0xFFAA33, Strings.get( decodeString( toXorChars( "" ))));
        palette.addEntry( 2, 0xFFFF33, Strings.get( decodeString( toXorChars( "" ))));
        palette.addEntry( 3, 0x8888FF, Strings.get( decodeString( toXorChars( "" ))));
        palette.addEntry( 4, 0x88FF88, Strings.get( decodeString( toXorChars( "" ))));
        palette.addEntry( 5, 0x33FFFF, Strings.get( decodeString( toXorChars( "" ))));
        palette.addEntry( 6, 0xCCCCCC, Strings.get( decodeString( toXorChars( "" ))));
        palette.addEntry( 7, 0xFFFFFF, Strings.get( decodeString( toXorChars( "" ))));
    }
    
    /** Instantiate the master ReportParser.
     * @param name name of the parser
     * @param title title of the parser
     * @param transport transport passed to the configuration
     */
    protected ReportParser( String name, 
                            String title, 
                            Transport transport )
    {   
        // The transport and the fixed value 11 go to the Config superclass; typeId repeats the 11
        // for getTypeId.
        super( transport, 11 );
        this.title = title;
        this.name = name;
        scale = 1.0f;
        typeId = 11;
    }

    /**
     * Picks the concrete parser by tag: 0 gives summary graph data, 1 gives a binary report built
     * from path, and any other tag gives null. A null path is checked before the tag, so err must
     * be non-null then.
     */
    public static ReportParser create( BufferedReader buffer, String path, int start, 
                                       String name, String title, ReportContext err, 
                                       Transport transport, int tag )
    {
        if( path == null )
        {
            // The failure is reported through err and null returned, so callers cannot tell this
            // case from an unknown tag except by the error.
            err.error( Strings.get( strings[29] ));
            return null;
        }
            
        switch( tag )
        {
            case 0:
                return (new SummaryGraphData( name, title, transport ));
            
            case 1:
                return (new BinaryReport( path, name, title, transport ));

            default:
                return null;
        }
    }

    /**
     * Create the reader that does the line-by-line parsing for this parser.
     * 
     * @param partner Use this to submit text to the parser
     * @param err receives error messages
     */
    protected abstract LineReader createLineReader( BufferedReader partner, ReportContext err );
    
    /**
     * Converts a sample result into chart data.
     * 
     * @param descriptor the sample result to convert
     * @return chart data object. 
     */
    public abstract ChartData convert( SampleResult descriptor );
    
    /**
     * Reads one record through a fresh line reader.
     * 
     * @return whether the line reader accepted the record
     */
    public boolean readRecord( BufferedReader in, String line, int lineNumber, 
                               long position, ReportContext err ) 
    {
        // A new reader is created for each call, so no reader state carries from one record to the
        // next.
        LineReader reader = createLineReader( in, err );
    
        try
        {        
            // The reader's boolean result is returned as is; each caught error below falls through
            // to return false.
            return( reader.processLine( line, lineNumber, position ));
        }
        catch( java.lang.OutOfMemoryError e )
        {
            // Dropping the exception reference and requesting a collection frees memory before the
            // localized message is built and reported.
            e = null;
            System.gc();
            err.error( Strings.get( strings[1] ));
        }
        catch( java.lang.NullPointerException e )
        {
            e.printStackTrace();
            // With assertions enabled this throws AssertionError out of readRecord; without them
            // the error is reported through err and the method returns false.
            assert false : strings[2];
            err.error( Strings.get( strings[3] ));
        }         
        catch( java.lang.ArrayIndexOutOfBoundsException e )
        {
            e.printStackTrace();
            assert false : strings[4];
            err.error( Strings.get( strings[3] ));
        }
        catch( java.lang.StringIndexOutOfBoundsException e )
        {
            e.printStackTrace();
            assert false : strings[0];
            err.error( Strings.get( strings[3] ));
        }
        
        return false;
    }
    
    /**
     * Gives every tracked property without a node a placeholder node and
     * drops the property map when it is empty.
     */
    private void releaseProperties()
    {
        // properties must be non-null here, and every value must be a UsageTracker or the casts
        // throw.
        for( Long key : (Set<Long>) properties.keySet() )
        {
            Integer refCount = ((UsageTracker) properties.get( key )).getRefCount();
            com.hp.jmeter.binary.Node node = ((UsageTracker) properties.get( key )).getNode();
                    
            // A tracker with no node receives a Placeholder built from its key, an OwnerRef with a
            // null first argument and strings[8], and the value 4.
            if( node == null )
            {                                
                Placeholder placeholder = new Placeholder( key, new OwnerRef( null, strings[8] ), 4 );
                ((UsageTracker) properties.get( key )).setNode( placeholder );
            }
            
            if( refCount == null )
            {                                
                refCount = new Integer( 0 );
            }
        }

        // After this the map reference is null, so getProperties returns null and a second call to
        // this method would throw.
        if( properties.size() == 0 )
        {
            properties = null;
        }
    }    

    ////////// Statics
    
    /**
     * Creates chart data for the given legend with its style value 6 set to 1.
     */
    protected final ChartData createStyle( ColorLegend form )
    {
        // Each call returns a new ChartData for the legend, with style value 6 preset to 1.
        ChartData style = new ChartData( form );
        
        style.setValue( 6, 1f );
        return style;
    }

    // ********************************** Subroutines *****************************
    
    /**
     * Parses the date part that follows the first space of a header line.
     * 
     * @return the parsed clock, or null when the text does not match
     */
    protected CalendarClock parseHeader( String header )
    {
        // Expects, after the first space, a three-letter month, a day padded to two characters,
        // time as HH:MM:SS at fixed offsets, then the year. Any mismatch, short text or
        // non-numeric field gives null rather than an exception.
        if( header == null )
            return null;
        
        int pos = header.indexOf( 32 );
        
        if( pos < 0 ) return null;
        
        String date = header.substring( pos + 1 );
        int month;
        
        try
        {            
            String rest = date.substring( 0, 3 );
            String field = rest;
            
            // Months are zero-based: the abbreviation at strings[22] maps to 0 and the one at
            // strings[20] to 11; the comparisons do not follow the array order.
            if( field.equals( strings[22] ))
            {
                month = 0;
            }
            else if( field.equals( strings[19] ))
            {
                month = 1;
            }
            else if( field.equals( strings[14] ))
            {
                month = 2;
            }
            else if( field.equals( strings[12] ))
            {
                month = 3;
            }
            else if( field.equals( strings[17] ))
            {
                month = 4;
            }
            else if( field.equals( strings[18] ))
            {
                month = 5;
            }
            else if( field.equals( strings[13] ))
            {
                month = 6;
            }
            else if( field.equals( strings[16] ))
            {
                month = 7;
            }
            else if( field.equals( strings[21] ))
            {
                month = 8;
            }
            else if( field.equals( strings[23] ))
            {
                month = 9;
            }
            else if( field.equals( strings[15] ))
            {
                month = 10;
            }
            else if( field.equals( strings[20] ))
            {
                month = 11;
            }
            else
            {
                return null;
            }
            
            // Skips the month and the space after it; the day must sit in the next two characters,
            // and a space must follow at index 2 or later.
            rest = date.substring( 4 );
            pos = rest.indexOf( 32, 2 );
            if( pos < 0 )
            {
                return null;
            }
            field = rest.substring( 0, 2 ).trim();
            
            // pos is reused to hold the day of the month from here on.
            pos = Integer.parseInt( field );
            rest = rest.substring( 3 );

            // After the day and its space, hour, minute and second are at offsets 0, 3 and 6, and
            // the year is everything from offset 9.
            final int hour = Integer.parseInt( rest.substring( 0, 2 ));
            final int minute = Integer.parseInt( rest.substring( 3, 5 ));
            final int second = Integer.parseInt( rest.substring( 6, 8 ));
            int year = Integer.parseInt( rest.substring( 9 ));

            return( new CalendarClock( this, year, month, pos, hour, minute, second ));
        }
        catch( NumberFormatException | IndexOutOfBoundsException e )
        {
            return null;
        }
    }

    /**
     * Grab the first integer encountered *after* a specified marker in an input string.
     * Spaces after the marker are skipped.
     * @param text the string to search
     * @param marker What to look for.
     * @return the parsed integer
     */
    
    protected static final int parseIntAfter( String text, String marker ) throws NumberFormatException, CodedException 
    {
        // A missing marker throws CodedException(2), not NumberFormatException.
        int pos = text.indexOf( marker );
        if( pos < 0 )
        {
            throw new CodedException( 2 );
        }
        pos += marker.length();
    
        int length = text.length();
        // Skips only plain spaces (char 32); tabs end the scan and leave an empty number.
        while( pos < length && text.charAt( pos ) == 32 )
        {
            pos += 1;
        }
        final int offset = pos;
        int end = offset;
        // Collects the run of characters '0' to '9' and '-'. For text "count: 42ms" with marker
        // "count:", one space is skipped and "42" is parsed to 42. An empty run, or a '-' inside
        // digits as in "4-2", makes parseInt throw NumberFormatException.
        while( end < length )
        {
            int c = text.charAt( end );
            if( !(( c <= 57 && c >= 48 ) || c == 45 ))
                break;
            end += 1;
        }
        return Integer.parseInt( text.substring( offset, end ));
    }

    /**
     * Same scan as parseIntAfter, returning a long so values beyond the int range parse.
     */
    protected static final long parseLongAfter( String text, String marker ) throws NumberFormatException, CodedException 
    {
        int pos = text.indexOf( marker );
        if( pos < 0 )
        {
            throw new CodedException( 2 );
        }
        pos += marker.length();
    
        int length = text.length();
        while( pos < length && text.charAt( pos ) == 32 )
        {
            pos += 1;
        }
        final int offset = pos;
        int end = offset;
        while( end < length )
        {
            int c = text.charAt( end );
            if( !(( c <= 57 && c >= 48 ) || c == 45 ))
                break;
            end += 1;
        }
        return Long.parseLong( text.substring( offset, end ));
    }

    /**
     * Parses a signed decimal number from value[start] up to value[end].
     * Digits are accumulated as a negative number so the minimum value fits.
     */
    protected static final long parseLong( char [] value, int start, int end ) throws NumberFormatException
    {
        // value[start] is read before any length check, so start must be inside the array; a lone
        // sign parses as 0.
        int pos = start;
        boolean neg = value[ pos ] == '-';
        if( neg )
        {
            pos += 1;
        }
        else
        {
            if( (value[ pos ] == '+') )
            {
                pos += 1;
            }
        }
        
        // Ten or more digits may not fit into an int.
        if( end - pos >= 10 )
        {
            // Ten or more digits take the long path; shorter runs fit the int path below, since
            // nine digits stay under the int limit.
            long result = 0L;
            for( int i = pos; i < end; i += 1 )
            {
                final int digit = value[ i ] - 48;
                if( (digit < 0) || (digit > 9) )
                    throw new NumberFormatException( new String( value, start, end - start ) );
                // Accumulating negatively lets the most negative value parse. For "-123": result
                // goes 0, -1, -12, -123, and since neg is true it is returned unchanged; for "123"
                // it is negated to 123.
                result = 10 * result - digit;
            }
            return( neg ? result : ( - result ));
        }

        int result = 0;
        for( int i = pos; i < end; i += 1 )
        {
            final int digit = value[i] - '0';
            if( digit < 0 || digit > 9 )
                throw new NumberFormatException( new String( value, start, end - start ) );
            // Same negative accumulation as the long path; the int result is widened to long on
            // return.
            result = 10 * result - digit;
        }
        return( neg ? result : ( - result ));
    }

    protected static final int parseInt( char [] value, int start, int end ) throws NumberFormatException
    {
        int pos = start;
        boolean neg = value[ pos ] == '-';
        if( neg )
        {
            pos += 1;
        }
        else
        {
            if(( value[ pos ] == '+' ))
            {
                pos += 1;
            }
        }
        
        // No digit count limit applies here, unlike parseLong; "-2147483648" parses because its
        // magnitude is built as a negative int.
        int result = 0;
        // Digits are accumulated as a negative number so the minimum value fits.
        for( int i = pos; i < end; i += 1 )
        {
            final int digit = value[ i ] - '0';
            if( digit < 0 )
                throw new NumberFormatException( new String( value, start, end - start ) );
            if( digit > 9 )
                throw new NumberFormatException( new String( value, start, end - start ) );
            result = result * 10 - digit;
        }
        
        return( neg ? result : ( - result ));
    }

    /**
     * Parses a hexadecimal string of at most 16 digits into a long.
     */
    public static final long parseHex( String value ) throws NumberFormatException
    {
        long result = 0L;

        final int maxBits = 8 * 8;
        // 64 bits hold 16 hex digits, so longer strings are rejected before parsing; an empty
        // string returns 0.
        if( value.length() > ( maxBits / 4 ))
        {
            throw new NumberFormatException();
        }
        
        for( int i = 0; i < value.length(); ++i )
        {
            final int advance = 4;
            // Each digit shifts the previous digits up four bits and fills the low nibble. For
            // "1aF": 1, then 0x1A, then 0x1AF, which is 431. Sixteen digits with the top bit set
            // give a negative long.
            result <<= advance;
            final char c = value.charAt( i );
            final int digit = Character.digit( c, 16 );
            if( digit < 0 )
            {
                throw new NumberFormatException();
            }
                        
            result |= digit;
        }
        return result;
    }
    
    /**
     * @param value value to split into a single part
     * @return the single part, or the unwrapped inner value
     * @throws CodedException when the value cannot be unwrapped
     */
    protected static final String unwrapQuotes( String value ) throws CodedException 
    {
        Vector parts = new Vector();
        boolean failed = false;
        
        try
        {
            // The value is accepted as is only when the splitter yields exactly one part; a
            // CodedException from the splitter counts as a failure and falls through to the array
            // form.
            Splitter.split( value, parts );
            failed = ( parts.size() != 1 );
        }
        catch( CodedException e )
        {
            failed = true;
        }
         
        if( !failed )
        {
            return (String) parts.elementAt( 0 );
        }

        // Handles the JVM array form: for "[Ljava.lang.String;", the leading two characters and
        // the trailing ';' are removed, the inner name is unwrapped recursively, and strings[32]
        // is appended.
        boolean isObjectArray = ( value.startsWith( strings[31] ));
        if( isObjectArray && value.endsWith( ";" ))
        {
            return( unwrapQuotes( value.substring( 2, value.length() - 1 )) + strings[32] );
        }

        // Anything that is neither a single part nor that array form throws CodedException(2).
        throw new CodedException( 2 );        
    }
    
    protected static final String stripQuotes( String text ) 
    {
        // A null text throws NullPointerException on trim; the null check below never sees null.
        String trim = text.trim();
        
        if( trim != null )
        {
            // Only one enclosing pair of double quotes is removed, and only when both ends have
            // one: '"abc"' gives abc, while a lone '"' or '"abc' is returned trimmed but otherwise
            // unchanged.
            if( trim.length() >= 2 )
            {
                if( trim.charAt( 0 ) == '"' )
                {
                    if( trim.charAt(( trim.length() - 1 )) == '"' )
                    {
                        trim = trim.substring( 1, trim.length() - 1 );
                        return( trim );
                    }
                    
                }
                
            }
            
        }

        return( trim );
    }

   // ------------------------------------------------------- Summary Accessors
    
    public final Graph getReport()
    {
        return( report );
    }
    
    public final NodeGraph getDetails()
    {
        return( details );
    }

    public final String getName()
    {
        return( name );
    }
    
    public final String getTitle()
    {
        return( title );
    }
    
    public final String getLabel()
    {
        return( label );
    }
    
    public final String getDescription()
    {
        return( description );
    }
    
    public final String getStatus()
    {
        return( status );
    }
    
    public final String getUnit()
    {
        return( unit );
    }

    public final boolean mightHaveErrors()
    {
        return( mightHaveErrors );
    }

    public final String getMachine()
    {
        return( machine );
    }

    public final Node [] getValues()
    {
        return( values );
    }
    
    public final Element [] getRules()
    {
        return( rules );
    }
    
    public final Band [] getBands()
    {
        return( bands );
    }
    
    public final Metric getPrimary()
    {
        return( primary );
    }
    
    public final Metric getSecondary()
    {
        return( secondary );
    }    

    public final Metric getTertiary()
    {
        return( tertiary );
    }    
    
    public final int getMatchCount()
    {
        // Throws NullPointerException if matches has not been set.
        return( matches.length );
    }
    
    /** Accessor for total number of records (lines). */    
    public final int getRowCount()
    {
        return( rowCount );
    }
    
    /** Accessor for first data row number. */
    public final int getStart()
    {
        return( start );
    }
    
    /** Accessor for ending data row number. */
    public final int getEnd()
    {
        return( end );
    }
    
    /** Accessor for column count. */
    public final int getColCount()
    {
        return( colCount );
    }
    
    /** Accessor for the properties bundle. */
    public Map getProperties()
    {
        return( properties );
    }

    /** Fetch the start time for this log, in a nice-to-read format. */
    public final String getFormattedStart()
    {
        if( !hasData )
            return strings[26];
        // startTime goes through formatDuration, so it is shown as an elapsed time rounded to
        // whole seconds.
        return( ReportParser.formatDuration( startTime ));
    }

    /** Accessor for the scale factor. */
    public final float getScale()
    {
        return( scale );
    }
    
    /** True when the profile recorded the start of its program. */
    public final boolean hasStart()
    { return hasStart; }

    /** The bytes of the largest object of the heap dump. */
    public final long getMaximum()
    {
        long largest = 0L;
        // Returns 0 when details is null or has no nodes; sizes below zero never lower the result
        // below 0.
        for( int i = 0; details != null && i < details.getNodes().length; i++ )
            largest = Math.max( largest, details.getNodes()[ i ].getSize() );
        return largest;
    }

    public final boolean hasDataFlag()
    { return hasData; }
    
    public final boolean hasFooterFlag()
    { return hasFooter; }
    
    public final boolean isFlagged()
    { return flagged; }
    
    public final int getCount()
    { return count; }
    
    public final long getStartTime()
    { return startTime; }

    public DataSource getListener()
    { return( this.listener ); }

    public void setListener( DataSource listener )
    { this.listener = listener; }
    
    public int getLevel()
    { return level; }

    public void setLevel( int level )
    { this.level = level; }    
    
    public Map getExtras()
    { return extras; }
    
    public void setExtras( Map extras )
    { this.extras = extras; }
    
    /**
     * True once one of the curve configuration methods has run.
     * 
     * @see #configureCurve(long, double, double, double, double) 
     */
    public final boolean isReady()
    {
        return ready;
    }

    /**
     * Sets up the estimation curve, deriving the slope terms from fixed
     * ratios of the given values.
     */
    protected final void configure( long total, double fifth, double sixth )
    {
        // configure passes fifth*0.35 as the X slope source and sixth*0.47 as the Y slope source,
        // with sixth as the Y base.
        configureCurve( total, fifth, fifth * 0.35, sixth, sixth * 0.47 );
    }

    protected final void configureCurve( long total, double fifth,
            double sixth, double maxim, double dev )
    {
        // The per-unit factor divides by total; a total of 0 makes it infinite, and every derived
        // term follows.
        final double one_k = ( 0.001 / total );

        baseX = fifth * one_k;
        baseY = maxim * one_k;
        // Example with total 1, fifth 1000 and maxim 2000: one_k is 0.001, baseX 1, baseY 2, and
        // spread is sqrt(0.779*1000*350)*0.001, about 0.522, making offset about -0.0337.
        spread = Math.sqrt( 0.779d * fifth * ( 0.175d * maxim )) * one_k;
        offset = ( spread * -0.0645 );
        // Resets any weight calibrated by an earlier compute back to 1.0.
        weight = 1.0;
        slopeX = sixth * one_k;
        slopeY = dev * one_k;
        deltaX = ( baseX - slopeX );
        deltaY = ( baseY - slopeY );
        ready = true;
    }

    protected final void configureAlt( long total, double fifth, double sixth )
    {
        // Same shape as configure but with 0.45 as the Y slope ratio.
        configureAltCurve( total, fifth, fifth * 0.35, sixth, sixth * 0.45 );
    }

    /**
     * Variant of #configureCurve with other spread factors.
     */
    protected final void configureAltCurve( long op, double maxim,
            double baseRatioNum, double dev, double baseRatioDen )
    {
        final double one_k = ( 0.001 / op );

        baseX = maxim * one_k;
        baseY = dev * one_k;
        // Same terms as configureCurve, but the spread uses factors 0.649 and 0.148 instead of
        // 0.779 and 0.175.
        spread = Math.sqrt( 0.649d * maxim * ( 0.148d * dev )) * one_k;
        offset = spread * -0.0645;
        weight = 1.0;
        slopeX = baseRatioNum * one_k;
        slopeY = baseRatioDen * one_k;
        deltaX = baseX - slopeX;
        deltaY = baseY - slopeY;
        ready = true;
    }

    private final void resetAccumulators()
    {
        totalTime = 0L;
        weightedSum = 0.0;
    }

    /**
     * Adds a calibration sample when the estimate for it is above 85% of the
     * observed value. Observed values under 100 are ignored.
     */
    private final void accumulate( long maxim, long dev, MethodKey samp,
            long norm )
    {
        // Samples whose observed value is below 100 are skipped entirely, so they never affect the
        // weight.
        if( norm < 100 )
        {
            return;
        }

        final long riseDurn = ( maxim + dev );
        // The estimate uses the current weight, so a compute run after an earlier one calibrates
        // against the already-scaled curve.
        final long dropDurn = estimate( maxim, dev, riseDurn );
        final double normAvg = norm * 0.85;
        if( dropDurn <= normAvg )
        {
            return;
        }
        // Example: norm 200 gives normAvg 170; with parts summing to 300 and an estimate of 340,
        // pct is 0.5, totalTime grows by 300 and weightedSum by 150. Because pct is below 1
        // whenever a sample is kept, these samples can only pull the weight down.
        final double pct = normAvg / dropDurn;
        totalTime += riseDurn;
        weightedSum += pct * riseDurn;
    }

    /**
     * Estimates a value from the two given parts and their total using the
     * configured curve and the calibrated weight.
     */
    public final long estimate( long norm, long dev, long maxim )
    {
        // ctrl is the first part's share of the two parts and blends the X and Y slope terms; when
        // both parts are 0 it is NaN, and the cast at the end yields 0.
        final double ctrl = (( double ) norm ) / ( norm + dev );
        final double adjCost = ( norm * ( baseX + spread ))
                + ( dev * ( baseY + spread ))
                + ( maxim * ( ctrl * ( slopeX - deltaX )
                        + ( 1.0 - ctrl ) * ( slopeY - deltaY ) + offset ));

        // Halved, scaled by the calibrated weight, and rounded half up for positive costs. Before
        // any configure method runs, weight is 0 and the result is 0.
        return( ( long ) ( weight * adjCost / 2.0 + 0.5 ));
    }

    private final void finishAccumulation()
    {
        // With no accepted samples the weight keeps its previous value; otherwise it becomes the
        // sample-weighted mean of the pct ratios, for example 150/300 = 0.5.
        if( totalTime > 0L )
        {
            weight = ( weightedSum / totalTime );
        }
    }

    protected final void scanFlags()
    {
        // Each loop stops at its first match; fields and values must be non-null. Start is found
        // among field texts equal to strings[5], end among those equal to strings[7], and stop
        // among node names equal to strings[6].
        for( int i = 0; !hasStart && i < fields.length; i++ )
        {
            if( fields[ i ].getText().equals( strings[5] ))
            {
                hasStart = true;
            }
        }
        
        for( int i = 0; !hasEnd && i < fields.length; i++ )
        {
            if( fields[ i ].getText().equals( strings[7] ))
            {
                hasEnd = true;
            }
        }

        for( int i = 0; !hasStop && i < values.length; i++ )
        {
            if( values[ i ].qualify( true ).equals( strings[6] ))
            {
                hasStop = true;
            }
        }
    }

    protected final void resolveStatus()
    {
        scanFlags();
        
        // The precedence is start, then stop, then end; when none is found, status keeps whatever
        // value it had before.
        if( hasStart )
        {
            status = strings[10];
        }
        
        else
        {
            if( hasStop )
            {
                status = strings[9];
            }
            
            else
            {
                if( hasEnd )
                {
                    status = strings[11];
                }
                
            }
            
        }
        
    }
    
    protected void updateSummary()
    {
        summary = findSummaryText();
        // A missing summary becomes strings[26], so getSummary returns non-null after this runs.
        if( summary == null )
        {
            summary = strings[26];
        }
    }

    public final String getSummary()
    {
        return( summary );
    }
    
    /**
     * Looks for the summary text, first among the children of the report's
     * nodes, then among the matches.
     */
    protected final String findSummaryText()
    {
        if( report != null )
        {
            Meter [] nodes = report.getNodes();
            for( int i = 0; i < nodes.length; i++ )
            {
                final Meter node = nodes[ i ];
                
                // Only nodes whose sampler descriptor equals strings[24] are searched, and the
                // first child with descriptor strings[25] wins immediately.
                if( node.getSampler().getDescriptor().equals( strings[24] ))
                {
                    final Enumeration edges = node.getChildren().elements();

                    while( edges.hasMoreElements() )
                    {
                        Meter callee = (( MeterPair ) edges.nextElement() ).getTo();
                        String descriptor = callee.getSampler().getDescriptor();
                        
                        if( descriptor.equals( strings[25] ))
                        {
                            return( callee.getSampler().getOwnerPrefix( true ));
                        }
                    }
                    
                }
                
            }
        }
        
        // Otherwise accept the match only when exactly one is found.
        String found = null;
        int foundCount = 0;

        // This loop runs even when report is null, so matches must be set.
        for( int i = 0; i < matches.length; i++ )
        {
            String descriptor = matches[ i ].getDescriptor();

            if( descriptor.equals( strings[25] ))
            {
                found = matches[ i ].getOwnerPrefix( true );
                foundCount += 1;
            }
        }
        
        // Two or more matches count as ambiguous and give null, the same as none.
        if( foundCount == 1 )
            return( found );
        return( null );
    }

    /** 
     * Formats a millisecond duration, rounded to whole seconds, as seconds,
     * minutes with seconds, or hours with minutes.
     *
     * @param millis duration in milliseconds
     * @return the formatted duration
     */
    
    public static String formatDuration( long millis )
    {
        // Rounds half up to whole seconds: 59,499 ms gives 59 and "59s", while 59,500 ms gives 60,
        // which takes the minutes branch as "1", strings[27], then "0s".
        int seconds = ( int ) (( millis + 500L ) / 1000L );
        String str = null;

        if( seconds < 60 )
        {
            str = Integer.toString( seconds ) + 's';
        }

        else
        {
            int minutes = seconds / 60;

            if( minutes < 60 )
            {
                seconds -= ( 60 * minutes );
                str = Integer.toString( minutes ) + strings[27] + seconds + 's';
            }

            else
            {
                // Seconds are dropped in the hours form: 3,725,000 ms is 3725 seconds, 62 minutes,
                // so 1 hour and 2 minutes, printed as "1", strings[28], then "2m".
                final int hours = minutes / 60;
                minutes -= ( 60 * hours );
                str = Integer.toString( hours ) + strings[28] + minutes + 'm';
            }

        }

        return( str );
    }

    private final void evaluate()
    {
        // report must be non-null; each node's sampler receives the ScoreEvaluator result computed
        // from that node and startTime.
        Meter [] nodes = report.getNodes();
        ready2 = true;
        
        for( int i = 0; i < nodes.length; i++ )
        {
            final MethodKey method = nodes[ i ].getSampler();
            method.setInfo( ScoreEvaluator.evaluate( nodes[ i ], getStartTime() ));
            
            if( method.getSignature().equals( strings[30] ))
            {
                ready2 = false;
            }
            
        }
        
        // the methods of every graph now carry their Percentile
        report.addFlags( Graph.SCORED );
        for( int i = 0; rules != null && i < rules.length; i++ )
        {
            if( rules[ i ].getGraph() != null ) rules[ i ].getGraph().addFlags( Graph.SCORED );
        }
        for( int i = 0; bands != null && i < bands.length; i++ )
        {
            if( bands[ i ].getGraph() != null ) bands[ i ].getGraph().addFlags( Graph.SCORED );
        }
    }
    
    /**
     * Calibrates the weight from the leaf meters and attaches this parser to
     * the graphs of the rules, the bands and the report.
     */
    private final void compute()
    {
        // Only edges whose callee has no children feed the calibration. Each edge's fifth, sixth
        // and third values go to accumulate as its two parts and its observed value.
        final MeterPair [] pairs = report.getMeterPairs();

        resetAccumulators();
        
        for( int i = 0; i < pairs.length; i++ )
        {
            final Meter callee = pairs[ i ].getTo();

            if( callee.getChildren().size() == 0 )
            {
                final MeterPair edge = pairs[ i ];
                final long norm = edge.getFifth();
                final long dev = edge.getSixth();
                final long maxim = edge.getThird();

                accumulate( norm, dev, callee.getSampler(), maxim );
            }
            
        }
            
        finishAccumulation();

        // Attaching happens after the weight is final, in the order rule graphs, band graphs, then
        // the report graph.
        for( int i = 0; rules != null && i < rules.length; i++ )
        {
            final Graph graph = rules[ i ].getGraph();
            if( graph != null )
            {
                graph.attach( this );
            }
        }

        for( int i = 0; bands != null && i < bands.length; i++ )
        {
            final Graph graph = bands[ i ].getGraph();
            if( graph != null )
            {
                graph.attach( this );
            }
        }

        report.attach( this );
    }
    
    public void setEnabled( boolean flag )
    {
        enabled = flag;
    }

    public boolean isEnabled()
    {
        return( enabled );
    }


    @Override
    public void setUserData( Object data )
    {
        userData = data;
    }


    @Override
    public Object getUserData()
    {
        return( userData );
    }


    @Override
    public int getTypeId()
    {
        return( typeId );
    }


    @Override
    public int getKind()
    {
        // Always 2 for every parser, unlike getTypeId, which returns the stored typeId.
        return( 2 );
    }


    @Override
    public String getId()
    {
        // The name doubles as the identifier and as the toString text, so two parsers with one
        // name share an id.
        return( name );
    }


    @Override
    public String toString()
    {
        return( name );
    }


    @Override
    public String getDefaultName()
    {
        return( defaultName );
    }
    
/**
 * Package-level entry points to the private steps; computeFor and evaluateFor both need report to
 * be set, and releaseFor needs properties to be non-null.
 */
static void computeFor(ReportParser parser){parser.compute();}
static void evaluateFor(ReportParser parser) {parser.evaluate();}
static void releaseFor(ReportParser parser) {parser.releaseProperties();}


    /**
     * Only a one-character input is changed, XORed with 0x57; longer inputs come back unchanged.
     * The array comes from toCharArray, a fresh copy, so changing it leaves the pattern string
     * untouched.
     */
    private static char[] toXorChars(String pattern) {
        char[] value = pattern.toCharArray();
        if (value.length < 2) {
            if (value.length != 0)
                value[0] ^= 0x57;
        }
        return value;
    }

    // XORs each character with a key that repeats every five characters.
    private static String decodeString(char[] value) {
        // Changes the given array in place: each character is XORed with one of five key values,
        // chosen by its index mod 5.
        char[] buffer = value;
        for (int count = 0; count < buffer.length; count++) {
            int xorkey;
            switch (count % 5) {
                case 0:  xorkey = 2;   break;
                case 1:  xorkey = 96;  break;
                case 2:  xorkey = 38;  break;
                case 3:  xorkey = 125; break;
                default: xorkey = 87;  break;
            }
            buffer[count] = (char) (buffer[count] ^ xorkey);
        }

        // Interning returns the shared canonical instance for equal strings.
        return new String(buffer).intern();
    }    

}
