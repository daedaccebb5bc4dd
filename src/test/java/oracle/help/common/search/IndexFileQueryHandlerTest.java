package oracle.help.common.search;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

import oracle.help.common.View;

/*
 * Searches a small help index written in the IDX 2.0 layout IndexFileQueryHandler reads:
 * header lines; the letters with the offsets of their word blocks; the end of the words and
 * the file list offsets; words (length, bytes, offset of their file numbers); file numbers
 * with scores, ended by 0xFFFF; the file list (count, then name and title of each file).
 * The 1.1 layout has no character set line, letters without their length, and words ended by a space.
 */
public class IndexFileQueryHandlerTest {

	/**
	 * A file's number in the index is its place here: 0 intro, 1 heap, 2 gc.
	 */
	private static final String[][] FILES = { { "intro.html", "Introduction" }, { "heap.html", "Heap dumps" },
			{ "gc.html", "Garbage collection" } };

	/** Each word with its files and their scores. */
	private static Map<String, int[]> words() {
		// Sorted keys keep each letter's words together and in order, which the lookups of missing
		// words such as "hzz" and "dumb" depend on.
		Map<String, int[]> words = new TreeMap<>();
		// Pairs of file number and score: heap is in file 2 with score 1 and in file 1 with score
		// 9.
		words.put("heap", new int[] { 2, 1, 1, 9 });
		words.put("dump", new int[] { 1, 5 });
		words.put("memory", new int[] { 0, 3, 1, 1, 2, 2 });
		words.put("monitor", new int[] { 0, 1, 1, 1 });
		for (int i = 0; i < 150; i++) // spreads the m block over several 1000-byte reads
			words.put(String.format("mn%03d", i), new int[] { 2, 1 });
		return words;
	}

	private static byte[] index(Map<String, int[]> words, String version) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(out);
		boolean v1 = version.startsWith("1.");
		data.writeBytes("OIN-INDEX-VERSION " + version + (v1 ? "" : "\nCHARACTER-SET UTF-8")
				+ "\nPRODUCT-TITLE HPjmeter\nTITLES TRUE\nCASESENSITIVE FALSE\nBLOCK-SIZE 1000\nSCORES TRUE\nROOTPATH help\n");
		List<Character> letters = new ArrayList<>();
		for (String w : words.keySet())
			if (!letters.contains(w.charAt(0)))
				letters.add(w.charAt(0));
		// The words start after the header, the 2-byte letter count, 6 bytes per letter (5 in 1.1)
		// and the two 4-byte offsets.
		int wordsAt = data.size() + 2 + letters.size() * (v1 ? 5 : 6) + 8;
		int listsAt = wordsAt;
		for (String w : words.keySet())
			listsAt += 5 + w.length();
		int filesAt = listsAt;
		for (int[] list : words.values())
			filesAt += list.length / 2 * 3 + 2;

		data.writeShort(letters.size());
		int at = wordsAt, list = listsAt;
		char letter = 0;
		ByteArrayOutputStream wordBytes = new ByteArrayOutputStream(), listBytes = new ByteArrayOutputStream();
		DataOutputStream w = new DataOutputStream(wordBytes), l = new DataOutputStream(listBytes);
		for (Map.Entry<String, int[]> e : words.entrySet()) {
			if (e.getKey().charAt(0) != letter) {
				letter = e.getKey().charAt(0);
				if (!v1)
					data.writeByte(1);
				data.writeByte(letter);
				data.writeInt(at);
			}
			if (!v1)
				w.writeByte(e.getKey().length());
			// writeBytes keeps only the low byte of each char, so the words must be ASCII.
			w.writeBytes(v1 ? e.getKey() + " " : e.getKey());
			w.writeInt(list);
			at += 5 + e.getKey().length();
			for (int i = 0; i < e.getValue().length; i += 2) {
				l.writeShort(e.getValue()[i]);
				l.writeByte(e.getValue()[i + 1]);
			}
			l.writeShort(0xffff);
			list += e.getValue().length / 2 * 3 + 2;
		}
		data.writeInt(listsAt);
		data.writeInt(filesAt);
		data.write(wordBytes.toByteArray());
		data.write(listBytes.toByteArray());
		data.writeShort(FILES.length);
		for (String[] file : FILES)
			for (String s : file) {
				// The length is a single byte, so each name and title must be shorter than 256
				// chars.
				data.writeByte(s.length());
				data.writeBytes(s);
			}
		return out.toByteArray();
	}

	private static IndexFileQueryHandler handler(byte[] index) throws IOException {
		File file = File.createTempFile("search", ".idx");
		file.deleteOnExit();
		Files.write(file.toPath(), index);
		URL url = file.toURI().toURL();
		return IndexFileQueryHandler.getInstance(new View("Help", url), "help", url);
	}

	private static List<String> labels(List<?> results) {
		List<String> labels = new ArrayList<>();
		for (Object r : results)
			labels.add(((QueryResult) r).getResultTopic().getLabel());
		return labels;
	}

	@Test
	public void findsTheTopicsOfAWordAndOfAnAndNotExpression() throws Exception {
		IndexFileQueryHandler handler = handler(index(words(), "2.0"));

		List<?> heap = handler.executeQuery(new String[] { "Heap" }, true, false, null);
		assertEquals(Arrays.asList("Heap dumps", "Garbage collection"), labels(heap)); // best score first
		assertEquals(new URL(handler.getIndexFileUrl(), "heap.html"),
				((QueryResult) heap.get(0)).getResultTopic().getTarget().getURL());

		// all words must be there: "hzz" sorts after every h word
		assertEquals(Arrays.asList(), labels(handler.executeQuery(new String[] { "heap", "hzz" }, true, false, null)));
		// "memory" and "monitor" lie in different reads of the m block
		SearchExpression memoryNotHeap = new SearchExpression(
				new StringExpression(new String[] { "memory", "monitor" }, false), SearchExpression.AND_NOT,
				new StringExpression(new String[] { "heap" }, false));
		assertEquals(Arrays.asList("Introduction"), labels(handler.executeQuery(memoryNotHeap, null)));
	}

	@Test
	public void findsAWordAfterAMissingWordOfTheSameLetterInAnOrQuery() throws Exception {
		IndexFileQueryHandler handler = handler(index(words(), "2.0"));
		// "dumb" sorts just before "dump", the one d word
		assertEquals(Arrays.asList("Heap dumps"),
				labels(handler.executeQuery(new String[] { "dumb", "dump" }, false, false, null)));
	}

	@Test
	public void searchesAnIndexOfVersion11() throws Exception {
		IndexFileQueryHandler handler = handler(index(words(), "1.1"));
		assertEquals(Arrays.asList("Heap dumps", "Garbage collection"),
				labels(handler.executeQuery(new String[] { "heap" }, true, false, null)));
		assertEquals("HPjmeter", handler.productTitle());
	}

	@Test(timeout = 10000, expected = SearchException.class)
	public void aCutIndexFailsTheSearch() throws Exception {
		// ends inside the header's second line
		handler(Arrays.copyOf(index(words(), "2.0"), 30)).executeQuery(new String[] { "heap" }, true, false, null);
	}
}
