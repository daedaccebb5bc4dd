/*
 * Turns garbage-collection log lines, one per consume call, into StatsRecord objects with every
 * size converted from kilobytes to bytes. consume cuts an optional leading date stamp, then
 * updateState sorts the line: bare lines such as Heap or a closing brace are skipped, a line
 * ending right after a generation name is held in the shared ParseState, and any other line goes
 * to parseLine, which matches linePattern in full and hands the matcher to parseMatcher. A held
 * line is joined with the next consume input through joinLines before parsing. Callers read the
 * public result field after consume returns true, and isReady is true unless the last line was
 * skipped or held.
 */
package com.hp.chart;

import com.hp.net.Application;
import com.hp.b.a.model.CodedException;

import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses text lines into StatsRecord instances. A header line that is not
 * complete on its own is kept and joined with the following line.
 */
public class GcDetailsParser {
    /**
     * Matches a whole line that starts with a date stamp followed by a colon and space; consume
     * uses group 1 to cut that prefix off.
     */
    private static final Pattern dateStampPattern;

    /**
     * Matches one complete record line in full; parseMatcher reads its 20 groups by number, in the
     * order they are built in the static block.
     */
    private static final Pattern linePattern;

    /**
     * Splits a joined header and continuation so that a concurrent-phase report between the
     * generation name and its colon can be dropped.
     */
    private static final Pattern joinedPattern;

    private static final Pattern suffixPattern;

    private static final Pattern sizePattern;

    /**
     * Strips leading stamps and the opening bracket from a generation group, leaving only the
     * generation name.
     */
    private static final Pattern valuePattern;

    /**
     * Finds an old-generation size triple anywhere in a record line, not only at a fixed group
     * position.
     */
    private static final Pattern oldPattern;

    /**
     * Record made by the last consume call that parsed a line; it keeps its value when a line is
     * skipped or held, and is null after a line that fit no record form.
     */
    public StatsRecord result = null;

    /**
     * Shared by updateState, parseLine and consume; the null second argument only picks the
     * package-visible constructor.
     */
    private ParseState state = new ParseState(this, null);

    /**
     * Generation name of the current record line, or GC when the line names none; set and read
     * only inside parseMatcher.
     */
    private String currentType;

    private static Logger log = Application.getLogger();

    /**
     * Messages and match texts looked up by index all through the class, so entries must not be
     * moved: index 0 is the header-line regex, 19 the old-generation alternation, and 13 the
     * separator that is also compared as a type.
     */
    private static String[] strings = {
        "(.*\\[(?:DefNew|ParNew|ASParNew|PSYoungGen|Tenured|CMS)(?: \\([a-z ]+\\))?(?:(?:[-\\dT:.+]+: )*\\d+\\.\\d+: \\[CMS-concurrent[^\\]]*\\](?: \\[Times[^\\]]*\\])?)?|)"
        + "(?:\\}|Heap|No shared spaces configured\\.)?",
        "GC",
        "Unknown generation: ",
        "DefNew",
        "System",
        "DefNew (promotion failed)"
	, "YG occupancy"
	, "ParNew"
	, "ASParNew"
	, "Perm"
	, "1 CMS-initial-mark"
	, "ParNew (promotion failed)"
	, "Full GC"
	, ":"
	, "Unknown kind of GC: "
	, "PSYoungGen"
	, "Unreadable generation: "
	, "Cannot join the split lines: "
	, "Unreadable line: "
	, "PSOldGen|ParOldGen|Tenured|CMS"};

	static {
		// A stamp from four-digit year to seconds, with a dot or comma before the fraction and a
		// four-digit offset; with three fraction digits it is 28 characters long.
		String dateStampPart = "(\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d[.,]\\d+[+-]\\d{4})";
		String secondsPart = "(\\d+\\.\\d+)";
		// Zero or more stamp-and-colon prefixes, matched lazily so they do not swallow the
		// bracketed text that follows.
		String stampsPart = "(?:[-\\dT:.+]+: )*?";
		String sizePart = "(\\d+)";
		dateStampPattern = Pattern.compile(dateStampPart + ": .*");
		// Optional generation block: an outer group around all of it, then the name with its
		// opening bracket, then an optional before size, the after size and the capacity in K,
		// with an optional duration that is not captured.
		String generationPart = "(\\s*("
				+ stampsPart + "\\[[^\\[\\]:]+?)\\s*:\\s*(?:" + sizePart
				+ "\\s?K->)?" + sizePart
				+ "\\s?K\\s?\\(" + sizePart
				+ "\\s?K\\)" + "(?:, \\d+\\.\\d+ secs)?"
				+ "\\])?";
		// Whole-heap sizes; unlike the generation block it allows no space before K, and only the
		// before size is optional.
		String heapPart = "(?:" + sizePart
				+ "K->)?" + sizePart
				+ "K\\(" + sizePart
				+ "K\\)";
		// Optional user, sys and real times, adding three capturing groups.
		String timesPart = "(?:\\s*\\[Times: user=" + secondsPart
				+ " sys=" + secondsPart
				+ ", real=" + secondsPart
				+ " secs\\])?";
		// Groups: 1 timestamp, 2 kind of GC, 3 to 7 the first generation block, 8 to 10 heap
		// sizes, 11 to 15 the second generation block, 16 duration, 17 to 19 times, 20 trailing
		// space; uncaptured bracket blocks between the first generation and the heap sizes are
		// skipped.
		linePattern = Pattern.compile(secondsPart + ": \\[((?:Full )?GC[^\\[\\d]*?)\\s*"
				+ stampsPart + generationPart + "(?:\\s*(?:[-\\dT:.+]+: )*\\[[^\\]]*\\])*\\s*"
				+ heapPart + ",?\\s*"
				+ generationPart + ""
				+ ",?\\s*" + internChars(xorChars(""))
				+ secondsPart + " secs\\]" + timesPart
				+ "(\\s*)");
		// Group 1 runs up to the generation name and any lowercase qualifier in parentheses, group
		// 2 holds the seconds of an optional concurrent-phase report, and group 3 is everything
		// from the colon on.
		joinedPattern = Pattern.compile("(.*?\\[(?:DefNew|ParNew|ASParNew|PSYoungGen|Tenured|CMS)(?: \\([a-z ]+\\))?)(?:(?:[-\\dT:.+]+: )*"
				+ secondsPart + ": \\[CMS-concurrent[^\\]]*\\](?: \\[Times[^\\]]*\\])?)?"
				+ "(\\s*:.*)");
		suffixPattern = Pattern.compile(internChars(xorChars("")));
		sizePattern = Pattern.compile(internChars(xorChars(""))
				+ dateStampPart + internChars(xorChars("")) + secondsPart
				+ timesPart + internChars(xorChars("")));
		valuePattern = Pattern.compile("(?:[-\\dT:.+]+: )*\\[(.+)");
		// Example: [Tenured: 100K->50K(200K) gives groups 100, 50 and 200.
		oldPattern = Pattern.compile("\\[(?:" + strings[19] + ")\\s?: (\\d+)K->(\\d+)K\\((\\d+)K\\)");
	}

	/**
	 * Resets the mode to 0 before matching, so isReady reports true after a joined line; returns
	 * null when the line is not one complete record.
	 */
	private StatsRecord parseLine(String line) throws CodedException {
        state.mode = 0;

        Matcher newMatcher = linePattern.matcher(line);
        if (newMatcher.matches()) {
            return parseMatcher(newMatcher);
        }
        return null;
    }

    /**
     * Joins a pending header line with the following line and normalizes
     * the result.
     *
     * @param firstPart the pending header line
     * @param secondPart the line that follows it
     * @return the joined line
     */
    private String joinLines(String firstPart, String secondPart)
            throws CodedException {

		String line = firstPart + secondPart;
		Matcher newMatcher;

		// The joined line must match; keep the first and third groups
		newMatcher = joinedPattern.matcher(line);
		// A join that still does not fit the header form throws instead of being skipped, since
		// the held line cannot be used alone.
		if (!newMatcher.matches()) {
            throw new CodedException(1,
                    strings[17] + firstPart
                            + secondPart + "");
        }
		// Example: a held line ending in [CMS plus a continuation that starts with a
		// CMS-concurrent report and then : 100K->50K(200K) gives text ending in [CMS:
		// 100K->50K(200K).
		line = newMatcher.group(1) + newMatcher.group(3);

		// Drop the part between the first and second groups
		newMatcher = suffixPattern.matcher(line);
		if (newMatcher.matches()) {
            line = newMatcher.group(1) + newMatcher.group(2);
        }

		// Replace the middle part with a fixed separator
		newMatcher = sizePattern.matcher(line);
		if (newMatcher.matches()) {
            line = newMatcher.group(1) + strings[13]
                    + newMatcher.group(8);
        }

		return line;
	}

    /**
     * Returns the generation name, for example ParNew from [ParNew, and throws CodedException when
     * no opening bracket follows the stamps.
     */
    private String extractGroup(String group) throws CodedException {
        Matcher newMatcher = valuePattern.matcher(group);

        if (!newMatcher.matches()) {
            throw new CodedException(1, strings[16]
                    + group + "");
        }
        return newMatcher.group(1);
    }

	/**
	 * Fills a StatsRecord from a matched linePattern; each size is multiplied by 1024 to turn K
	 * into bytes.
	 */
	private StatsRecord parseMatcher(Matcher newMatcher) throws CodedException {
        final int STATS_RECORD_GROUP_COUNT = 20;

        assert newMatcher.groupCount() == STATS_RECORD_GROUP_COUNT;

        StatsRecord result = new StatsRecord();
        // Leading number of the line
        String header = newMatcher.group(1);
        result.setTime(Double.parseDouble(header));
        // The old generation, wherever the line names it
        Matcher old = oldPattern.matcher(newMatcher.group());
        // Example: [Tenured: 100K->50K(200K) sets the alternate fields to 102400, 51200 and 204800
        // bytes; the initial-mark case below may overwrite them.
        if (old.find()) {
            result.setAltSpaceUsedBefore(Long.parseLong(old.group(1)) * 1024L);
            result.setAltSpaceUsedAfter(Long.parseLong(old.group(2)) * 1024L);
            result.setAltSpaceSize(Long.parseLong(old.group(3)) * 1024L);
        }

        // The second group tells which kind of line this is
        header = newMatcher.group(2);
        // A kind that starts with GC takes the first branch; every other kind must be a Full GC
        // line.
        final boolean isHeaderPresent = header.startsWith(strings[1]);

        if (isHeaderPresent) {
            // Get the current type of stats; a line with the heap totals alone names no generation
            currentType = newMatcher.group(4) == null ? strings[1] : extractGroup(newMatcher.group(4));
            String sizeString = "";
            // For these types the first generation block is not stored; only the heap sizes are
            // read.
            if (currentType.equals(strings[13]) || currentType
                    .equals(strings[5]) || currentType
                    .equals(strings[8])) {

                sizeString = newMatcher.group(8);
            } else {
                // The first group of size records
                sizeString = newMatcher.group(5);
                if (sizeString != null) {
                    result.setSpaceUsedBefore(Long.parseLong(newMatcher
                            .group(5)) * 1024L);
                }
                sizeString = newMatcher.group(6);
                if (sizeString != null) {
                    result.setSpaceUsedAfter(Long.parseLong(newMatcher
                            .group(6)) * 1024L);
                }
                sizeString = newMatcher.group(7);
                if (sizeString != null) {
                    result.setSpaceSize(Long.parseLong(newMatcher
                            .group(7)) * 1024L);
                }
                sizeString = newMatcher.group(8);
                // For the initial-mark type the sizes just read describe the old generation, so
                // they move to the alternate fields and used-after and size become -1, while
                // used-before keeps its value.
                if (currentType.equals(strings[10])) {
                    // the initial mark tells the old generation's occupancy, which it leaves as it is
                    result.setAltSpaceUsedBefore(result.getSpaceUsedAfter());
                    result.setAltSpaceUsedAfter(result.getSpaceUsedAfter());
                    result.setAltSpaceSize(result.getSpaceSize());
                    result.setSpaceUsedAfter(-1);
                    result.setSpaceSize(-1);
                }
            }
            // The total size records
            if (sizeString != null) {
                result.setUsedBefore(Long.parseLong(newMatcher
                        .group(8)) * 1024L);
            }
            // heapPart requires groups 9 and 10, so they are parsed without a null check, while
            // the optional group 8 is checked above.
            result.setUsedAfter(Long.parseLong(newMatcher.group(9)) * 1024L);
            result.setCapacity(Long.parseLong(newMatcher.group(10))
                    * 1024L);

            // Determine the granularity from the line kind and the type
            if (currentType.equals(strings[11])) {
                // Type codes: promotion-failed ParNew 13; DefNew, ASParNew or no generation 2;
                // ParNew 11; promotion-failed DefNew or the separator 1; PSYoungGen 0; initial
                // mark or YG occupancy 4; any other name throws.
                result.setType(13);
            } else if (currentType.equals(strings[3])
                        || currentType.equals(strings[8]) || currentType.equals(strings[1])) {
                result.setType(2);
            } else if (currentType.equals(strings[7])) {
                result.setType(11);
            } else if (currentType.equals(strings[5])
                    || currentType.equals(strings[13])) {
                result.setType(1);
            } else if (currentType.equals(strings[15])) {
                result.setType(0);
            } else if (currentType.equals(strings[10])) {
                result.setType(4);
            } else if (currentType.equals(strings[6])) {
                result.setType(4);
            } else {
                // Unknown type
                throw new CodedException(1,
                        strings[2] + currentType);
            }
        } else {
            // The line is a secondary stats line
            if (!header.startsWith(strings[12])) {
                // Any kind other than GC or Full GC is rejected with CodedException.
                throw new CodedException(1,
                        strings[14] + header + "");
            }

            // A Full GC whose kind text mentions System gets type 16, any other Full GC gets 17.
            if (header.contains(strings[4])) {
                result.setType(16);
            } else {
                result.setType(17);
            }

            // The first group of size records is only read for a
            // present group 4 that is not the old generation
            String generation = newMatcher.group(4);
            // An old-generation block such as [Tenured is skipped here because oldPattern has
            // already put it in the alternate fields.
            if (generation != null && !extractGroup(generation)
                    .matches(strings[19])) {
                String sizeString = newMatcher.group(5);

                if (sizeString != null) {
                    result.setSpaceUsedBefore(Long.parseLong
                            (newMatcher.group
                                    (5)) * 1024L);
                }
                sizeString = newMatcher.group(6);
                if (sizeString != null) {
                    result.setSpaceUsedAfter(Long.parseLong
                            (newMatcher.group
                                    (6)) * 1024L);
                }
                sizeString = newMatcher.group(7);
                if (sizeString != null) {
                    result.setSpaceSize(Long.parseLong
                            (newMatcher.group
                                    (7)) * 1024L);
                }
            }
            result.setUsedBefore(Long.parseLong(newMatcher
                    .group(8)) * 1024L);
            result.setUsedAfter(Long.parseLong(newMatcher
                    .group(9)) * 1024L);
            result.setCapacity(Long.parseLong(newMatcher
                    .group(10)) * 1024L);
        }

        /*****************************************************************************
         * Second group of size records; group 12 selects where it is stored
         *****************************************************************************/
        if (newMatcher.group(12) != null && newMatcher.group(12)
                .contains(strings[9])) {
            // Groups 13 to 15 go to the total fields here and in the other branch alike.
            String sizeString = newMatcher.group(13);
            if (sizeString != null) {
                result.setTotalUsedBefore(Long.parseLong
                        (newMatcher.group
                                (13)) * 1024L);
            }
            sizeString = newMatcher.group(14);
            if (sizeString != null) {
                result.setTotalUsedAfter(Long.parseLong
                        (newMatcher.group
                                (14)) * 1024L);
            }
            sizeString = newMatcher.group(15);
            if (sizeString != null) {
                result.setTotalSize(Long.parseLong
                        (newMatcher.group
                                (15)) * 1024L);
            } else {
                result.setDuration(Double.parseDouble
                        (newMatcher.group
                                (16)));
                result.addFlag(4);
                return result;
            }
        } else {
            String sizeString = newMatcher.group(13);
            if (sizeString != null) {
                result.setTotalUsedBefore(Long.parseLong
                        (newMatcher.group
                                (13)) * 1024L);
            }
            sizeString = newMatcher.group(14);
            if (sizeString != null) {
                result.setTotalUsedAfter(Long.parseLong
                        (newMatcher.group
                                (14)) * 1024L);
            }
            sizeString = newMatcher.group(15);
            if (sizeString != null) {
                result.setTotalSize(Long.parseLong
                        (newMatcher.group
                                (15)) * 1024L);
            }
        }
        // Trailing number of the line
        result.setDuration(Double.parseDouble(newMatcher
                .group(16)));
        // Flag 4 is added to every record this method returns.
        result.addFlag(4);

        return result;
    }

    /**
     * Sorts a line with the header regex, compiled on each call: a line ending after a generation
     * name, for example 12.3: [GC 12.3: [ParNew, gives mode 2 and is kept as pending; an empty
     * line, a closing brace, Heap or No shared spaces configured. gives mode 1; anything else
     * gives mode 0.
     */
    private void updateState(String line) {
        // Check whether the line is a header line
        Pattern headerPattern = Pattern.compile(strings[0]);
        Matcher newMatcher = headerPattern.matcher(line);
        if (newMatcher.matches()) {
            // A non-empty first group means the header continues on the next line
            if (!newMatcher.group(1).equals("")) {
                state.mode = 2;
                state.pending = line;
                return;
            } else {
                state.mode = 1;
                state.pending = null;
                return;
            }
        }

        // The line is not a header line
        state.mode = 0;
        state.pending = null;
    }

    public boolean consume(String input) throws CodedException {
        String dateStamp = "";
        Matcher newMatcher = dateStampPattern.matcher(input);
        if (newMatcher.matches()) {
            // Example: with a 28-character stamp the rest of the line starts at index 30, past the
            // stamp, its colon and the space.
            dateStamp = newMatcher.group(1);
            // Drop the prefix and the two characters after it
            input = input.substring(2 + dateStamp.length());
        }

        // A header line is pending: join it with this line
        if (state.mode == 2) {
            // The stamp of the continuation line is not put on the joined record, and a failed
            // parse throws instead of returning false.
            String joined = joinLines(state.pending, input);
            result = parseLine(joined);
            if (result == null) {
                throw new CodedException(1, strings[18]
                        + joined);
            }
            return true;
        }

        // In modes 1 and 2 result keeps its earlier value and the call still returns true.
        updateState(input);
        if (state.mode == 0) {
            // A line that fits no record form returns false and leaves result null.
            result = parseLine(input);
            if (result == null) {
                return false;
            }
        }

        // Attach the prefix to the record this line made (a header line made none)
        if (!dateStamp.equals("")) {
            if (state.mode == 0) {
                result.setLabel(dateStamp);
            }
        }

        return true;
    }

    /**
     * @return true when the last line was not a header line.
     */
    public boolean isReady() {
        // Mode 1, a skipped line, and mode 2, a held header, both give false.
        boolean isRecordReady = false;
        if (state.mode == 0) {
            isRecordReady = true;
        }

        return isRecordReady;
    }

    /**
     * Flips a one-character input with the mask 0x7F; longer input comes back as its char array
     * unchanged.
     */
    private static char[] xorChars(final String instringied) {
        char[] out = instringied.toCharArray();
        if (out.length == 1) {
            // single characters carry an extra mask
            out[0] ^= 0x7F;
        }
        return out;
    }

    /**
     * XORs each char in place with one of five masks picked by index mod 5, so positions 0 and 5
     * share a mask, changing the caller's array, then returns the interned string so equal results
     * share one instance.
     */
    private static String internChars(final char[] outstringer) {
        char[] workhorse = outstringer;
        for (int idx = 0; idx < workhorse.length; ++idx) {
            char jj = workhorse[idx];
            switch (idx % 5) {
                case 0:
                	jj ^= 0x11;
                    break;
                case 1:
                	jj ^= 0x14;
                    break;
                case 2:
                	jj ^= 0x25;
                    break;
                case 3:
                	jj ^= 0x58;
                    break;
                default:
                	jj ^= 0x7F;
                    break;
            }
            workhorse[idx] = jj;
        }
        return new String(workhorse).intern();
    }
}
