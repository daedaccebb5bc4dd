package com.hp.chart;

import com.hp.net.LogFactory;
import com.hp.b.a.model.CodedException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses log lines into {@link StatsRecord} entries.
 */
public class LogParser implements LineHandler {

	private static final Pattern patternA;
	private static final Pattern patternB;
	private static final Pattern patternC;
	private static final Pattern patternD;
	private static final Pattern patternE;
	private static final Pattern patternF;
	private static final Pattern patternG;
	private static final Pattern patternH;
	private static final Pattern patternI;
	private static final Pattern patternJ;

	private static Logger logger = LogFactory.getLogger();

	private final List records = new LinkedList();

	private StatsRecord current;
	private SpecParser reader = new SpecParser();
	
	private boolean headerSeen = false;
	private int lineCount = 0;
	private boolean sectionOpen = true;

	private double duration = 0;
	private double timestamp = 0;
	private String label = "";
	private Calendar calendar = null;
	private long  startOffset;
	private long  firstSize;
	private long  lastSize = 0;
	private int recordType = 0;
	
	private double pendingAmount = 0;
	private double totalAmount = 0;
	private boolean hasPending = false;
	private double accumulated = 0;
	private double amount = 0;
	private String kind = "";
	private int code = 0;

	private long  fromSize = 0;
	private long  toSize = 0;
	private long  sizeDelta = 0;
	private double delta = 0;
	
	private boolean hasSummary = false;
	private boolean finished = false;
	private boolean verbose = false;

	private static String[] strings = new String[] {
//		0
			"Heap before gc",
			")",
			": no heap record to close",
			": no heap capacity in the record (",
			"Line ",
			": no old generation size (",
			") and no metaspace size (",
			": no eden space size (",
			"{Heap before",
//		9
			"a heap record is already open",
			"Heap before GC",
			")",
			": no survivor space size (",
			"Heap after GC",
			": no young generation size (",
			"Heap after gc",
			"Unknown kind of GC: ",
			"Full GC",
//		18
			"(concurrent mode failure)",
			"(promotion failed)",
			"CMS-initial-mark",
			"CMS-remark",
			"Full GC (concurrent mode failure)",
			"(concurrent mode interrupted)",
			"Old GC",
			"GC",
			"(to-space overflow)",
//		27
			"CMS-concurrent-reset",
			"Major GC",
			"GC (promotion failed)",
			"GC--",
			"Full GC (concurrent mode interrupted)",
			"GC (to-space overflow)",
			"System",
			"Tenured GC",
			"ParNew",
//		36
			"ASPSYoungGen",
			"concurrent mark-sweep generation",
			"par new generation",
			"ParOldGen",
			"tenured generation",
			"def new generation",
			"compacting perm gen",
			"PSYoungGen",
			"Metaspace",
//		45
			"CMS-concurrent-mark",
			"CMS-concurrent-reset-start",
			"CMS-concurrent-preclean-start",
			"CMS-concurrent-mark-start",
			"from space",
			"eden space",
			"%.3f",
			": ",
			"Java HotSpot(TM)",
//		54
			"CommandLine flags:",
			"JRE (",
			"Memory:",
			"CMS",
			"0x",
};
	
	static {
		String headPart = "(\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d[.,]\\d+[+-]\\d{4})";
		String sharedPart = "(\\d+\\.\\d+)";
		String endPart = " \\d+\\.\\d+/\\d+\\.\\d+ secs";
		String innerPart = "([^\\[\\]\\d:]+?)\\s*";
		String repeatPart = "(\\d+[KM])";
		patternA = Pattern.compile(headPart + ": .*");
		patternB = Pattern.compile(headPart + strings[52] + sharedPart + ": .*");
		patternC = Pattern.compile(sharedPart + ": \\[" + innerPart + "(?:"
				+ repeatPart + "->)?" + repeatPart + "\\("
				+ repeatPart + "\\), " + sharedPart + " secs\\].*");
		String valuePart = "(0x[0-9a-fA-F]+)";
		String patternDTail = "\\s+total (\\d+)K, used (\\d+)K \\[" + valuePart + ",\\s*" + valuePart
				+ ",\\s*" + valuePart + "\\)";
		patternD = Pattern.compile("\\s*(\\S+(?:\\s+\\S+)*?)" + patternDTail);
		patternE = Pattern.compile("\\s*(\\S+(?:\\s+\\S+)*?)\\s+used (\\d+)K, capacity (\\d+)K, committed (\\d+)K, reserved (\\d+)K");
		String patternFTail = "\\s+\\d+K,\\s+\\d+% used \\[" + valuePart + ",\\s*" + valuePart
				+ ",\\s*" + valuePart + "(?:,\\s*" + valuePart
				+ ")?\\)";
		patternF = Pattern.compile("\\s*(\\S+(?:\\s+\\S+)*?)" + patternFTail);
		patternG = Pattern.compile(sharedPart + ": \\[" + innerPart + "\\]");
		patternH = Pattern.compile(sharedPart + ": \\[" + innerPart + ": "
				+ sharedPart + "/\\d+\\.\\d+ secs\\].*");
		patternI = Pattern.compile(sharedPart + ": \\[" + innerPart + sharedPart
				+ ": \\[" + innerPart + "(?::" + endPart
				+ ")?\\].*");
		patternJ = Pattern.compile("(\\([a-z ]+\\))?\\s*" + repeatPart + "->" + repeatPart
				+ "\\(" + repeatPart + "\\)"
				+ "(?:, \\[[^\\]]*\\])?, " + sharedPart + " secs\\].*");
	}

	/**
	 * Parse a summary line
	 * @param line
	 * @return true if matched a summary line
	 * @throws CodedException if the kind of the summary line is not known
	 */
	private boolean parseSummary(String line) throws CodedException {
		Matcher matcher = patternC.matcher(line);
		if (!matcher.matches())
			return false;
		
		timestamp = Double.parseDouble(matcher.group(1));
		
		String sizeLine = matcher.group(2).trim();
		boolean hasStartOffset = matcher.group(3) != null;
		if (hasStartOffset) 
			startOffset = parseSize(matcher.group(3));
		else
			startOffset = 0;
			
		firstSize = parseSize(matcher.group(4));
		lastSize = parseSize(matcher.group(5));
		
		duration	= Double.parseDouble(matcher.group(6));
		
		String modifier = "";
		// remove modifier from line
		int closePos = sizeLine.length();
		int startPos;
		while ( (startPos = sizeLine.lastIndexOf('(', closePos)) > 0 ) {
			closePos = sizeLine.indexOf(')', startPos);
			String mod = sizeLine.substring(startPos, closePos+1);
			if (mod.equals(strings[18]) || mod.equals(strings[23]) || mod.equals(strings[26]) || mod.equals(strings[19]) ) {
				// known parts stay in the line, continue before them
				closePos = startPos - 1;
			} else {
				if ((startPos + 1) < closePos)
					modifier = sizeLine.substring(startPos + 1, closePos);
				sizeLine = sizeLine.substring(0,startPos).trim().concat(sizeLine.substring(closePos + 1)).trim();
			}
		}

		String transfer = sizeLine;
		
		if (strings[25].equals(transfer) || strings[29].equals(transfer)) {
			if (strings[33].equals(modifier))
				recordType = 16;
			else
				recordType = hasStartOffset ? 2 : 0;
			flushRecord();
			return true;
			}

		if (strings[17].equals(transfer)) {
			if (modifier.startsWith(strings[33]))
				recordType = 16;
			else
				recordType = 17;
			if (hasPending)
				accumulated += duration;
			flushRecord();
			return true;
			}

		if (strings[30].equals(transfer)) {
			recordType = 1;
			flushRecord();
			return true;
			}
		if (strings[35].equals(transfer)) {
			recordType = 11;
			flushRecord();
			return true;
			}

		if (strings[27].equals(transfer) || strings[32].equals(transfer) || strings[31].equals(transfer)
				|| strings[21].equals(transfer) || strings[20].equals(transfer)
				) {
			recordType = 4;
			if (hasPending)
				accumulated += duration;
			flushRecord();
			return true;
		}

		if (strings[34].equals(transfer) || strings[28].equals(transfer) || strings[24].equals(transfer)) {
			recordType = 5;
			flushRecord();
			return true;		
		}
		
		if (strings[22].equals(transfer)) {
			recordType = 32;
			flushRecord();
			recordType = 6;
			totalAmount = this.timestamp + duration;
			this.timestamp = pendingAmount;
			duration = totalAmount - pendingAmount - accumulated;
			hasPending = false;
			accumulated = 0;
			pendingAmount = 0;
			flushRecord();
			return true;
		}
		throw new CodedException(1,strings[16] + transfer );
	}

	/**
	 * Parses and returns a size, as used in in summary
	 */
	private long parseSize(String text) {
		long result = Long.parseLong(text.substring(0, text.length() - 1)) * 1024;
		if (text.endsWith("M")) result = result * 1024;
		return result;
	}

	/**
	 * Returns the record to fill next; a current record that has a size
	 * is stored and replaced by a new one.
	 * 
	 * @return the StatsRecord instance to fill
	 */
	private StatsRecord newRecord() {
		StatsRecord result = current;
		if(result == null) {
			result = new StatsRecord();
			records.add(result);
			return result;
		}
		
		if (result.getLastSize() > 0) {
			records.add(current);
			current = new StatsRecord();
			return current;
		}
		return result;
	}
	
	/**
	 * Flush record completed
	 */
	private void flushRecord() {
		StatsRecord record = newRecord();
		record.setType(recordType);
		record.setTime(timestamp);
		record.setLabel(label);
		record.setDuration(duration);
		record.setStartOffset(startOffset);
		record.setFirstSize(firstSize);
		record.setLastSize(lastSize);
	}

	/**
	 * Parses a line with a named size pair and fills the current record
	 */
	private boolean parseRange(String line) {
		Matcher matcher = patternD.matcher(line);
		if (!matcher.matches()) {
			matcher = patternE.matcher(line);
			if (!matcher.matches())
				return false;
		}
		long size = -1;
		boolean combined = false;
		String name = matcher.group(1);
		long used;
		if (strings[44].equals(name)) {
			used = Long.parseLong(matcher.group(2)) * 1024;
			size = Long.parseLong(matcher.group(5)) * 1024;
			combined = true;
		} else {
			size = Long.parseLong(matcher.group(2)) * 1024;
			used = Long.parseLong(matcher.group(3)) * 1024;
		}
		if (current == null)
			return true;
		current.addFlag(2);
		if (combined) {
			current.setTotalSize(size);
			if (sectionOpen)
				current.setTotalUsedBefore(used);
			else
				current.setTotalUsedAfter(used);
		} else if (strings[41].equals(name) || strings[38].equals(name) || strings[43].equals(name)
				|| strings[36].equals(name)) {
			current.setSpaceSize(size);
			if (sectionOpen)
				current.setSpaceUsedBefore(used);
			else
				current.setSpaceUsedAfter(used);
		} else if (strings[40].equals(name) || strings[37].equals(name) || strings[39].equals(name)) {
			current.setAltSpaceSize(size);
			if (sectionOpen)
				current.setAltSpaceUsedBefore(used);
			else
				current.setAltSpaceUsedAfter(used);
		}
		if (!hasSummary) {
			if (strings[42].equals(name))
				hasSummary = true;
		}
		return true;
	}

	/**
	 * Parses a hexadecimal number, with or without its prefix
	 */
	private long parseHex(String text) {
		String digits = text.startsWith(strings[58]) ? text.substring(2) : text;
		long result = 0;
		for (int i = 0; i < digits.length(); i++) {
			result = result * 16 + Character.digit(digits.charAt(i), 16);
		}
		return result;
	}

	/**
	 * Parses a line with a named address range and fills the current record
	 */
	private boolean parseOffsetRange(String line) {
		Matcher matcher = patternF.matcher(line);
		if (!matcher.matches())
			return false;
		String name = matcher.group(1);
		long start = parseHex(matcher.group(2));
		long usedEnd = parseHex(matcher.group(3));
		long size = parseHex(matcher.group(4)) - start;
		long used = usedEnd - start;
		if (current == null)
			return true;
		current.addFlag(2);
		if (strings[50].equals(name)) {
			current.setRegionSize(size);
			if (sectionOpen)
				current.setRegionUsedBefore(used);
			else
				current.setRegionUsedAfter(used);
			return true;
		}
		if (strings[49].equals(name)) {
			current.setAltRegionSize(size);
			if (sectionOpen)
				current.setAltRegionUsedBefore(used);
			else
				current.setAltRegionUsedAfter(used);
		}
		return true;
	}
	
	/**
	 * Handles the lines that open, switch or close a record section;
	 * an empty line closes the current record.
	 */
	private boolean parseHeader(String line, int lineNumber) {
		boolean flag;
		line = line.trim();
		if (line.equals("") || line.startsWith(strings[8])) flag = true;
		else
		if (line.startsWith(strings[10]) || line.startsWith(strings[0])) {
			assert(current == null): strings[9];
			current = new StatsRecord();
			sectionOpen = true;
			return true;
		} else if (line.startsWith(strings[13]) || line.startsWith(strings[15])) {
			sectionOpen = false;
			return true;
		} else {
			return false;
		}
		if (current == null) {
			flag = false;
			// an empty line, or the line opening the first record, has no record to close
			if (!line.equals("") && !line.startsWith(strings[8]))
				logger.warning(strings[4] + lineNumber +
	                 strings[2]);
		} else {
			if (current.getLastSize() < 0) {
				flag = false;
				logger.warning(strings[4] + lineNumber + strings[3] +
		                 current.getLastSize() +
		                 strings[1]);
			}
			if (current.getRegionSize() < 0) {
				flag = false;
				logger.warning(
						strings[4] + lineNumber + strings[7] + current.getRegionSize() + strings[11]);
			}
			if (current.getAltRegionSize() < 0) {
				flag = false;
				logger.warning(
						strings[4] + lineNumber + strings[12] + current.getAltRegionSize() + strings[11]);
			}
			if (current.getSpaceSize() < 0) {
				flag = false;
				logger.warning(
						strings[4] + lineNumber + strings[14] + current.getSpaceSize() + strings[11]);
			}
			if (current.getAltSpaceSize() < 0) {
				if (current.getTotalSize() < 0) {
					flag = false;
					logger.warning(strings[4] + lineNumber  +
			                strings[5] +
			                current.getAltSpaceSize() + strings[6] + current.getTotalSize() + strings[11]);
				}
			}
		}
		
		if(flag) {
			records.add(current);
			}
		
		if (line.equals("")) {
			current = null;
			return true;
		}
		current = new StatsRecord();
		sectionOpen = true;
		return true;
	}
	
	/**
	 * Parses a line that starts or ends a pending interval
	 * @param line
	 * @return true if the line matched
	 */
	private boolean parseStep(String line) {
		line = line.trim();
		Matcher m = patternG.matcher(line);
		if (!m.matches())
			return false;
		
		String mode = m.group(2);
		
		if (strings[48].equals(mode)) {
			pendingAmount = Double.parseDouble(m.group(1));
			hasPending = true;
			accumulated = 0;
			return true;
		}

		if (strings[47].equals(mode)) {

			if (pendingAmount != 0) {
				return true;
			}
			pendingAmount = Double.parseDouble(m.group(1));
			hasPending = true;
			accumulated = 0;
			return true;
		}
		if (strings[46].equals(mode)) {
			recordType = 7;
			timestamp = pendingAmount;
			totalAmount = Double.parseDouble(m.group(1));
			duration = (totalAmount - pendingAmount - accumulated);
			if (duration < 0)
				duration = 0;
			startOffset = firstSize;
			flushRecord();
			hasPending = false;
			accumulated = 0;
			pendingAmount = 0;
			return true;
		}
	
		return true;
	}

	/**
	 * Parses a status line
	 * 
	 * @param line
	 * @return true if the line matched
	 */
	private boolean parseStatus(String line) {
		line = line.trim();
		Matcher m = patternH.matcher(line);
		if (!m.matches()) {
				return false;
			}
		String mode = m.group(2);

		if (strings[45].equals(mode)) {
			recordType = 31;
			timestamp = Double.parseDouble(m.group(1));
			duration = Double.parseDouble(m.group(3));
			flushRecord();
		}

		if (!finished) {
			if (strings[27].equals(mode)) {
				finished = true;
			}
		}

		return true;
	}
	
	/**
	 * Parses the first line of a two line entry; the record is written by
	 * {@link #parseTotals(String)}
	 * 
	 * @param line
	 * @return true if the line matched
	 */
	private boolean parseAmount(String line) {
		line = line.trim();
		Matcher m = patternI.matcher(line);
		if (!m.matches()) {
			return false;
		}
		amount = Double.parseDouble(m.group(1));
		kind = m.group(2);
		if (strings[17].equals(kind)) {
			code = 17;
		} else if (strings[27].equals(kind) || strings[32].equals(kind) || strings[31].equals(kind)
				|| strings[21].equals(kind) || strings[20].equals(kind)) {
			code = 4;
		} else if (strings[34].equals(kind) || strings[28].equals(kind) || strings[24].equals(kind)
				|| strings[57].equals(kind)) {
			code = 5;
		} else {
			code = 2;
		}
		if (strings[48].equals(m.group(4))) {
			pendingAmount = Double.parseDouble(m.group(3));
			hasPending = true;
			accumulated = 0;
			return true;
		}
		if (strings[47].equals(m.group(4))) {
			if (pendingAmount == 0) {
				pendingAmount = Double.parseDouble(m.group(3));
				hasPending = true;
				accumulated = 0;
			}
		}
		return true;
	}
	
	/**
	 * Parse totals line
	 * 
	 * @param line
	 * @return true if the line matched
	 */
	private boolean parseTotals(String line) {
		line = line.trim();
		Matcher m = patternJ.matcher(line);
		if (!m.matches()) {
			return false;
		}
		fromSize = parseSize(m.group(2));
		toSize = parseSize(m.group(3));
		sizeDelta = parseSize(m.group(4));
		delta = Double.parseDouble(m.group(5));

		StatsRecord work = newRecord();
		work.setType(code);
		work.setTime(amount);
		work.setDuration(delta);
		work.setStartOffset(fromSize);
		work.setFirstSize(toSize);
		work.setLastSize(sizeDelta);
		if (hasPending)
			accumulated += delta;

		return true;
	}

	/**
	 * Converts a timestamp into seconds after the first timestamp seen, each in its own zone offset
	 * 
	 * @param input - String containing timestamp
	 * @return seconds from the first log timestamp
	 */
	private double parseTimestamp(String input){
		String s = input.replace('-', ' ').replace('+', ' ').replace('T', ' ').replace('F', ' ');
		StringTokenizer st = new StringTokenizer(s);
		int year = Integer.parseInt(st.nextToken());
		// Calendar months start at 0
		int month = Integer.parseInt(st.nextToken()) - 1;
		int day = Integer.parseInt(st.nextToken());
		
		s = st.nextToken();
		st = new StringTokenizer(s, ":");
		int hour = Integer.parseInt(st.nextToken());
		int minute = Integer.parseInt(st.nextToken());
		double second = Double.parseDouble(st.nextToken().replace(',', '.'));
		int seconds = (int) second;

		if (calendar == null) {
			calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT" + input.substring(input.length() - 5)));
			calendar.clear();
			calendar.set(year, month, day, hour, minute, seconds);
			calendar.set(Calendar.MILLISECOND, (int) Math.round((second - seconds) * 1000));
			return 0.0;
		} else {
			Calendar current = Calendar.getInstance(TimeZone.getTimeZone("GMT" + input.substring(input.length() - 5)));
			current.clear();
			current.set(year, month, day, hour, minute, seconds);
			current.set(Calendar.MILLISECOND, (int) Math.round((second - seconds) * 1000));
			long diff = current.getTimeInMillis() - calendar.getTimeInMillis();
			return ((double)diff)/1000;
		}
	}

	/**
	 * Parse a single line
	 * 
	 * @see com.hp.chart.LineHandler#parseLine(java.lang.String, int)
	 */
	@Override
	public boolean parseLine(String line, int lineNumber) throws CodedException {
		lineCount++;

		if (lineCount == 1) {
			if (line.startsWith(strings[53])) {
				// read major and minor version from the header line
				int pos = line.indexOf(strings[55]) + 5;
				String ver = line.substring(pos, pos + line.substring(pos).indexOf(")"));
				StringTokenizer st = new StringTokenizer(ver, ".");
				int major = Integer.parseInt(st.nextToken());
				int minor = Integer.parseInt(st.nextToken());
				if (major > 1)
					verbose = true;
				else
					if (major == 1) 
						if (minor >= 8)
							verbose = true;
				headerSeen = true;
				return true;
			}
		}
		if (this.headerSeen) {
			if (lineCount == 2) {
				if (line.startsWith(strings[56]))
					return true;
			}
			if (lineCount == 3) {
				if (line.startsWith(strings[54]))
					return true;
			}
		}

		// line as handed to the SpecParser
		String chunk = line;
		Matcher m = patternA.matcher(line);
		if (m.matches()) {
			label = m.group(1);
			if ((patternB.matcher(line)).matches()) {
				int size = label.length() + 2;
				line = line.substring(size);
			} else {
				double ts = parseTimestamp(label);
				line = String.format(Locale.ROOT, strings[51], ts) + line.substring(label.length());
				chunk = label.concat(strings[52]).concat(line);
			}
		}

		boolean matched = parseSummary(line);
		if (!matched)
			matched = parseRange(line);
		if (!matched)
			matched = parseOffsetRange(line);
		if (!matched)
			matched = parseHeader(line, lineNumber);
		if (!matched)
			matched = parseStep(line);
		if (!matched)
			matched = parseStatus(line);
		if (!matched)
			matched = parseAmount(line);
		if (!matched)
			matched = parseTotals(line);
		if (matched)
			return true;

		// SpecParser handles these
		if (reader.consume(chunk)) {
			if (reader.isReady()) {
				newRecord().setDetails(reader.result);
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns all records parsed from the log
	 * 	
	 * @return the records list
	 */
	public List getRecords() {
		return Collections.unmodifiableList(records);
	}
	/**
	 * Merges a record of type 1 or 2 with a directly following record of
	 * type 17 that continues it into a single record.
	 * <p>
	 * Must be called once the log has been parsed
	 * 
	 * @return a new list of records after possible merges
	 */
	public List mergeRecords() {
		List results = new ArrayList(records.size());
		StatsRecord previous = null;
		StatsRecord.setVerbose(verbose);

		for (Iterator itr = records.iterator(); itr.hasNext();) {
			StatsRecord current = (StatsRecord) itr.next();
			if (null == previous) {
				results.add(current);
				previous = current;
				continue;
			}
			if (previous.getType() == 2 || previous.getType() == 1) {
				if( current.getType() == 17) {
					if (previous.getFirstSize() == current.getStartOffset()) {
						if ((current.getTime() - previous.getTime() - previous.getDuration()) < .001) {
							previous.setType(13);
							previous.setFirstSize(current.getFirstSize());
							previous.setLastSize(current.getLastSize());
							previous.setDuration(previous.getDuration() + current.getDuration());
							if( current.hasFlag(2)) {
								previous.addFlag(2);
								previous.setRegionSize(current.getRegionSize());
								previous.setRegionUsedAfter(current.getRegionUsedAfter());
								previous.setAltRegionSize(current.getAltRegionSize());
								previous.setAltRegionUsedAfter(current.getAltRegionUsedAfter());
								previous.setSpaceSize(current.getSpaceSize());
								previous.setSpaceUsedAfter(current.getSpaceUsedAfter());
								previous.setAltSpaceSize(current.getAltSpaceSize());
								previous.setAltSpaceUsedAfter(current.getAltSpaceUsedAfter());
								previous.setTotalSize(current.getTotalSize());
								previous.setTotalUsedAfter(current.getTotalUsedAfter());
							}
							if(current.hasFlag(4)) {
								previous.addFlag(4);
								previous.setSpaceSize(current.getSpaceSize());
								previous.setSpaceUsedAfter(current.getSpaceUsedAfter());
								previous.setSpaceUsedBefore(current.getSpaceUsedBefore());
								previous.setAltSpaceSize(current.getAltSpaceSize());
								previous.setAltSpaceUsedAfter(current.getAltSpaceUsedAfter());
								previous.setAltSpaceUsedBefore(current.getAltSpaceUsedBefore());
								previous.setTotalSize(current.getTotalSize());
								previous.setTotalUsedAfter(current.getTotalUsedAfter());
								previous.setTotalUsedBefore(current.getTotalUsedBefore());
							}
							previous = null;
							continue;
						}
					}
				}
			}
			results.add(current);
			previous = current;
		}
	
		return results;
	}

	/**
	 * @return true if either of the closing markers has been seen
	 */
	public boolean isComplete() {
		if (!finished)
			if (hasSummary)
				return true;
			else
				return false;
		return true;
				
	}

	private static char[] toXorChars(String str) {
		char xorChars[] = str.toCharArray();
		if(xorChars.length != 1) {
			return xorChars;
		}
		xorChars[0] ^= 'W';
		return xorChars;
	}

	private static String fromXorChars(char[] xorChars) {
		int i = 0;
		if (xorChars.length > 0) do {
			xorChars[i] ^= 
				i % 5 == 0 ? '1' : 
				i % 5 == 1 ? 0x18 : 
				i % 5 == 2 ? '|' : 
				i % 5 == 3 ? 'D' : 'W';
			i++;
		} while (i < xorChars.length);
		return new String(xorChars).intern();
	}
}
