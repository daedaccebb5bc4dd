/*
 * Turns a garbage-collection log, fed one line at a time through parseLine, into a list of
 * StatsRecord objects. parseLine drops an optional date stamp, turning an absolute stamp into
 * seconds since the first stamp seen. It then offers the line to a fixed chain of matchers,
 * stopping at the first that accepts it, and finally to a GcDetailsParser. The matchers share
 * mutable fields: pending entry values, the open heap record in current, the before/after switch,
 * and concurrent-cycle bookkeeping that later lines close out. After the last line, getRecords
 * gives the raw list, mergeRecords folds adjacent records, and isComplete reports whether a
 * closing marker was seen.
 */
package com.hp.chart;

import com.hp.net.Application;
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

	private static final Pattern dateStampPattern;
	private static final Pattern dateStampUptimePattern;
	private static final Pattern summaryPattern;
	private static final Pattern spacePattern;
	private static final Pattern metaspacePattern;
	private static final Pattern regionPattern;
	private static final Pattern phasePattern;
	private static final Pattern phaseTimePattern;
	private static final Pattern splitStartPattern;
	private static final Pattern splitEndPattern;

	private static Logger logger = Application.getLogger();

	/**
	 * Records in the order they were stored; mergeRecords reads them in this order.
	 */
	private final List records = new LinkedList();

	/**
	 * Record filled by heap-section lines; while null, space and region lines are still matched
	 * but their values are dropped. newRecord also reuses it while it has no capacity.
	 */
	private StatsRecord current;
	private GcDetailsParser detailsParser = new GcDetailsParser();
	
	private boolean headerSeen = false;
	private int lineCount = 0;
	/**
	 * Chooses whether space and region used values go to the before or the after setters; an
	 * opening marker sets it, a "Heap after" marker clears it.
	 */
	private boolean beforeGc = true;

	/**
	 * Values of the last parsed entry; flushRecord copies every one of them, so a matcher that
	 * sets only some leaves the rest from earlier lines in the record.
	 */
	private double duration = 0;
	private double timestamp = 0;
	private String label = "";
	/**
	 * Moment of the first absolute date stamp; later stamps are measured from it.
	 */
	private Calendar calendar = null;
	private long  usedBefore;
	private long  usedAfter;
	private long  capacity = 0;
	private int recordType = 0;
	
	/**
	 * A cycleStart of 0 means no cycle start is recorded; cyclePauses sums pause durations seen
	 * while inCycle so they can be taken off the cycle length.
	 */
	private double cycleStart = 0;
	private double cycleEnd = 0;
	private boolean inCycle = false;
	private double cyclePauses = 0;
	/**
	 * Held between parseSplitStart and parseSplitEnd, which writes the record.
	 */
	private double splitTime = 0;
	private String splitKind = "";
	private int splitType = 0;

	private long  splitUsedBefore = 0;
	private long  splitUsedAfter = 0;
	private long  splitCapacity = 0;
	private double splitDuration = 0;
	
	private boolean hasSummary = false;
	private boolean finished = false;
	private boolean metaspace = false;

	/**
	 * Texts looked up by index throughout the class; the index comments mark every ninth entry,
	 * and inserting or removing an entry shifts every later index used below.
	 */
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
		// Date, time with a dot or comma fraction, then a four-digit zone offset; parseTimestamp
		// relies on this layout.
		String dateStampPart = "(\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d[.,]\\d+[+-]\\d{4})";
		String secondsPart = "(\\d+\\.\\d+)";
		String timesPart = " \\d+\\.\\d+/\\d+\\.\\d+ secs";
		// Lazy run without brackets, digits or colons, so trailing spaces stay outside the group;
		// parentheses are allowed, which parseSummary later splits off.
		String kindPart = "([^\\[\\]\\d:]+?)\\s*";
		// Digits with a K or M suffix, the only form parseSize accepts.
		String sizePart = "(\\d+[KM])";
		dateStampPattern = Pattern.compile(dateStampPart + ": .*");
		// A stamp followed by uptime seconds; parseLine then only cuts the stamp.
		dateStampUptimePattern = Pattern.compile(dateStampPart + strings[52] + secondsPart + ": .*");
		// For "12.345: [GC 1024K->512K(4096K), 0.0100 secs]" the groups are time 12.345, kind GC,
		// before 1024K, after 512K, capacity 4096K and duration 0.0100; the before size is
		// optional.
		summaryPattern = Pattern.compile(secondsPart + ": \\[" + kindPart + "(?:"
				+ sizePart + "->)?" + sizePart + "\\("
				+ sizePart + "\\), " + secondsPart + " secs\\].*");
		String addressPart = "(0x[0-9a-fA-F]+)";
		// Matches "total NK, used MK [a, b, c)"; spacePattern yields name, total and used.
		String spaceTail = "\\s+total (\\d+)K, used (\\d+)K \\[" + addressPart + ",\\s*" + addressPart
				+ ",\\s*" + addressPart + "\\)";
		spacePattern = Pattern.compile("\\s*(\\S+(?:\\s+\\S+)*?)" + spaceTail);
		// Groups after the name are used, capacity, committed and reserved; parseSpace uses the
		// first as used and the last as size for Metaspace.
		metaspacePattern = Pattern.compile("\\s*(\\S+(?:\\s+\\S+)*?)\\s+used (\\d+)K, capacity (\\d+)K, committed (\\d+)K, reserved (\\d+)K");
		// Matches "NK, P% used [start, usedEnd, end)" with an optional fourth address that
		// parseRegion ignores.
		String regionTail = "\\s+\\d+K,\\s+\\d+% used \\[" + addressPart + ",\\s*" + addressPart
				+ ",\\s*" + addressPart + "(?:,\\s*" + addressPart
				+ ")?\\)";
		regionPattern = Pattern.compile("\\s*(\\S+(?:\\s+\\S+)*?)" + regionTail);
		phasePattern = Pattern.compile(secondsPart + ": \\[" + kindPart + "\\]");
		// Group 3 is the first of the two times before "secs".
		phaseTimePattern = Pattern.compile(secondsPart + ": \\[" + kindPart + ": "
				+ secondsPart + "/\\d+\\.\\d+ secs\\].*");
		// An outer entry whose bracket stays open, followed by an inner "time: [kind" phase;
		// groups are outer time, outer kind, inner time and inner kind.
		splitStartPattern = Pattern.compile(secondsPart + ": \\[" + kindPart + secondsPart
				+ ": \\[" + kindPart + "(?::" + timesPart
				+ ")?\\].*");
		// Closing half of a split entry: optional lowercase note, sizes, an optional bracketed
		// part, then the duration.
		splitEndPattern = Pattern.compile("(\\([a-z ]+\\))?\\s*" + sizePart + "->" + sizePart
				+ "\\(" + sizePart + "\\)"
				+ "(?:, \\[[^\\]]*\\])?, " + secondsPart + " secs\\].*");
	}

	/**
	 * Parse a summary line
	 * @param line
	 * @return true if matched a summary line
	 * @throws CodedException if the kind of the summary line is not known
	 */
	private boolean parseSummary(String line) throws CodedException {
		Matcher matcher = summaryPattern.matcher(line);
		if (!matcher.matches())
			return false;
		
		// These fields are overwritten before the kind is checked, so an unknown kind leaves them
		// changed when the exception is thrown.
		timestamp = Double.parseDouble(matcher.group(1));
		
		String kindText = matcher.group(2).trim();
		// Without a before size, usedBefore becomes 0 and a plain GC gets type 0 instead of 2.
		boolean hasUsedBefore = matcher.group(3) != null;
		if (hasUsedBefore) 
			usedBefore = parseSize(matcher.group(3));
		else
			usedBefore = 0;
			
		usedAfter = parseSize(matcher.group(4));
		capacity = parseSize(matcher.group(5));
		
		duration	= Double.parseDouble(matcher.group(6));
		
		String modifier = "";
		// remove modifier from line
		int closePos = kindText.length();
		int startPos;
		// Scans parenthesized parts from right to left; a part at position 0 is never taken.
		// Example "Full GC (System)": the part "(System)" is not known, so modifier becomes
		// "System" and kindText becomes "Full GC". The loop then finds no further parenthesis and
		// ends.
		while ( (startPos = kindText.lastIndexOf('(', closePos)) > 0 ) {
			closePos = kindText.indexOf(')', startPos);
			String mod = kindText.substring(startPos, closePos+1);
			// The four failure notes stay in kindText because the full texts, such as "GC
			// (promotion failed)", are matched below; the search moves left of them.
			if (mod.equals(strings[18]) || mod.equals(strings[23]) || mod.equals(strings[26]) || mod.equals(strings[19]) ) {
				// known parts stay in the line, continue before them
				closePos = startPos - 1;
			} else {
				if ((startPos + 1) < closePos)
					modifier = kindText.substring(startPos + 1, closePos);
				// Each removal overwrites modifier, so the leftmost removed part wins.
				kindText = kindText.substring(0,startPos).trim().concat(kindText.substring(closePos + 1)).trim();
			}
		}

		// "GC" or "GC (promotion failed)": a modifier of exactly "System" gives 16, otherwise a
		// present before size gives 2 and its absence gives 0.
		if (strings[25].equals(kindText) || strings[29].equals(kindText)) {
			if (strings[33].equals(modifier))
				recordType = 16;
			else
				recordType = hasUsedBefore ? 2 : 0;
			flushRecord();
			return true;
			}

		// "Full GC" gives 16 when the modifier starts with "System", else 17; either way its
		// duration is counted as a pause of an open cycle.
		if (strings[17].equals(kindText)) {
			if (modifier.startsWith(strings[33]))
				recordType = 16;
			else
				recordType = 17;
			if (inCycle)
				cyclePauses += duration;
			flushRecord();
			return true;
			}

		if (strings[30].equals(kindText)) {
			recordType = 1;
			flushRecord();
			return true;
			}
		if (strings[35].equals(kindText)) {
			recordType = 11;
			flushRecord();
			return true;
			}

		// Reset, to-space overflow, interrupted Full GC, remark and initial mark all give type 4
		// and count as pauses of an open cycle.
		if (strings[27].equals(kindText) || strings[32].equals(kindText) || strings[31].equals(kindText)
				|| strings[21].equals(kindText) || strings[20].equals(kindText)
				) {
			recordType = 4;
			if (inCycle)
				cyclePauses += duration;
			flushRecord();
			return true;
		}

		if (strings[34].equals(kindText) || strings[28].equals(kindText) || strings[24].equals(kindText)) {
			recordType = 5;
			flushRecord();
			return true;		
		}
		
		// Writes two records: type 32 for this pause, then type 6 for the whole cycle. Example:
		// cycleStart 10.0, entry at 12.0 lasting 0.5, pauses 0.3 gives a type 6 record at 10.0
		// with duration 12.5 - 10.0 - 0.3 = 2.2; the cycle state is then reset.
		if (strings[22].equals(kindText)) {
			recordType = 32;
			flushRecord();
			recordType = 6;
			cycleEnd = this.timestamp + duration;
			this.timestamp = cycleStart;
			duration = cycleEnd - cycleStart - cyclePauses;
			inCycle = false;
			cyclePauses = 0;
			cycleStart = 0;
			flushRecord();
			return true;
		}
		// Any other kind aborts with code 1 and the kind text.
		throw new CodedException(1,strings[16] + kindText );
	}

	/**
	 * Parses and returns a size, as used in in summary
	 */
	private long parseSize(String text) {
		// Drops the one-character suffix and scales by 1024; "512K" gives 524288 and "2M" gives
		// 2097152.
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
		// While current is null, each call appends and returns a fresh record and current stays
		// null.
		StatsRecord result = current;
		if(result == null) {
			result = new StatsRecord();
			records.add(result);
			return result;
		}
		
		// A current record that already has a capacity is stored and replaced; the replacement is
		// returned but is not yet in records. A current record without a capacity is returned to
		// be filled in place.
		if (result.getCapacity() > 0) {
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
		// label is the last date stamp seen, so entries without their own stamp take the previous
		// one.
		StatsRecord record = newRecord();
		record.setType(recordType);
		record.setTime(timestamp);
		record.setLabel(label);
		record.setDuration(duration);
		record.setUsedBefore(usedBefore);
		record.setUsedAfter(usedAfter);
		record.setCapacity(capacity);
	}

	/**
	 * Parses a line with a named size pair and fills the current record
	 */
	private boolean parseSpace(String line) {
		Matcher matcher = spacePattern.matcher(line);
		if (!matcher.matches()) {
			matcher = metaspacePattern.matcher(line);
			if (!matcher.matches())
				return false;
		}
		long size = -1;
		boolean combined = false;
		String name = matcher.group(1);
		long used;
		// A Metaspace line sets the total: used from the first number and size from the reserved
		// figure.
		if (strings[44].equals(name)) {
			used = Long.parseLong(matcher.group(2)) * 1024;
			size = Long.parseLong(matcher.group(5)) * 1024;
			combined = true;
		} else {
			size = Long.parseLong(matcher.group(2)) * 1024;
			used = Long.parseLong(matcher.group(3)) * 1024;
		}
		// A matching line outside a heap section is consumed but stored nowhere.
		if (current == null)
			return true;
		// Flag 2 marks per-space detail; mergeRecords copies these values only when it is set.
		current.addFlag(2);
		if (combined) {
			current.setTotalSize(size);
			if (beforeGc)
				current.setTotalUsedBefore(used);
			else
				current.setTotalUsedAfter(used);
		} else if (strings[41].equals(name) || strings[38].equals(name) || strings[43].equals(name)
				|| strings[36].equals(name)) {
			current.setSpaceSize(size);
			if (beforeGc)
				current.setSpaceUsedBefore(used);
			else
				current.setSpaceUsedAfter(used);
		} else if (strings[40].equals(name) || strings[37].equals(name) || strings[39].equals(name)) {
			current.setAltSpaceSize(size);
			if (beforeGc)
				current.setAltSpaceUsedBefore(used);
			else
				current.setAltSpaceUsedAfter(used);
		}
		// The first "compacting perm gen" line sets hasSummary, which makes isComplete return
		// true.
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
		// Accumulates base-16 digits after an optional "0x"; "0x1f" gives 1 * 16 + 15 = 31.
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
	private boolean parseRegion(String line) {
		Matcher matcher = regionPattern.matcher(line);
		if (!matcher.matches())
			return false;
		String name = matcher.group(1);
		long start = parseHex(matcher.group(2));
		long usedEnd = parseHex(matcher.group(3));
		// Size and used are distances from the start address: [0x1000, 0x1800, 0x2000) gives size
		// 4096 and used 2048.
		long size = parseHex(matcher.group(4)) - start;
		long used = usedEnd - start;
		if (current == null)
			return true;
		current.addFlag(2);
		// "eden space" fills the region values and "from space" the alt-region values; other names
		// only set the flag.
		if (strings[50].equals(name)) {
			current.setRegionSize(size);
			if (beforeGc)
				current.setRegionUsedBefore(used);
			else
				current.setRegionUsedAfter(used);
			return true;
		}
		if (strings[49].equals(name)) {
			current.setAltRegionSize(size);
			if (beforeGc)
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
	private boolean parseHeapMarker(String line, int lineNumber) {
		boolean flag;
		line = line.trim();
		// An empty line or "{Heap before" closes the current record; any other marker returns
		// early without storing.
		if (line.equals("") || line.startsWith(strings[8])) flag = true;
		else
		if (line.startsWith(strings[10]) || line.startsWith(strings[0])) {
			// Checked only when assertions are enabled; otherwise an open record is replaced
			// without being stored.
			assert(current == null): strings[9];
			current = new StatsRecord();
			beforeGc = true;
			return true;
		} else if (line.startsWith(strings[13]) || line.startsWith(strings[15])) {
			beforeGc = false;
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
			// A size below zero blocks storing and logs a warning naming the line; a negative
			// alt-space size is tolerated when the total size is not negative.
			if (current.getCapacity() < 0) {
				flag = false;
				logger.warning(strings[4] + lineNumber + strings[3] +
		                 current.getCapacity() +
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
		
		// After an empty line no record is open; "{Heap before" opens a fresh one in the before
		// state.
		if (line.equals("")) {
			current = null;
			return true;
		}
		current = new StatsRecord();
		beforeGc = true;
		return true;
	}
	
	/**
	 * Parses a line that starts or ends a pending interval
	 * @param line
	 * @return true if the line matched
	 */
	private boolean parsePhase(String line) {
		line = line.trim();
		Matcher m = phasePattern.matcher(line);
		if (!m.matches())
			return false;
		
		String mode = m.group(2);
		
		// "CMS-concurrent-mark-start" always restarts the cycle and clears its pauses.
		if (strings[48].equals(mode)) {
			cycleStart = Double.parseDouble(m.group(1));
			inCycle = true;
			cyclePauses = 0;
			return true;
		}

		if (strings[47].equals(mode)) {

			// A preclean start only begins a cycle when none is recorded, so an earlier mark start
			// keeps its time.
			if (cycleStart != 0) {
				return true;
			}
			cycleStart = Double.parseDouble(m.group(1));
			inCycle = true;
			cyclePauses = 0;
			return true;
		}
		// The reset start closes the cycle as a type 7 record at cycleStart. Example: start 10.0,
		// reset at 15.0, pauses 0.4 gives 4.6; a negative result becomes 0.
		if (strings[46].equals(mode)) {
			recordType = 7;
			timestamp = cycleStart;
			cycleEnd = Double.parseDouble(m.group(1));
			duration = (cycleEnd - cycleStart - cyclePauses);
			if (duration < 0)
				duration = 0;
			// The record reuses the after size and capacity left by the last entry, with before
			// equal to after.
			usedBefore = usedAfter;
			flushRecord();
			inCycle = false;
			cyclePauses = 0;
			cycleStart = 0;
			return true;
		}
	
		// Lines of this form with any other kind are still consumed.
		return true;
	}

	/**
	 * Parses a status line
	 * 
	 * @param line
	 * @return true if the line matched
	 */
	private boolean parsePhaseTime(String line) {
		line = line.trim();
		Matcher m = phaseTimePattern.matcher(line);
		if (!m.matches()) {
				return false;
			}
		String mode = m.group(2);

		// A concurrent mark line becomes a type 31 record with its own time and the first of its
		// two times as duration.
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
	 * {@link #parseSplitEnd(String)}
	 * 
	 * @param line
	 * @return true if the line matched
	 */
	private boolean parseSplitStart(String line) {
		line = line.trim();
		Matcher m = splitStartPattern.matcher(line);
		if (!m.matches()) {
			return false;
		}
		splitTime = Double.parseDouble(m.group(1));
		splitKind = m.group(2);
		// Outer kinds map like parseSummary, with "CMS" also giving 5; any kind not listed gives
		// 2.
		if (strings[17].equals(splitKind)) {
			splitType = 17;
		} else if (strings[27].equals(splitKind) || strings[32].equals(splitKind) || strings[31].equals(splitKind)
				|| strings[21].equals(splitKind) || strings[20].equals(splitKind)) {
			splitType = 4;
		} else if (strings[34].equals(splitKind) || strings[28].equals(splitKind) || strings[24].equals(splitKind)
				|| strings[57].equals(splitKind)) {
			splitType = 5;
		} else {
			splitType = 2;
		}
		// The inner phase starts cycles by the same rules as parsePhase.
		if (strings[48].equals(m.group(4))) {
			cycleStart = Double.parseDouble(m.group(3));
			inCycle = true;
			cyclePauses = 0;
			return true;
		}
		if (strings[47].equals(m.group(4))) {
			if (cycleStart == 0) {
				cycleStart = Double.parseDouble(m.group(3));
				inCycle = true;
				cyclePauses = 0;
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
	private boolean parseSplitEnd(String line) {
		line = line.trim();
		Matcher m = splitEndPattern.matcher(line);
		if (!m.matches()) {
			return false;
		}
		// The note group is not used; the shared summary fields stay unchanged, since only split
		// fields are written.
		splitUsedBefore = parseSize(m.group(2));
		splitUsedAfter = parseSize(m.group(3));
		splitCapacity = parseSize(m.group(4));
		splitDuration = Double.parseDouble(m.group(5));

		StatsRecord work = newRecord();
		work.setType(splitType);
		work.setTime(splitTime);
		work.setDuration(splitDuration);
		work.setUsedBefore(splitUsedBefore);
		work.setUsedAfter(splitUsedAfter);
		work.setCapacity(splitCapacity);
		if (inCycle)
			cyclePauses += splitDuration;

		return true;
	}

	/**
	 * Converts a timestamp into seconds after the first timestamp seen, each in its own zone offset
	 * 
	 * @param input - String containing timestamp
	 * @return seconds from the first log timestamp
	 */
	private double parseTimestamp(String input){
		// Separators become spaces so the tokenizer yields year, month, day and time; the zone is
		// read from the last five characters of the untouched input.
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
		// The fraction may use a comma and is rounded to milliseconds below.
		double second = Double.parseDouble(st.nextToken().replace(',', '.'));
		int seconds = (int) second;

		// The first stamp becomes the reference and maps to 0.0.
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
			// Each stamp carries its own offset, so the difference is between real instants;
			// 10:00:00.000 and 10:00:01.250 at the same offset give 1.25, and earlier stamps give
			// negative values.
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
				// A major above 1, or 1 with minor 8 or more, marks the log as having Metaspace;
				// "1.8..." tokenizes to major 1, minor 8.
				if (major > 1)
					metaspace = true;
				else
					if (major == 1) 
						if (minor >= 8)
							metaspace = true;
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

		// line as handed to the GcDetailsParser
		String detailsLine = line;
		Matcher m = dateStampPattern.matcher(line);
		if (m.matches()) {
			label = m.group(1);
			// When uptime seconds follow the stamp, the stamp and its ": " are cut and detailsLine
			// stays the raw line.
			if ((dateStampUptimePattern.matcher(line)).matches()) {
				int size = label.length() + 2;
				line = line.substring(size);
			} else {
				double ts = parseTimestamp(label);
				// Locale.ROOT keeps a dot as decimal separator so the result matches the seconds
				// group of the patterns.
				line = String.format(Locale.ROOT, strings[51], ts) + line.substring(label.length());
				detailsLine = label.concat(strings[52]).concat(line);
			}
		}

		// Parsers run in fixed order and the first to return true ends the chain, so a line
		// matching two patterns goes to the earlier one.
		boolean matched = parseSummary(line);
		if (!matched)
			matched = parseSpace(line);
		if (!matched)
			matched = parseRegion(line);
		if (!matched)
			matched = parseHeapMarker(line, lineNumber);
		if (!matched)
			matched = parsePhase(line);
		if (!matched)
			matched = parsePhaseTime(line);
		if (!matched)
			matched = parseSplitStart(line);
		if (!matched)
			matched = parseSplitEnd(line);
		if (matched)
			return true;

		// GcDetailsParser handles these
		if (detailsParser.consume(detailsLine)) {
			if (detailsParser.isReady()) {
				newRecord().setDetails(detailsParser.result);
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
		// A read-only view of the live list; the records in it stay mutable and mergeRecords
		// changes them.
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
		// Sets a value shared by every StatsRecord, not just this parser's.
		StatsRecord.setMetaspace(metaspace);

		for (Iterator itr = records.iterator(); itr.hasNext();) {
			StatsRecord current = (StatsRecord) itr.next();
			if (null == previous) {
				results.add(current);
				previous = current;
				continue;
			}
			// Merges when a type 2 or 1 record is followed by a type 17 whose before size equals
			// its after size and which starts within 1 ms of its end. Example: time 5.000,
			// duration 0.020, next at 5.020 gives a gap of 0.
			if (previous.getType() == 2 || previous.getType() == 1) {
				if( current.getType() == 17) {
					if (previous.getUsedAfter() == current.getUsedBefore()) {
						if ((current.getTime() - previous.getTime() - previous.getDuration()) < .001) {
							// previous is already in results and is changed in place; the type 17
							// record is dropped.
							previous.setType(13);
							previous.setUsedAfter(current.getUsedAfter());
							previous.setCapacity(current.getCapacity());
							previous.setDuration(previous.getDuration() + current.getDuration());
							// Flag 2 copies only after values and sizes; flag 4 also copies before
							// values of spaces and totals.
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
							// Clearing previous keeps a merged record from merging again; the next
							// record starts a fresh pair.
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
		// true once a concurrent reset time line or a "compacting perm gen" space line has been
		// seen.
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
