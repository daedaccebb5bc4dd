package com.hp.jmeter.binary;

import com.hp.net.LogFactory;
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
    private static Logger logger = LogFactory.getLogger();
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

    protected boolean hasData;
    protected boolean hasFooter;
    protected boolean flagged;
    protected boolean ready2;
    protected long startTime;
    protected Graph report;
    protected int rowCount;
    protected int colCount;
    protected int start;
    protected int end;
    protected String label;
    protected String description;
    protected String summary;
    protected float scale;
    protected String status;
    protected int count;
    protected Metric primary;
    protected Metric secondary;
    protected Metric tertiary;
    protected MethodKey [] matches;
    private boolean hasStart;
    private boolean hasEnd;
    private boolean hasStop;
    /** True when the format can hold records the reader may reject. */
    protected boolean mightHaveErrors;
    /** The host the data was taken on, null when not known. */
    protected String machine;
    
    protected Band [] bands;
    protected Element [] rules;
    protected Label [] fields;

    protected static final ColorLegend palette;
    private static String defaultName;
    private String name;    
    private String title;
    protected String unit;        
    protected int depth; 
    private int level;
    protected Map properties;
    private DataSource listener;
    private Map extras;

    protected NodeGraph details;
    protected Node[] values;       
    
    private boolean ready;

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

    static
    {
        defaultName = Strings.get( decodeString( toXorChars( "" )));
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
     * @param error name of the parser
     * @param filter title of the parser
     * @param srv transport passed to the configuration
     */
    protected ReportParser( String error, 
                            String filter, 
                            Transport srv )
    {   
        super( srv, 11 );
        title = filter;
        this.name = error;
        scale = 1.0f;
        typeId = 11;
    }

    public static ReportParser create( BufferedReader buffer, String name, int start, 
                                       String descriptor, String metric, ReportContext err, 
                                       Transport srv, int tag )
    {
        if( name == null )
        {
            err.error( Strings.get( strings[29] ));
            return null;
        }
            
        switch( tag )
        {
            case 0:
                return (new SummaryGraphData( descriptor, metric, srv ));
            
            case 1:
                return (new BinaryReport( name, descriptor, metric, srv ));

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
    public boolean readRecord( BufferedReader name, String node, int start, 
                               long metric, ReportContext err ) 
    {
        LineReader extension = createLineReader( name, err );
    
        try
        {        
            return( extension.processLine( node, start, metric ));
        }
        catch( java.lang.OutOfMemoryError ze )
        {
            ze = null;
            System.gc();
            err.error( Strings.get( strings[1] ));
        }
        catch( java.lang.NullPointerException xe )
        {
            xe.printStackTrace();
            assert false : strings[2];
            err.error( Strings.get( strings[3] ));
        }         
        catch( java.lang.ArrayIndexOutOfBoundsException ze )
        {
            ze.printStackTrace();
            assert false : strings[4];
            err.error( Strings.get( strings[3] ));
        }
        catch( java.lang.StringIndexOutOfBoundsException ge )
        {
            ge.printStackTrace();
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
        for( Long key : (Set<Long>) properties.keySet() )
        {
            Integer prev = ((UsageTracker) properties.get( key )).getRefCount();
            com.hp.jmeter.binary.Node today = ((UsageTracker) properties.get( key )).getNode();
                    
            if( today == null )
            {                                
                Placeholder placeholder = new Placeholder( key, new OwnerRef( null, strings[8] ), 4 );
                ((UsageTracker) properties.get( key )).setNode( placeholder );
            }
            
            if( prev == null )
            {                                
                prev = new Integer( 0 );
            }
        }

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
    protected CalendarClock parseHeader( String old )
    {
        if( old == null )
            return null;
        
        int pos = old.indexOf( 32 );
        
        if( pos < 0 ) return null;
        
        String by = old.substring( pos + 1 );
        int today;
        
        try
        {            
            String go = by.substring( 0, 3 );
            String out = go;
            
            if( out.equals( strings[22] ))
            {
                today = 0;
            }
            else if( out.equals( strings[19] ))
            {
                today = 1;
            }
            else if( out.equals( strings[14] ))
            {
                today = 2;
            }
            else if( out.equals( strings[12] ))
            {
                today = 3;
            }
            else if( out.equals( strings[17] ))
            {
                today = 4;
            }
            else if( out.equals( strings[18] ))
            {
                today = 5;
            }
            else if( out.equals( strings[13] ))
            {
                today = 6;
            }
            else if( out.equals( strings[16] ))
            {
                today = 7;
            }
            else if( out.equals( strings[21] ))
            {
                today = 8;
            }
            else if( out.equals( strings[23] ))
            {
                today = 9;
            }
            else if( out.equals( strings[15] ))
            {
                today = 10;
            }
            else if( out.equals( strings[20] ))
            {
                today = 11;
            }
            else
            {
                return null;
            }
            
            go = by.substring( 4 );
            pos = go.indexOf( 32, 2 );
            if( pos < 0 )
            {
                return null;
            }
            out = go.substring( 0, 2 ).trim();
            
            pos = Integer.parseInt( out );
            go = go.substring( 3 );

            final int hour = Integer.parseInt( go.substring( 0, 2 ));
            final int minsecs = Integer.parseInt( go.substring( 3, 5 ));
            final int month = Integer.parseInt( go.substring( 6, 8 ));
            int year = Integer.parseInt( go.substring( 9 ));

            return( new CalendarClock( this, year, today, pos, hour, minsecs, month ));
        }
        catch( NumberFormatException | IndexOutOfBoundsException ne )
        {
            return null;
        }
    }

    /**
     * Grab the first integer encountered *after* a specified marker in an input string.
     * Spaces after the marker are skipped.
     * @param easyValue the string to search
     * @param reportKey What to look for.
     * @return the parsed integer
     */
    
    protected static final int parseIntAfter( String easyValue, String reportKey ) throws NumberFormatException, CodedException 
    {
        int pos = easyValue.indexOf( reportKey );
        if( pos < 0 )
        {
            throw new CodedException( 2 );
        }
        pos += reportKey.length();
    
        int length = easyValue.length();
        while( pos < length && easyValue.charAt( pos ) == 32 )
        {
            pos += 1;
        }
        final int offset = pos;
        int val = offset;
        while( val < length )
        {
            int start = easyValue.charAt( val );
            if( !(( start <= 57 && start >= 48 ) || start == 45 ))
                break;
            val += 1;
        }
        String humn = easyValue.substring( offset, val );
        return Integer.parseInt( humn );
    }

    protected static final long parseLongAfter( String easyValue, String reportKey ) throws NumberFormatException, CodedException 
    {
        int pos = easyValue.indexOf( reportKey );
        if( pos < 0 )
        {
            throw new CodedException( 2 );
        }
        pos += reportKey.length();
    
        int length = easyValue.length();
        while( pos < length && easyValue.charAt( pos ) == 32 )
        {
            pos += 1;
        }
        final int offset = pos;
        int val = offset;
        while( val < length )
        {
            int start = easyValue.charAt( val );
            if( !(( start <= 57 && start >= 48 ) || start == 45 ))
                break;
            val += 1;
        }
        String humn = easyValue.substring( offset, val );
        return Long.parseLong( humn );
    }

    /**
     * Parses a signed decimal number from value[topLevel] up to value[startRoot].
     * Digits are accumulated as a negative number so the minimum value fits.
     */
    protected static final long parseLong( char [] value, int topLevel, int startRoot ) throws NumberFormatException
    {
        int pos = topLevel;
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
        if( startRoot - pos >= 10 )
        {
            long localTerm = 0L;
            for( int depth = pos; depth < startRoot; depth += 1 )
            {
                final int bottomLevel = value[ depth ] - 48;
                if( (bottomLevel < 0) || (bottomLevel > 9) )
                    throw new NumberFormatException( new String( value, topLevel, startRoot - topLevel ) );
                localTerm = 10 * localTerm - bottomLevel;
            }
            return( neg ? localTerm : ( - localTerm ));
        }

        int localTerm = 0;
        for( int depth = pos; depth < startRoot; depth += 1 )
        {
            final int bottomLevel = value[depth] - '0';
            if( bottomLevel < 0 || bottomLevel > 9 )
                throw new NumberFormatException( new String( value, topLevel, startRoot - topLevel ) );
            localTerm = 10 * localTerm - bottomLevel;
        }
        return( neg ? localTerm : ( - localTerm ));
    }

    protected static final int parseInt( char [] cc, int offset, int length ) throws NumberFormatException
    {
        int mark = offset;
        boolean term = cc[ mark ] == '-';
        if( term )
        {
            mark += 1;
        }
        else
        {
            if(( cc[ mark ] == '+' ))
            {
                mark += 1;
            }
        }
        
        int slick = 0;
        // Digits are accumulated as a negative number so the minimum value fits.
        for( int i = mark; i < length; i += 1 )
        {
            final int charmag = cc[ i ] - '0';
            if( charmag < 0 )
                throw new NumberFormatException( new String( cc, offset, length - offset ) );
            if( charmag > 9 )
                throw new NumberFormatException( new String( cc, offset, length - offset ) );
            slick = slick * 10 - charmag;
        }
        
        return( term ? slick : ( - slick ));
    }

    /**
     * Parses a hexadecimal string of at most 16 digits into a long.
     */
    public static final long parseHex( String value ) throws NumberFormatException
    {
        long vc = 0L;

        final int maxBits = 8 * 8;
        if( value.length() > ( maxBits / 4 ))
        {
            throw new NumberFormatException();
        }
        
        for( int mark = 0; mark < value.length(); ++mark )
        {
            final int advance = 4;
            vc <<= advance;
            final char headBit = value.charAt( mark );
            final int digit = Character.digit( headBit, 16 );
            if( digit < 0 )
            {
                throw new NumberFormatException();
            }
                        
            vc |= digit;
        }
        return vc;
    }
    
    /**
     * @param rivValue value to split into a single part
     * @return the single part, or the unwrapped inner value
     * @throws CodedException when the value cannot be unwrapped
     */
    protected static final String unwrapQuotes( String rivValue ) throws CodedException 
    {
        Vector joe = new Vector();
        boolean why = false;
        
        try
        {
            Splitter.split( rivValue, joe );
            why = ( joe.size() != 1 );
        }
        catch( CodedException oe )
        {
            why = true;
        }
         
        if( !why )
        {
            return (String) joe.elementAt( 0 );
        }

        boolean cmark = ( rivValue.startsWith( strings[31] ));
        if( cmark && rivValue.endsWith( ";" ))
        {
            return( unwrapQuotes( rivValue.substring( 2, rivValue.length() - 1 )) + strings[32] );
        }

        throw new CodedException( 2 );        
    }
    
    protected static final String stripQuotes( String key ) 
    {
        String trim = key.trim();
        
        if( trim != null )
        {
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
        configureCurve( total, fifth, fifth * 0.35, sixth, sixth * 0.47 );
    }

    protected final void configureCurve( long total, double fifth,
            double sixth, double maxim, double dev )
    {
        final double one_k = ( 0.001 / total );

        baseX = fifth * one_k;
        baseY = maxim * one_k;
        spread = Math.sqrt( 0.779d * fifth * ( 0.175d * maxim )) * one_k;
        offset = ( spread * -0.0645 );
        weight = 1.0;
        slopeX = sixth * one_k;
        slopeY = dev * one_k;
        deltaX = ( baseX - slopeX );
        deltaY = ( baseY - slopeY );
        ready = true;
    }

    protected final void configureAlt( long total, double fifth, double sixth )
    {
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
        if( norm < 100 )
        {
            return;
        }

        final long riseDurn = ( maxim + dev );
        final long dropDurn = estimate( maxim, dev, riseDurn );
        final double normAvg = norm * 0.85;
        if( dropDurn <= normAvg )
        {
            return;
        }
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
        final double ctrl = (( double ) norm ) / ( norm + dev );
        final double adjCost = ( norm * ( baseX + spread ))
                + ( dev * ( baseY + spread ))
                + ( maxim * ( ctrl * ( slopeX - deltaX )
                        + ( 1.0 - ctrl ) * ( slopeY - deltaY ) + offset ));

        final double reduceCost = adjCost;
        final double solidCost = weight * reduceCost;
        return( ( long ) ( solidCost / 2.0 + 0.5 ));
    }

    private final void finishAccumulation()
    {
        if( totalTime > 0L )
        {
            weight = ( weightedSum / totalTime );
        }
    }

    protected final void scanFlags()
    {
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
            for( int propagate = 0; propagate < nodes.length; propagate++ )
            {
                final Meter findme = nodes[ propagate ];
                
                if( findme.getSampler().getDescriptor().equals( strings[24] ))
                {
                    final Enumeration truck = findme.getChildren().elements();

                    while( truck.hasMoreElements() )
                    {
                        Meter fir = (( MeterPair ) truck.nextElement() ).getTo();
                        String pony = fir.getSampler().getDescriptor();
                        
                        if( pony.equals( strings[25] ))
                        {
                            return( fir.getSampler().getOwnerPrefix( true ));
                        }
                    }
                    
                }
                
            }
        }
        
        // Otherwise accept the match only when exactly one is found.
        String add = null;
        int number = 0;

        for( int env = 0; env < matches.length; env++ )
        {
            String prop = matches[ env ].getDescriptor();

            if( prop.equals( strings[25] ))
            {
                add = matches[ env ].getOwnerPrefix( true );
                number += 1;
            }
        }
        
        if( number == 1 )
            return( add );
        return( null );
    }

    /** 
     * Formats a millisecond duration, rounded to whole seconds, as seconds,
     * minutes with seconds, or hours with minutes.
     *
     * @param quant duration in milliseconds
     * @return the formatted duration
     */
    
    public static String formatDuration( long quant )
    {
        int cntArrivalSeq = ( int ) (( quant + 500L ) / 1000L );
        String str = null;

        if( cntArrivalSeq < 60 )
        {
            str = Integer.toString( cntArrivalSeq ) + 's';
        }

        else
        {
            int minutes = cntArrivalSeq / 60;

            if( minutes < 60 )
            {
                cntArrivalSeq -= ( 60 * minutes );
                str = Integer.toString( minutes ) + strings[27] + cntArrivalSeq + 's';
            }

            else
            {
                final int cntBunchCL = minutes / 60;
                minutes -= ( 60 * cntBunchCL );
                str = Integer.toString( cntBunchCL ) + strings[28] + minutes + 'm';
            }

        }

        return( str );
    }

    private final void evaluate()
    {
        Meter [] nodes = report.getNodes();
        ready2 = true;
        
        for( int mizBails = 0; mizBails < nodes.length; mizBails++ )
        {
            final MethodKey topColumn = nodes[ mizBails ].getSampler();
            topColumn.setInfo( ScoreEvaluator.evaluate( nodes[ mizBails ], getStartTime() ));
            
            if( topColumn.getSignature().equals( strings[30] ))
            {
                ready2 = false;
            }
            
        }
        
        // the methods of every graph now carry their Percentile
        report.addFlags( Graph.SCORED );
        for( int env = 0; rules != null && env < rules.length; env++ )
        {
            if( rules[ env ].getGraph() != null ) rules[ env ].getGraph().addFlags( Graph.SCORED );
        }
        for( int env = 0; bands != null && env < bands.length; env++ )
        {
            if( bands[ env ].getGraph() != null ) bands[ env ].getGraph().addFlags( Graph.SCORED );
        }
    }
    
    /**
     * Calibrates the weight from the leaf meters and attaches this parser to
     * the graphs of the rules, the bands and the report.
     */
    private final void compute()
    {
        final MeterPair [] pair = report.getMeterPairs();

        resetAccumulators();
        
        for( int mizBails = 0; mizBails < pair.length; mizBails++ )
        {
            final Meter topColumn = pair[ mizBails ].getTo();

            if( topColumn.getChildren().size() == 0 )
            {
                final MeterPair h1 = pair[ mizBails ];
                final long norm = h1.getFifth();
                final long dev = h1.getSixth();
                final long maxim = h1.getThird();

                accumulate( norm, dev, topColumn.getSampler(), maxim );
            }
            
        }
            
        finishAccumulation();

        for( int env = 0; rules != null && env < rules.length; env++ )
        {
            final Graph localGraph = rules[ env ].getGraph();
            if( localGraph != null )
            {
                localGraph.attach( this );
            }
        }

        for( int scrub = 0; bands != null && scrub < bands.length; scrub++ )
        {
            final Graph localGraph = bands[ scrub ].getGraph();
            if( localGraph != null )
            {
                localGraph.attach( this );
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
        return( 2 );
    }


    @Override
    public String getId()
    {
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
    
static void computeFor(ReportParser p0){p0.compute();}
static void evaluateFor(ReportParser p0) {p0.evaluate();}
static void releaseFor(ReportParser p0) {p0.releaseProperties();}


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

        return new String(buffer).intern();
    }    

}
