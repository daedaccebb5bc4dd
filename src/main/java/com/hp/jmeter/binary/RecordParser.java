/*
 * Reads a binary HPROF profile (header "JAVA PROFILE 1.0.1" or "1.0.2") and fills the ReportParser
 * given through setModel, reporting status and progress through the LineReader's monitor. parse
 * drives everything: open picks a byte source, readHeader takes the id size and start time, and
 * each top-level record is sent by its tag to a reader that fills shared lookup maps. Later
 * records look up entries made by earlier ones, so classes, frames, traces and threads must appear
 * before their users. Heap dump segments feed one object table, with instance dumps read in a
 * second pass, and finish builds call graphs, reachability and the model's arrays.
 */
package com.hp.jmeter.binary;

import com.hp.net.Application;
import com.hp.base.core.io.CompressedFiles;
import com.hp.b.a.model.CodedException;
import com.hp.b.a.model.Label;
import com.hp.b.a.model.LeafNode;
import com.hp.b.a.model.MethodKey;
import com.hp.b.a.model.OwnerRef;
import com.hp.xml.handler.text.TextUtil;
import com.hp.base.core.util.LongArray;
import com.hp.app.core.util.Strings;
import com.hp.base.core.util.Tokenizer;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds all parsing state for one input file. setModel and setView must be called before parse,
 * because open, setStatus and finish dereference both.
 */
public class RecordParser {

   /**
    * Shared application logger; warnings go through warnOnce so each distinct text is logged only
    * once.
    */
   private static final Logger LOG;
   /**
    * File actually read: the input itself, or the extracted temporary copy when the input is
    * compressed; null if extraction produced no path.
    */
   private File workFile;
   /**
    * Heap dump root record kinds indexed by sub-record tag byte; a null slot means the tag is not
    * a root and is handled by the switch in readHeapDump.
    */
   private static final RootKind[] ROOT_KINDS;
   /**
    * Primitive array element types indexed by the type code byte, each with its byte size and
    * name.
    */
   private static final BasicType[] BASIC_TYPES;
   private static final Pattern HEADER_PATTERN;
   private ReportParser model;
   private LineReader view;
   private String header;
   /**
    * Byte width of every object, class and frame id, read from the header; used for skipping,
    * bounds checks and array sizes.
    */
   private int idSize;
   /**
    * Base time from the header; record times are offsets from it, and endTime is derived from the
    * largest offset.
    */
   private long startTime;
   private long endTime;
   /**
    * Counts of heap records by kind, copied into the model by finish once a heap dump has been
    * read.
    */
   int rootRecordCount;
   int classCount;
   int instanceCount;
   int objectArrayCount;
   int primitiveArrayCount;
   private File inputFile;
   /**
    * Length of the data to be read, in uncompressed bytes, so position-based progress fractions
    * stay correct for compressed input.
    */
   private long fileLength;
   private DataSource source;
   private static long idCounter;
   /**
    * Id to text map filled by UTF-8 records; emptied in finish because later stages do not use it.
    */
   private final Map stringTable;
   private final Map packageTable;
   /**
    * One type node per fully qualified class name, so a class that is loaded more than once keeps
    * a single node.
    */
   private final Map classTable;
   /**
    * The same ClassDefinition objects indexed three ways: by class serial (frames, traces, alloc
    * sites), by class object id (heap dump records) and by name (java.lang.Class and primitive
    * array types).
    */
   private final Map definitionsBySerial;
   private final Map definitionsByClassId;
   private final Map definitionsByName;
   /**
    * Thread groups keyed by group name after the strings[48] pattern is removed, so groups that
    * reduce to the same name share one Band.
    */
   private final Map threadGroups;
   private final Map threads;
   private final Map functions;
   private final Map traces;
   /**
    * Sample entries collected by readCpuSamples and consumed, then cleared, by buildCallGraph.
    */
   private final Collection cpuSamples;
   /**
    * Created by the first heap dump segment and shared by every later one, so ids must be unique
    * across all segments.
    */
   private RecordHashTable objectTable;
   private final NamedValueList roots;
   /**
    * Running count of heap records: non-instance records in the first pass of each segment plus
    * instances in the second pass; it drives the progress steps every 10000 records.
    */
   private int heapRecordCount;
   private boolean heapDumpRead;
   /**
    * Allocation site tables for the whole file; readAllocSites may create them only once, and
    * buildResult replaces liveTable with heap-based figures.
    */
   private Metric allocatedTable;
   private Metric liveTable;
   private Metric reachableTable;
   /**
    * Class object of java.lang.ref.Finalizer; readClassDump refuses a second one.
    */
   private Placement finalizerClass;
   /**
    * Read errors, and references left unresolved after loading, both reported in the final status
    * summary of parse.
    */
   private int errorCount;
   private int missingCount;
   private final Set warnedMessages;
   private static final MethodKey unknownMethod;
   private String status;
   private static final Pattern SIGNATURE_PATTERN;


   /**
    * For a compressed input the uncompressed length is taken up front; open replaces it with the
    * length of the extracted file.
    */
   public RecordParser(File input) {
      super();
      this.stringTable = new HashMap();
      this.packageTable = new HashMap();
      this.classTable = new HashMap();
      this.definitionsBySerial = new HashMap();
      this.definitionsByClassId = new HashMap();
      this.definitionsByName = new HashMap();
      this.threadGroups = new HashMap();
      this.threads = new HashMap();
      this.functions = new HashMap();
      this.traces = new HashMap();
      this.cpuSamples = new LinkedList();
      this.roots = new NamedValueList();
      this.heapDumpRead = false;
      this.finalizerClass = null;
      this.errorCount = 0;
      this.missingCount = 0;
      this.warnedMessages = new LinkedHashSet();
      this.inputFile = input;
      if(CompressedFiles.isCompressed(input)) {
         this.fileLength = CompressedFiles.getUncompressedLength(input);
      } else {
         this.fileLength = input.length();
      }

   }

   public void setModel(ReportParser model) {
      this.model = model;
   }

   public void setView(LineReader view) {
      this.view = view;
   }

   /**
    * Skips the monitor call when the text equals the last one shown, so repeated per-record
    * messages do not flood the view.
    */
   private void setStatus(String message) {
      if(!message.equals(this.status)) {
         this.status = message;
         this.view.monitor.setStatus(this.model, message);
      }

   }

   /**
    * LinkedHashSet.add returns false for a text it already holds, so each distinct warning reaches
    * the log once until clear empties the set.
    */
   private void warnOnce(String message) {
      if(this.warnedMessages.add(message)) {
         LOG.warning(message);
      }

   }

   /**
    * Chooses the byte source for workFile. Sources are tried in order: SmallStream (or LargeStream
    * for files longer than Integer.MAX_VALUE), then LargeStream with a 134217728 argument, then
    * RandomAccessReader; each is accepted once its reset succeeds, and a failing reset of the last
    * one propagates.
    */
   private void open() throws IOException, CodedException {
      this.workFile = this.inputFile;
      if(CompressedFiles.isCompressed(this.workFile)) {
         this.setStatus(Strings.get(strings[37]));

         try {
            // Extraction writes a temporary file; it is marked deleteOnExit and is also deleted in
            // parse's finally block.
            String extractedPath = CompressedFiles.extract(this.workFile, this.view.monitor, this.model);
            if(extractedPath != null) {
               this.workFile = new File(extractedPath);
               this.fileLength = this.workFile.length();
               this.workFile.deleteOnExit();
            } else {
               this.workFile = null;
            }
         } catch (CodedException e) {
            // Clearing workFile before rethrowing keeps parse's cleanup from deleting a path that
            // was never produced.
            this.workFile = null;
            throw e;
         }
      }

      this.source = this.fileLength > Integer.MAX_VALUE?new LargeStream(this.workFile):new SmallStream(this.workFile);

      try {
         this.source.reset();
      } catch (IOException e) {
         LOG.fine(Strings.get(strings[39], new Object[]{Integer.valueOf(134217728)}));
         this.source = new LargeStream(this.workFile, 134217728);

         try {
            this.source.reset();
         } catch (IOException e2) {
            LOG.fine(Strings.get(strings[38]));
            this.source = new RandomAccessReader(this.workFile);
            this.source.reset();
         }
      }

      // The model is attached to the chosen source, so this must happen after the fallbacks have
      // settled.
      this.model.setListener(this.source);
   }

   /**
    * Runs the whole read: open, header, then records until readRecord reports the end of the file,
    * then finish. The finally block always clears the maps, removes the extracted copy and posts a
    * summary, even when reading failed.
    */
   public void parse() throws IOException, CodedException {
      try {
         this.open();
         this.model.properties = new HashMap();
         this.readHeader();

         long maxTime = 0L;
         ValueReader valueReader;
         while((valueReader = this.readRecord()) != null) {
            // Record times are offsets from startTime; only the largest is kept, and it is divided
            // by 1000 to form endTime.
            maxTime = Math.max(maxTime, ValueReader.getTime(valueReader));
            this.processRecord(valueReader);
         }

         this.endTime = this.startTime + maxTime / 1000L;
         this.finish();
      } finally {
         this.clear();
         File file = this.inputFile;
         if(CompressedFiles.isCompressed(file)) {
            file = this.workFile;
            if(file != null) {
               file.delete();
            }
         }

         // Summary starts with the error and missing-reference counts only when they are non-zero,
         // then always ends with the done message.
         StringBuffer summary = new StringBuffer();
         if(this.errorCount != 0 || this.missingCount != 0) {
            if(this.errorCount != 0) {
               summary.append(Strings.get(strings[5], new Object[]{Integer.valueOf(this.errorCount)}));
            }

            if(this.missingCount != 0) {
               summary.append(Strings.get(strings[6], new Object[]{Integer.valueOf(this.missingCount)}));
            }
         }

         summary.append(Strings.get(strings[4]));
         this.setStatus(summary.toString());
      }

   }

   /**
    * Reads a zero-terminated ASCII header one byte at a time, then the id size (int) and the start
    * time (long). A header that does not match HEADER_PATTERN stops the parse with error code 2,
    * with the bad text appended to the message.
    */
   private void readHeader() throws IOException, CodedException {
      this.setStatus(Strings.get(strings[8]));
      StringBuffer headerText = new StringBuffer();

      while(true) {
         byte nextByte = this.source.readByte();
         if(nextByte == 0) {
            break;
         }

         headerText.append((char)nextByte);
      }

      if(!HEADER_PATTERN.matcher(headerText).matches()) {
         throw new CodedException(2, Strings.get(strings[7]) + headerText);
      } else {
         this.header = headerText.toString();
         this.idSize = this.source.readInt();
         this.startTime = this.source.readLong();
      }
   }

   /**
    * Each top-level record starts with a tag byte, an int time offset and an int length. An
    * EOFException on the tag byte is the normal end of the file and yields null; an EOFException
    * later in the header propagates.
    */
   private ValueReader readRecord() throws IOException, CodedException {
      byte nextTag;
      try {
         nextTag = this.source.readByte();
      } catch (EOFException e) {
         return null;
      }

      int nextTime = this.source.readInt();
      // The length is read as an int and masked to unsigned, so bytes FF FF FF FF give 4294967295
      // rather than -1.
      long nextLength = this.source.readInt() & 4294967295L;
      return new ValueReader(this, nextTag, nextTime, nextLength);
   }

   /**
    * Dispatches on the record tag. Tags 44 and 84 (when the 84 test passes) consume nothing here;
    * any other unknown tag ends the parse with error code 2.
    */
   private void processRecord(ValueReader reader) throws IOException, CodedException {
      assert reader != null;
      switch(ValueReader.getType(reader)) {
      case 1:
         this.readUtf8(reader);
         break;
      case 2:
         this.readLoadClass(reader);
         break;
      case 3:
         this.readUnloadClass(reader);
         break;
      case 4:
         this.readFrame(reader);
         break;
      case 5:
         this.setStatus(Strings.get(strings[21]));
         this.readTrace(reader);
         break;
      case 6:
         this.setStatus(Strings.get(strings[18]));
         this.readAllocSites(reader);
         break;
      case 7:
         this.readHeapSummary(reader);
         break;
      case 10:
         this.readStartThread(reader);
         break;
      case 11:
         this.readEndThread(reader);
         break;
      case 12:
         this.setStatus(Strings.get(strings[22]));
         this.readHeapDump(reader);
         break;
      case 13:
         this.setStatus(Strings.get(strings[19]));
         this.readCpuSamples(reader);
         break;
      case 14:
         this.readControlSettings(reader);
         break;
      case 28:
         this.setStatus(Strings.get(strings[17]));
         this.readHeapDump(reader);
         break;
      case 44:
         break;
      case 84:
         // a plain text block inside the stream: skip it up to its second line feed
         if(ValueReader.getTime(reader) == 1213351233 && ValueReader.getLimit(reader) == 1142969423L) {
            // Reads bytes until two line feeds (byte 10) have been seen; if the time and length do
            // not match the two values tested, control falls into the default branch and fails.
            int markerCount = 0;

            while(markerCount < 2) {
               if(ValueReader.readByteFrom(reader) == 10) {
                  ++markerCount;
               }
            }
            break;
         }
      default:
         throw new CodedException(2, Strings.get(strings[20], new Object[]{Byte.valueOf(ValueReader.getType(reader)), Long.toHexString(this.source.getPosition() - 8L)}));
      }
   }

   /**
    * The string id comes first and the rest of the record, up to its limit, is decoded as UTF-8
    * into the text for that id.
    */
   private void readUtf8(ValueReader reader) throws IOException, CodedException {
      long id = ValueReader.readNumberFrom(reader);
      byte[] bytes = ValueReader.readBytesFrom(reader, (int)(ValueReader.getLimit(reader) - ValueReader.getPosition(reader)));
      this.stringTable.put(Long.valueOf(id), new String(bytes, strings[40]));
   }

   /**
    * Registers a loaded class. Array names are first rewritten by TextUtil.toArrayName, then
    * slashes become dots, and the name is split at its last dot: "java/util/HashMap" gives package
    * "java.util" and short name "HashMap"; a name without a dot has no package.
    */
   private void readLoadClass(ValueReader reader) throws IOException, CodedException {
      int classSerial = ValueReader.readIntFrom(reader);
      long classId = ValueReader.readNumberFrom(reader);
      int traceSerial = ValueReader.readIntFrom(reader);
      String fullName = ValueReader.readStringFrom(reader);
      fullName = (fullName.startsWith("[") ? TextUtil.toArrayName(fullName) : fullName).replace('/', '.');
      int dotIndex = fullName.lastIndexOf(46);
      String packageName;
      String shortName;
      if(dotIndex < 0) {
         packageName = null;
         shortName = fullName;
      } else {
         packageName = fullName.substring(0, dotIndex);
         shortName = fullName.substring(dotIndex + 1);
      }

      com.hp.b.a.model.Node type = (com.hp.b.a.model.Node)this.classTable.get(fullName);
      if(type == null) {
         Label pkg = null;
         if(packageName != null) {
            pkg = (Label)this.packageTable.get(packageName);
            if(pkg == null) {
               pkg = new Label(packageName);
               this.packageTable.put(packageName, pkg);
            }
         }

         // Short names ending in "[]" get a LeafNode, every other class an OwnerRef, each sharing
         // the Label for its package.
         type = shortName.endsWith(strings[0])?new LeafNode(pkg, shortName):new OwnerRef(pkg, shortName);
         this.classTable.put(fullName, type);
      }

      // A new definition is built for every record, so a repeated serial, id or name replaces the
      // earlier entry in that index.
      ClassDefinition definition = new ClassDefinition(classSerial, classId, traceSerial, type);
      this.definitionsBySerial.put(Integer.valueOf(classSerial), definition);
      this.definitionsByClassId.put(Long.valueOf(classId), definition);
      this.definitionsByName.put(fullName, definition);
   }

   private void readUnloadClass(ValueReader reader) throws IOException, CodedException {
      ValueReader.readIntFrom(reader);
   }

   /**
    * Stores a stack frame as a MethodKey under its frame id. The class serial must already be
    * known from a load class record, and the signature must split as "(params)return":
    * "(ILjava/lang/String;)V" gives params "ILjava/lang/String;" and return "V". The source file
    * name and line number are read and dropped.
    */
   private void readFrame(ValueReader reader) throws IOException, CodedException {
      long frameId = ValueReader.readNumberFrom(reader);
      String methodName = ValueReader.readStringFrom(reader);
      String signature = ValueReader.readStringFrom(reader);
      ValueReader.readStringFrom(reader);
      int classSerial = ValueReader.readIntFrom(reader);
      ValueReader.readIntFrom(reader);
      ClassDefinition definition = (ClassDefinition)this.definitionsBySerial.get(Integer.valueOf(classSerial));
      if(definition == null) {
         throw new CodedException(1, Strings.get(strings[33]) + classSerial);
      } else {
         Matcher matcher = SIGNATURE_PATTERN.matcher(signature);
         if(!matcher.matches()) {
            throw new CodedException(1, Strings.get(strings[34]) + signature);
         } else {
            String paramDescriptors = matcher.group(1);
            String returnDescriptor = matcher.group(2);
            List tokens = new LinkedList();
            Tokenizer.tokenize(paramDescriptors, tokens);
            String[] paramTypes = (String[])tokens.toArray(new String[0]);
            tokens.clear();
            Tokenizer.tokenize(returnDescriptor, tokens);
            // Only the first token of the return part is used as the return type.
            String returnType = (String)tokens.get(0);
            MethodKey method = new MethodKey(methodName, (OwnerRef)ClassDefinition.getType(definition), methodName, paramTypes, returnType, false);
            this.functions.put(Long.valueOf(frameId), method);
         }
      }
   }

   /**
    * Builds a stack trace from frame ids that must all have been defined by earlier frame records.
    * An unknown thread serial leaves the trace with a null thread, which later stages treat as
    * belonging to no thread.
    */
   private void readTrace(ValueReader reader) throws IOException, CodedException {
      int traceSerial = ValueReader.readIntFrom(reader);
      int threadSerial = ValueReader.readIntFrom(reader);
      int frameCount = ValueReader.readIntFrom(reader);
      // Rejects a negative frame count or one whose ids cannot fit in the record before allocating
      // the array.
      checkRemaining(reader, frameCount, this.idSize);
      MethodKey[] frames = new MethodKey[frameCount];

      for(int i = 0; i < frameCount; ++i) {
         long frameId = ValueReader.readNumberFrom(reader);
         frames[i] = (MethodKey)this.functions.get(Long.valueOf(frameId));
         if(frames[i] == null) {
            throw new CodedException(1, Strings.get(strings[47]) + frameId);
         }
      }

      Element thread = (Element)this.threads.get(Integer.valueOf(threadSerial));
      this.traces.put(Integer.valueOf(traceSerial), new StackTrace(traceSerial, thread, frames));
   }

   /**
    * Reads the allocation sites record into the file-wide live and allocated tables; the assertion
    * allows this record only once. The flags, cut-off ratio, totals and instance counts of the
    * record header are read and dropped.
    */
   private void readAllocSites(ValueReader reader) throws IOException, CodedException {
      assert this.allocatedTable == null && this.liveTable == null;
      this.allocatedTable = new Metric(true);
      this.liveTable = new Metric(true);
      ValueReader.readShortFrom(reader);
      ValueReader.readIntFrom(reader);
      ValueReader.readIntFrom(reader);
      ValueReader.readIntFrom(reader);
      ValueReader.readLongFrom(reader);
      ValueReader.readLongFrom(reader);
      int siteCount = ValueReader.readIntFrom(reader);

      for(int s = 0; s < siteCount; ++s) {
         ValueReader.readByteFrom(reader);
         int classSerial = ValueReader.readIntFrom(reader);
         int traceSerial = ValueReader.readIntFrom(reader);
         int liveBytes = ValueReader.readIntFrom(reader);
         int liveCount = ValueReader.readIntFrom(reader);
         int allocatedBytes = ValueReader.readIntFrom(reader);
         int allocatedCount = ValueReader.readIntFrom(reader);
         // Class serial 0 marks an entry with no class and is skipped; its fields were already
         // read so the stream stays aligned.
         if(classSerial == 0) {
            continue;
         }

         StackTrace trace = (StackTrace)this.traces.get(Integer.valueOf(traceSerial));
         // Trace serial 0 is allowed and means no trace, so the site stays unknownMethod and the
         // entry counts toward the file-wide tables; any other unknown serial is an error.
         if(trace == null && traceSerial != 0) {
            throw new CodedException(1, Strings.get(strings[42]) + traceSerial);
         }

         Element thread = trace == null?null:StackTrace.getThread(trace);
         ClassDefinition definition = (ClassDefinition)this.definitionsBySerial.get(Integer.valueOf(classSerial));
         if(definition == null) {
            throw new CodedException(1, Strings.get(strings[33]) + classSerial);
         }

         // The site is the top frame, frames[0], of the allocating trace.
         MethodKey site = unknownMethod;
         if(trace != null) {
            MethodKey[] frames = StackTrace.getFrames(trace);
            if(frames.length > 0) {
               frames = StackTrace.getFrames(trace);
               site = frames[0];
            }
         }

         Metric liveStats = thread == null?this.liveTable:thread.getLiveStats();
         Metric allocatedStats = thread == null?this.allocatedTable:thread.getAllocatedStats();
         liveStats.addSite(ClassDefinition.getType(definition), site, liveCount, liveBytes);
         allocatedStats.addSite(ClassDefinition.getType(definition), site, allocatedCount, allocatedBytes);
         if(thread != null) {
            // the whole file's tables hold every thread's sites too
            this.liveTable.addSite(ClassDefinition.getType(definition), site, liveCount, liveBytes);
            this.allocatedTable.addSite(ClassDefinition.getType(definition), site, allocatedCount, allocatedBytes);
         }
      }

   }

   /**
    * Heap summary totals are consumed but not stored.
    */
   private void readHeapSummary(ValueReader reader) throws IOException, CodedException {
      ValueReader.readIntFrom(reader);
      ValueReader.readIntFrom(reader);
      ValueReader.readLongFrom(reader);
      ValueReader.readLongFrom(reader);
   }

   /**
    * Registers a thread under its serial, with its start time as the record time divided by 1000.
    * The object id, trace serial and parent group name are read and dropped. A repeated serial
    * throws, after the new entry has already replaced the old one in the map.
    */
   private void readStartThread(ValueReader reader) throws IOException, CodedException {
      int threadSerial = ValueReader.readIntFrom(reader);
      ValueReader.readNumberFrom(reader);
      ValueReader.readIntFrom(reader);
      String threadName = ValueReader.readStringFrom(reader);
      String groupName = ValueReader.readStringFrom(reader);
      ValueReader.readStringFrom(reader);
      String simpleName = groupName.replaceAll(strings[48], "");
      Band band = (Band)this.threadGroups.get(simpleName);
      if(band == null) {
         band = new Band(simpleName, this.model);
         this.threadGroups.put(simpleName, band);
      }

      Element element = new Element(threadSerial, threadName, band, ValueReader.getTime(reader) / 1000L);
      element.setLiveStats(new Metric(true));
      element.setAllocatedStats(new Metric(true));
      if(this.threads.put(Integer.valueOf(threadSerial), element) != null) {
         throw new CodedException(2, Strings.get(strings[49]) + threadSerial);
      }
   }

   /**
    * An end record for an unknown serial is ignored; threads that never get one receive the span
    * end in finish.
    */
   private void readEndThread(ValueReader reader) throws IOException, CodedException {
      int threadSerial = ValueReader.readIntFrom(reader);
      Element element = (Element)this.threads.get(Integer.valueOf(threadSerial));
      if(element == null) {
         return;
      }

      element.setEndTime(ValueReader.getTime(reader) / 1000L);
   }

   /**
    * Shows the count rounded to the nearest thousand, so 12499 shows 12 and 12500 shows 13, and
    * the fraction as a whole percentage.
    */
   private void reportProgress(String message, int count, double fraction) throws IOException {
      this.setStatus(message + (count + 500) / 1000 + Strings.get(strings[41]));
      this.view.monitor.setProgress(this.model, (int)(fraction * 100.0D));
   }

   /**
    * Reads one heap dump or segment in two passes. The first pass reads roots, class dumps and
    * arrays in place and only records where each instance dump starts; the second seeks back to
    * each instance, so every class dump in the segment has already set its field list and
    * superclass id before readInstance uses them. An EOFException is tolerated only when the
    * record had no length.
    */
   private void readHeapDump(ValueReader reader) throws IOException, CodedException {
      boolean truncated = false;
      if(ValueReader.getLimit(reader) == 0L) {
         String s = Strings.get(strings[16]);
         LOG.warning(s);
         this.setStatus(s);
         // no length given: the segment runs to the end of the file
         reader = new ValueReader(this, ValueReader.getType(reader), ValueReader.getTime(reader), this.fileLength - this.source.getPosition());
         truncated = true;
      }

      this.heapDumpRead = true;
      int[] recordStartPointers = null;
      long[] longStartPointers = null;
      int instanceDumpCount = 0;
      // Starting capacity assumes about 40 bytes per instance record: 4,000,000 available bytes
      // give 100,000 slots.
      long available = Math.min(ValueReader.getLimit(reader), this.fileLength - this.source.getPosition());
      int initialCapacity = (int)(Math.max(available, 0L) / 40L);
      // The first segment seeds the table with a placeholder at id 0 and a tracker under key 0, so
      // classes loaded with no class loader id have an owner to report to.
      if(this.objectTable == null) {
         this.objectTable = new RecordHashTable(initialCapacity);
         ClassDefinition definition = new ClassDefinition(0, 0L, 0, new OwnerRef(null, strings[11]));
         Placeholder placeholder = new Placeholder(0L, (OwnerRef)ClassDefinition.getType(definition), 4);
         this.objectTable.add(placeholder);
         UsageTracker tracker = new UsageTracker(this.objectTable.get(0L), 0, null);
         this.model.properties.put(Long.valueOf(0L), tracker);
      }

      // Offsets are kept in int slots while the whole file fits in 32 unsigned bits, and in long
      // slots otherwise; int slots are masked back to unsigned when seeking.
      if(this.fileLength > 4294967295L) {
         longStartPointers = new long[initialCapacity];
      } else {
         recordStartPointers = new int[initialCapacity];
      }

      try {
         while(ValueReader.getPosition(reader) < ValueReader.getLimit(reader)) {
            int recordType = 255 & ValueReader.readByteFrom(reader);
            if(recordType == 33) {
               // instance dumps are only located here and read in a second pass
               if(instanceDumpCount >= initialCapacity - 1) {
                  if(recordStartPointers != null) {
                     int[] grown = new int[(int)(initialCapacity * 1.2D) + 1];
                     System.arraycopy(recordStartPointers, 0, grown, 0, initialCapacity);
                     recordStartPointers = grown;
                     initialCapacity = grown.length;
                  }

                  if(longStartPointers != null) {
                     long[] grown = new long[(int)(initialCapacity * 1.2D) + 1];
                     System.arraycopy(longStartPointers, 0, grown, 0, initialCapacity);
                     longStartPointers = grown;
                     initialCapacity = grown.length;
                  }
               }

               if(recordStartPointers != null) {
                  // The offset saved is the position just after the tag byte, where the instance's
                  // own id begins, which is what readInstance expects to read first.
                  recordStartPointers[instanceDumpCount++] = (int)this.source.getPosition();
               } else {
                  longStartPointers[instanceDumpCount++] = this.source.getPosition();
               }

               // Skips the object id, the trace serial and the class id, then the field bytes
               // counted by the size that follows.
               ValueReader.skipFrom(reader, this.idSize * 2 + 4);
               int byteCount = ValueReader.readIntFrom(reader);
               ValueReader.skipFrom(reader, byteCount);
               continue;
            }

            long recordId = ValueReader.readNumberFrom(reader);
            ++this.heapRecordCount;
            RootKind rootKind = ROOT_KINDS[recordType];
            if(rootKind != null) {
               // Root records only need their extra bytes and ids skipped; ids of 0 are not added
               // to the roots.
               ValueReader.skipFrom(reader, RootKind.getByteCount(rootKind) + RootKind.getIdCount(rootKind) * this.idSize);
               if(recordId != 0L) {
                  this.roots.add(RootKind.getLabel(rootKind), Long.valueOf(recordId));
               }

               ++this.rootRecordCount;
               continue;
            }

            switch(recordType) {
            case 32:
               this.readClassDump(reader, recordId);
               break;
            case 34:
               this.readObjectArray(reader, recordId);
               break;
            case 35:
               this.readPrimitiveArray(reader, recordId);
               break;
            default:
               throw new CodedException(2, Strings.get(strings[13], new Object[]{Integer.valueOf(recordType), Long.toHexString(this.source.getPosition() - this.idSize)}));
            }

            // Progress scales the file fraction by the share of records done so far, since
            // instances still wait for the second pass.
            if(this.heapRecordCount % 10000 == 0) {
               this.reportProgress(Strings.get(strings[12]), this.heapRecordCount, (double)this.source.getPosition() / this.fileLength * this.heapRecordCount / (instanceDumpCount + this.heapRecordCount));
            }
         }
      } catch (EOFException e) {
         if(!truncated) {
            throw e;
         }
      }

      // The end of the first pass is remembered so the stream can return there once the instances
      // are read.
      long endPosition = this.source.getPosition();
      ValueReader.setPosition(reader, 0L);
      int loadTotal = instanceDumpCount + this.heapRecordCount;
      int i;
      if(recordStartPointers != null) {
         for(i = 0; i < instanceDumpCount; ++i) {
            this.source.seek(recordStartPointers[i] & 4294967295L);
            ++this.heapRecordCount;
            this.readInstance(reader);
            if(this.heapRecordCount % 10000 == 0) {
               this.reportProgress(Strings.get(strings[12]), this.heapRecordCount, (double)endPosition / this.fileLength * this.heapRecordCount / loadTotal);
            }
         }
      } else {
         for(i = 0; i < instanceDumpCount; ++i) {
            this.source.seek(longStartPointers[i]);
            ++this.heapRecordCount;
            this.readInstance(reader);
            if(this.heapRecordCount % 10000 == 0) {
               this.reportProgress(Strings.get(strings[12]), this.heapRecordCount, (double)endPosition / this.fileLength * this.heapRecordCount / loadTotal);
            }
         }
      }

      // Seeking back to the end of the segment lets readRecord continue with the next top-level
      // record.
      this.source.seek(endPosition);
      this.reportProgress(Strings.get(strings[12]), this.heapRecordCount, (double)endPosition / this.fileLength);
      LOG.finer(Strings.get(strings[15], new Object[]{Integer.valueOf(this.heapRecordCount)}));
      LOG.finer(Strings.get(strings[14]) + this.roots.size());
   }

   /**
    * Reads a class dump. The class must have been loaded earlier and java.lang.Class must be
    * known, since the class object is stored as an instance of it. An unknown class id is logged
    * once and counted as an error, but its constant pool, statics and fields are still read so the
    * stream stays aligned.
    */
   private void readClassDump(ValueReader reader, long recordId) throws IOException, CodedException {
      int traceSerial = ValueReader.readIntFrom(reader);
      long superClassId = ValueReader.readNumberFrom(reader);
      long loaderId = ValueReader.readNumberFrom(reader);
      long signersId = ValueReader.readNumberFrom(reader);
      long domainId = ValueReader.readNumberFrom(reader);
      ValueReader.readNumberFrom(reader);
      ValueReader.readNumberFrom(reader);
      int instanceSize = ValueReader.readIntFrom(reader);
      short constantPoolSize = ValueReader.readShortFrom(reader);
      ClassDefinition javaLangClass = (ClassDefinition)this.definitionsByName.get(strings[25]);
      if(javaLangClass == null) {
         throw new CodedException(1, Strings.get(strings[31]));
      }

      OwnerRef type = (OwnerRef)ClassDefinition.getType(javaLangClass);
      Placement classObject = null;
      ClassDefinition definition = (ClassDefinition)this.definitionsByClassId.get(Long.valueOf(recordId));
      if(definition != null) {
         classObject = new Placement(recordId, type, ClassDefinition.getType(definition).qualify(true));
         classObject.traceSerial = traceSerial;
         classObject.setInstanceSize(instanceSize);
         // Only one class named java.lang.ref.Finalizer may appear across the whole file.
         boolean isFinalizer = ClassDefinition.getType(definition).qualify(true).equals(strings[29]);
         if(isFinalizer) {
            if(this.finalizerClass != null) {
               throw new CodedException(1, Strings.get(strings[28]));
            }

            this.finalizerClass = classObject;
         }

         // The superclass id is kept on the definition so readInstance can walk up the class
         // chain; the four special links become references under the pseudo field names <super>,
         // <class loader>, <signers> and <protection domain>.
         if(superClassId != 0L) {
            ClassDefinition.setSuperClassId(definition, superClassId);
            classObject.addReference(type.getField(strings[32]), superClassId);
         }

         if(loaderId != 0L) {
            classObject.addReference(type.getField(strings[30]), loaderId);
            // The first class seen for a loader creates its tracker with whatever the table holds
            // for that id at that moment; readInstance sets the node later when the loader's
            // instance is read.
            UsageTracker tracker = (UsageTracker)this.model.properties.get(Long.valueOf(loaderId));
            if(tracker == null) {
               this.model.properties.put(Long.valueOf(loaderId), new UsageTracker(this.objectTable.get(loaderId), 1, classObject));
            } else {
               tracker.addUser(classObject);
            }
         } else {
            ((UsageTracker)this.model.properties.get(Long.valueOf(0L))).addUser(classObject);
         }

         if(signersId != 0L) {
            classObject.addReference(type.getField(strings[26]), signersId);
         }

         if(domainId != 0L) {
            classObject.addReference(type.getField(strings[27]), domainId);
         }

         ++this.classCount;
      } else {
         this.warnOnce(Strings.get(strings[10]) + recordId);
         ++this.errorCount;
         ++this.classCount;
      }

      // Constant pool entries are only skipped: each is a short index, a type byte and a value of
      // that type.
      for(int ex = 0; ex < constantPoolSize; ++ex) {
         ValueReader.readShortFrom(reader);
         ValueReader.readValueFrom(reader, ValueReader.readByteFrom(reader));
      }

      int staticFieldCount = ValueReader.readShortFrom(reader);

      for(int ex = 0; ex < staticFieldCount; ++ex) {
         String key = ValueReader.readStringFrom(reader);
         byte kind = ValueReader.readByteFrom(reader);
         long val = ValueReader.readValueFrom(reader, kind);
         if(classObject != null) {
            // kind 2 holds an object reference, everything else a plain value
            if(kind != 2) {
               classObject.setValue(kind, classObject.valueSlot(key), val);
            } else if(val != 0L) {
               classObject.addStaticReference(classObject.valueSlot(key), val);
            }
         }
      }

      int fieldCount = ValueReader.readShortFrom(reader);

      for(int idx = 0; idx < fieldCount; ++idx) {
         String fieldName = ValueReader.readStringFrom(reader);
         byte fieldType = ValueReader.readByteFrom(reader);
         // Instance field names and type bytes are kept on the definition; readInstance reads one
         // value per entry in the map's iteration order, so that order has to match the order of
         // the values in the record.
         if(definition != null) {
            definition.fields.put(fieldName, Byte.valueOf(fieldType));
         }
      }

      if(classObject != null && !this.objectTable.add(classObject)) {
         throw new CodedException(1, Strings.get(strings[9]) + classObject.getId());
      }
   }

   /**
    * Reads one instance at the offset saved by readHeapDump. The object is stored with the file
    * position of its field values, then the fields are read for its class and each superclass in
    * turn, stopping at a superclass id of 0 or an id with no definition. A duplicate object id or
    * an unknown class id stops the parse.
    */
   private void readInstance(ValueReader reader) throws IOException, CodedException {
      long objectId = ValueReader.readNumberFrom(reader);
      int traceSerial = ValueReader.readIntFrom(reader);
      long classId = ValueReader.readNumberFrom(reader);
      int size = ValueReader.readIntFrom(reader);
      ClassDefinition record = (ClassDefinition)this.definitionsByClassId.get(Long.valueOf(classId));
      if(record == null) {
         throw new CodedException(1, Strings.get(strings[10]) + classId);
      }

      OwnerRef type = (OwnerRef)ClassDefinition.getType(record);
      type.setTimestamp(classId);
      Placeholder instance = new Placeholder(objectId, type, size);
      instance.setFilePosition(this.source.getPosition());
      instance.traceSerial = traceSerial;
      if(!this.objectTable.add(instance)) {
         throw new CodedException(1, Strings.get(strings[9]) + instance.getId());
      }

      // If this object is a class loader that a class dump already recorded, its tracker now gets
      // the real node.
      UsageTracker tracker = (UsageTracker)this.model.properties.get(Long.valueOf(objectId));
      if(tracker != null) {
         tracker.setNode(instance);
      }

      // walk the class and its superclasses, collecting the non-null object references
      while(record != null) {
         Iterator entryIterator = record.fields.entrySet().iterator();

         while(entryIterator.hasNext()) {
            Map.Entry entry = (Map.Entry)entryIterator.next();
            String fieldName = (String)entry.getKey();
            byte fieldType = ((Byte)entry.getValue()).byteValue();
            long fieldValue = ValueReader.readValueFrom(reader, fieldType);
            if(fieldType == 2 && fieldValue != 0L) {
               instance.addReference(type.getField(fieldName), fieldValue);
            }
         }

         record = ClassDefinition.getSuperClassId(record) != 0L?(ClassDefinition)this.definitionsByClassId.get(Long.valueOf(ClassDefinition.getSuperClassId(record))):null;
      }

      ++this.instanceCount;
   }

   /**
    * Reads an object array whose size counts one id per element, so 5 elements at an idSize of 8
    * give 40. An unknown array class is logged once and counted as an error, but the elements are
    * still read to keep the stream aligned and the array counter still advances.
    */
   private void readObjectArray(ValueReader reader, long recordId) throws IOException, CodedException {
      int traceSerial = ValueReader.readIntFrom(reader);
      int length = ValueReader.readIntFrom(reader);
      long arrayClassId = ValueReader.readNumberFrom(reader);
      // Rejects a negative length, or one whose ids cannot fit in the rest of the record, before
      // reading.
      checkRemaining(reader, length, this.idSize);
      Instance object = null;
      ClassDefinition definition = (ClassDefinition)this.definitionsByClassId.get(Long.valueOf(arrayClassId));
      if(definition != null) {
         com.hp.b.a.model.Node type = ClassDefinition.getType(definition);
         object = new Instance(recordId, type, length * this.idSize);
         object.traceSerial = traceSerial;
         type.setTimestamp(arrayClassId);
      } else {
         this.warnOnce(Strings.get(strings[3]) + arrayClassId);
         ++this.errorCount;
      }

      if(length != 0) {
         if(object != null) {
            object.setReferenceArray(new LongArray(length, 1));
         }

         int lastRef = -1;

         for(int index = 0; index < length; ++index) {
            long ref = ValueReader.readNumberFrom(reader);
            if(object != null && ref != 0L) {
               object.setElement(index, ref);
               lastRef = index;
            }
         }

         // Trailing null elements are cut off: length 5 with references only at 0 and 2 leaves
         // length 3; an array holding only nulls gets length 0.
         if(object != null && lastRef < length - 1) {
            object.setLength(lastRef + 1);
         }
      }

      if(object != null && !this.objectTable.add(object)) {
         throw new CodedException(1, Strings.get(strings[1]) + object.getId());
      }

      ++this.objectArrayCount;
   }

   /**
    * Reads a primitive array without keeping its elements, only its size and file position. Codes
    * that are negative or have no BASIC_TYPES entry stop the parse; code 10 is int, so 3 elements
    * make 12 bytes and the type name "int[]".
    */
   private void readPrimitiveArray(ValueReader reader, long recordId) throws IOException, CodedException {
      int traceSerial = ValueReader.readIntFrom(reader);
      int length = ValueReader.readIntFrom(reader);
      byte code = ValueReader.readByteFrom(reader);
      BasicType basicType = code < 0?null:BASIC_TYPES[code];
      if(basicType == null) {
         throw new CodedException(2, Strings.get(strings[2], new Object[]{Byte.valueOf(code), Long.toHexString(this.source.getPosition())}));
      }

      checkRemaining(reader, length, BasicType.getSize(basicType));

      String typeName = BasicType.getName(basicType) + strings[0];
      // A primitive array type not seen in a load class record is created once and registered by
      // name, so later arrays of that type share the node.
      ClassDefinition definition = (ClassDefinition)this.definitionsByName.get(typeName);
      com.hp.b.a.model.Node type;
      if(definition == null) {
         type = new LeafNode(null, typeName);
         this.definitionsByName.put(typeName, new ClassDefinition(0, 0L, 0, type));
      } else {
         type = ClassDefinition.getType(definition);
      }

      Instance object = new Instance(recordId, type, BasicType.getSize(basicType) * length);
      object.traceSerial = traceSerial;
      // After the trace, length and code bytes have been read, subtracting 5 points the stored
      // position back at the start of the length field.
      object.setFilePosition(this.source.getPosition() - 5L);
      ValueReader.skipFrom(reader, BasicType.getSize(basicType) * length);
      if(!this.objectTable.add(object)) {
         throw new CodedException(1, Strings.get(strings[1]) + object.getId());
      }

      ++this.primitiveArrayCount;
   }

   /**
    * Each sample entry in the record holds a sample count then a trace serial; the total count at
    * the front is read and dropped.
    */
   private void readCpuSamples(ValueReader reader) throws IOException, CodedException {
      ValueReader.readIntFrom(reader);
      int traceCount = ValueReader.readIntFrom(reader);

      for(int i = 0; i < traceCount; ++i) {
         int sampleCount = ValueReader.readIntFrom(reader);
         int traceSerial = ValueReader.readIntFrom(reader);
         this.cpuSamples.add(new IntPair(traceSerial, sampleCount));
      }

   }

   private void readControlSettings(ValueReader reader) throws IOException, CodedException {
      ValueReader.readIntFrom(reader);
      ValueReader.readShortFrom(reader);
   }

   /**
    * Hands the parse results to the model and view. The call graph is built first; when it is null
    * the graph, caller, callee and tree views are switched off. Heap results and the four counts
    * are set only if a heap dump was read. Methods, types, threads and bands get an index equal to
    * their position in the model arrays, and empty thread or group maps leave null arrays.
    */
   private void finish() throws CodedException {
      this.stringTable.clear();
      Graph graph = this.buildCallGraph();
      this.model.report = graph;
      this.model.setExtras(this.definitionsByClassId);
      this.model.setLevel(this.idSize);
      boolean hasCallGraph = graph != null;
      this.view.noGraphView = !hasCallGraph;
      this.view.noCallerView = !hasCallGraph;
      this.view.noCalleeView = !hasCallGraph;
      this.view.noTreeView = !hasCallGraph;
      if(this.heapDumpRead) {
         this.model.details = this.buildResult();
         this.model.rowCount = this.rootRecordCount;
         this.model.colCount = this.classCount;
         this.model.start = this.instanceCount;
         this.model.end = this.objectArrayCount + this.primitiveArrayCount;
      }

      DateFormat dateFormat = new SimpleDateFormat(strings[36]);
      this.model.label = dateFormat.format(new Date(this.startTime));
      this.model.description = dateFormat.format(new Date(this.endTime));
      this.model.hasData = true;
      this.model.startTime = this.endTime - this.startTime;
      this.model.primary = this.liveTable;
      this.model.secondary = this.reachableTable;
      this.model.tertiary = this.allocatedTable;
      this.model.fields = new Label[this.packageTable.size()];
      this.packageTable.values().toArray(this.model.fields);
      this.model.matches = new MethodKey[this.functions.size()];
      this.functions.values().toArray(this.model.matches);

      int i;
      for(i = 0; i < this.functions.size(); ++i) {
         this.model.matches[i].index = i;
      }

      this.model.values = new com.hp.b.a.model.Node[this.definitionsBySerial.size()];
      i = 0;

      Iterator it;
      for(it = this.definitionsBySerial.values().iterator(); it.hasNext(); ++i) {
         ClassDefinition definition = (ClassDefinition)it.next();
         this.model.values[i] = ClassDefinition.getType(definition);
         this.model.values[i].index = i;
      }

      this.model.rules = new Element[this.threads.size()];
      i = 0;

      Element thread;
      for(it = this.threads.values().iterator(); it.hasNext(); ) {
         thread = (Element)it.next();
         this.model.rules[i] = thread;
         thread.index = i++;
         // A thread with an end time of -1 is given the end of the whole span.
         if(thread.getEndTime() == -1L) {
            thread.setEndTime(this.endTime - this.startTime);
         }
      }

      if(this.threads.isEmpty()) {
         this.model.rules = null;
      }

      this.model.bands = new Band[this.threadGroups.size()];
      i = 0;

      Band band;
      for(it = this.threadGroups.values().iterator(); it.hasNext(); ) {
         band = (Band)it.next();
         this.model.bands[i] = band;
         band.index = i++;
      }

      if(this.threadGroups.isEmpty()) {
         this.model.bands = null;
      }

      this.setStatus(Strings.get(strings[35]));
      this.view.setSelectedIndex(-1);
      this.model.resolveStatus();
      this.model.updateSummary();
      LOG.finer(Strings.get(strings[14], new Object[]{Integer.valueOf(this.rootRecordCount), Integer.valueOf(this.classCount), Integer.valueOf(this.instanceCount), Integer.valueOf(this.objectArrayCount + this.primitiveArrayCount)}));
   }

   /**
    * Fills each trace of the given thread (null means traces with no thread) with graph edges. The
    * holder of every method is cleared first. Edges run from frames[i] to frames[i-1], stored in
    * slot i-1: a trace [c, b, a] gets the edge a to b in slot 1 and b to c in slot 0, so slot 0
    * always ends at the top frame.
    */
   private void linkEdges(Graph graph, Element thread) {
      Iterator it;
      for(it = this.functions.values().iterator(); it.hasNext(); ((MethodKey)it.next()).holder = null) {
         ;
      }

      HashMap edgeCache = new HashMap();
      it = this.traces.values().iterator();

      while(it.hasNext()) {
         StackTrace trace = (StackTrace)it.next();
         if(StackTrace.getThread(trace) != thread) {
            continue;
         }

         MethodKey[] frames = StackTrace.getFrames(trace);

         for(int i = frames.length - 1; i > 0; --i) {
            // Repeated caller and callee pairs hit the cache keyed by the two signatures joined,
            // so each pair asks the graph only once per thread.
            String edgeKey = frames[i].getSignature() + frames[i - 1].getSignature();
            MeterPair edge = (MeterPair)edgeCache.get(edgeKey);
            if(edge == null) {
               edge = graph.getEdge(frames[i], frames[i - 1]);
               edgeCache.put(edgeKey, edge);
            }

            StackTrace.getEdges(trace)[i - 1] = edge;
         }
      }
   }

   /**
    * Builds one graph per thread and links its traces, then adds CPU samples to the linked edges.
    * The combined graph is linked and returned only when no trace names a thread; otherwise null
    * is returned and finish switches the graph views off.
    */
   private Graph buildCallGraph() throws CodedException {
      this.setStatus(Strings.get(strings[24]));
      boolean noThreads = true;

      Iterator traceIterator = this.traces.values().iterator();
      while(traceIterator.hasNext()) {
         StackTrace trace = (StackTrace)traceIterator.next();
         if(StackTrace.getThread(trace) != null) {
            noThreads = false;
            break;
         }
      }

      Iterator threadIterator = this.threads.values().iterator();
      while(threadIterator.hasNext()) {
         Element thread = (Element)threadIterator.next();
         Graph threadGraph = new Graph(8389132);
         thread.setGraph(threadGraph);
         this.linkEdges(threadGraph, thread);
      }

      Graph graph = new Graph(8389132);
      if(noThreads) {
         this.linkEdges(graph, null);
      }

      int totalSamples = 0;
      Iterator sampleIterator = this.cpuSamples.iterator();

      while(sampleIterator.hasNext()) {
         IntPair sample = (IntPair)sampleIterator.next();
         totalSamples += IntPair.getFirst(sample);
         StackTrace trace = (StackTrace)this.traces.get(Integer.valueOf(IntPair.getSecond(sample)));
         if(trace == null) {
            throw new CodedException(1, Strings.get(strings[23]) + IntPair.getSecond(sample));
         }

         // A sample adds its count as self time to slot 0, the edge into the top frame, and as cpu
         // time to every edge of the trace; traces with no linked edges add nothing.
         MeterPair[] edges = StackTrace.getEdges(trace);
         if(edges != null && edges.length > 0) {
            edges[0].addSelf(IntPair.getFirst(sample));

            for(int i = 0; i < edges.length; ++i) {
               edges[i].cpu += IntPair.getFirst(sample);
            }
         }
      }

      this.cpuSamples.clear();
      // Interval is the time span divided by the total samples, capped to the range 0.1 to 5000
      // for positive results: a span of 60000 over 1200 samples gives 50. A zero total with a
      // positive span divides to infinity, which the upper cap brings to 5000.
      float sampleInterval = (float)(this.endTime - this.startTime) / totalSamples;
      if(sampleInterval < 0.1F && sampleInterval > 0.0F) {
         sampleInterval = 0.1F;
      } else if(sampleInterval > 5000.0F) {
         sampleInterval = 5000.0F;
      }

      threadIterator = this.threads.values().iterator();

      while(threadIterator.hasNext()) {
         ((Element)threadIterator.next()).getGraph().setSampleInterval(sampleInterval);
      }

      graph.setSampleInterval(sampleInterval);
      return noThreads?graph:null;
   }

   /**
    * Builds the heap view: resolves every object's references, marks what the roots reach, and
    * books each object by thread and allocation site. Fresh live and heap tables replace the
    * figures from the allocation sites record. The unresolved count becomes missingCount for the
    * summary in parse.
    */
   private NodeGraph buildResult() throws CodedException {
      this.liveTable = new Metric(true);
      this.reachableTable = new Metric(true);
      Iterator elementIterator = this.threads.values().iterator();

      while(elementIterator.hasNext()) {
         Element element = (Element)elementIterator.next();
         element.setLiveStats(new Metric(true));
         element.setHeapStats(new Metric(true));
      }

      this.setStatus(Strings.get(strings[44]));
      int unresolvedCount = 0;

      Iterator nodeIterator = this.objectTable.iterator();
      while(nodeIterator.hasNext()) {
         unresolvedCount += ((Node)nodeIterator.next()).resolve(this.objectTable);
      }

      unresolvedCount += this.roots.load(this.objectTable);
      if(unresolvedCount > 0) {
         this.warnOnce(Strings.get(strings[46], new Object[]{Integer.valueOf(unresolvedCount)}));
      }

      this.missingCount = unresolvedCount;
      this.setStatus(Strings.get(strings[45]));
      this.markReachable(this.roots);
      int unreachableCount = 0;
      int reachableCount = 0;
      long reachableSize = 0L;
      long unreachableSize = 0L;

      nodeIterator = this.objectTable.iterator();
      while(nodeIterator.hasNext()) {
         Node object = (Node)nodeIterator.next();
         Element thread = null;
         MethodKey site = unknownMethod;
         int traceSerial = object.traceSerial;
         // Objects with a trace serial above 0 are booked to that trace's thread and top frame;
         // the rest go to the file-wide tables under unknownMethod.
         if(traceSerial > 0) {
            StackTrace trace = (StackTrace)this.traces.get(Integer.valueOf(traceSerial));
            if(trace == null) {
               throw new CodedException(1, Strings.get(strings[42]) + traceSerial);
            }

            thread = StackTrace.getThread(trace);
            MethodKey[] frames = StackTrace.getFrames(trace);
            if(frames.length > 0) {
               frames = StackTrace.getFrames(trace);
               site = frames[0];
            }
         }

         Metric liveStats = thread == null?this.liveTable:thread.getLiveStats();
         Metric reachableStats = thread == null?this.reachableTable:thread.getHeapStats();
         liveStats.addObject(object, object.getType(), site, object.getSize());
         if(object.reachable) {
            reachableStats.addObject(object, object.getType(), site, object.getSize());
            ++reachableCount;
            reachableSize += object.getSize();
         } else {
            ++unreachableCount;
            unreachableSize += object.getSize();
         }
      }

      this.setStatus(Strings.get(strings[43]) + reachableCount);
      // The first loop counted reachable objects exactly, so this array is filled without
      // resizing.
      Node[] reachableNodes = new Node[reachableCount];
      int index = 0;

      nodeIterator = this.objectTable.iterator();
      while(nodeIterator.hasNext()) {
         Node node = (Node)nodeIterator.next();
         if(node.reachable) {
            reachableNodes[index++] = node;
         }
      }

      return new NodeGraph(this.roots, reachableNodes, reachableSize, this.finalizerClass, this.objectTable);
   }

   /**
    * Marks everything reachable from node with an explicit stack instead of recursion, so long
    * reference chains cannot overflow the call stack. Children are pushed in reverse, so they are
    * visited in their original order; already marked children are not pushed again.
    */
   public void markReachable(Node node) {
      Stack stack = new Stack();
      stack.push(node);

      while(stack.size() > 0) {
         Node current = (Node)stack.pop();
         current.reachable = true;
         Node[] references = current.getChildren();

         for(int i = references.length - 1; i >= 0; --i) {
            Node reference = references[i];
            if(reference != null && !reference.reachable) {
               stack.push(reference);
            }
         }
      }

   }

   /**
    * Empties the working maps after a parse, whether it succeeded or not.
    */
   private void clear() {
      this.stringTable.clear();
      this.packageTable.clear();
      this.classTable.clear();
      this.definitionsBySerial.clear();
      this.definitionsByName.clear();
      this.threadGroups.clear();
      this.threads.clear();
      this.functions.clear();
      this.traces.clear();
      this.cpuSamples.clear();
      this.warnedMessages.clear();
   }

   /**
    * Throws EOFException for a negative count or when count items of unitSize bytes exceed what is
    * left in the record: 10 ids of 8 bytes need 80 bytes left.
    */
   private static void checkRemaining(ValueReader reader, long count, long unitSize) throws EOFException {
      if(count < 0L || count * unitSize > ValueReader.getLimit(reader) - ValueReader.getPosition(reader)) {
         throw new EOFException();
      }
   }

   /**
    * Package-level accessors that give other classes holding a parser its byte source, id size and
    * string table.
    */
   static DataSource getStream(RecordParser parser) {
      return parser.source;
   }

   static int getIdSize(RecordParser parser) {
      return parser.idSize;
   }

   static Map getStringTable(RecordParser parser) {
      return parser.stringTable;
   }

   /**
    * Messages and names are referred to by position throughout the class, including the root kind
    * and basic type tables, so inserting or removing an entry shifts every later index.
    */
   private static String[] strings = {"[]",
         "Duplicate array id: ",
         "Unknown primitive array type {0} at 0x{1}",
         "Array of an unknown class: ",
         "Reading done.",
         "{0} read errors. ",
         "{0} references to objects missing from the file. ",
         "Not a binary HPROF file; its header is: ",
         "Reading the file header...",
         "Duplicate object id: ",
         "Unknown class id: ",
         "<bootstrap class loader>",
         "Reading heap dump: ",
         "Unknown heap dump record type {0} at 0x{1}",
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         "The heap dump has no length: reading it to the end of the file",
         "Reading heap dump segment...",
         "Reading allocation sites...",
         "Reading CPU samples...",
         "Unknown record type {0} at 0x{1}",
         "Reading stack traces...",
         "Reading heap dump...",
         "CPU samples name an unknown stack trace: ",
         "Building call graphs...",
         "java.lang.Class", "<signers>", "<protection domain>",
         "More than one class java.lang.ref.Finalizer",
         "java.lang.ref.Finalizer", "<class loader>",
         "The heap dump has no class java.lang.Class",
         "<super>",
         "Unknown class serial number: ",
         "Malformed method signature: ",
         "Preparing the views...",
         "EEE MMM dd HH:mm:ss zzz yyyy",
         "Uncompressing the file...",
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         "UTF-8",
         "K objects",
         "Unknown stack trace serial number: ",
         "Reachable objects: ",
         "Resolving references...",
         "Finding reachable objects...",
         "{0} references to objects missing from the heap dump",
         "Unknown stack frame id: ",
         decodeString(decodeChars("")),
         "Duplicate thread serial number: ",
         "short", "Monitor used", "Sticky class", "double",
         "JNI local", "long", "Native stack",
         "Unknown", "Java frame", "JNI global",
         "Thread block", "int", "char", "<unknown>",
         "byte", "boolean", "Thread object", "float"};

   static {
      LOG = Application.getLogger();
      // Each root kind is created with two sizes and a label; readHeapDump skips the bytes and ids
      // those sizes give after the root's id.
      ROOT_KINDS = new RootKind[256];
      ROOT_KINDS[255] = new RootKind(0, 0, strings[57]);
      ROOT_KINDS[1] = new RootKind(1, 0, strings[59]);
      ROOT_KINDS[2] = new RootKind(0, 8, strings[54]);
      ROOT_KINDS[3] = new RootKind(0, 8, strings[58]);
      ROOT_KINDS[4] = new RootKind(0, 4, strings[56]);
      ROOT_KINDS[5] = new RootKind(0, 0, strings[52]);
      ROOT_KINDS[6] = new RootKind(0, 4, strings[60]);
      ROOT_KINDS[7] = new RootKind(0, 0, strings[51]);
      ROOT_KINDS[8] = new RootKind(0, 8, strings[66]);
      // Element sizes: boolean and byte 1, char and short 2, float and int 4, double and long 8.
      BASIC_TYPES = new BasicType[256];
      BASIC_TYPES[4] = new BasicType(1, strings[65]);
      BASIC_TYPES[5] = new BasicType(2, strings[62]);
      BASIC_TYPES[6] = new BasicType(4, strings[67]);
      BASIC_TYPES[7] = new BasicType(8, strings[53]);
      BASIC_TYPES[8] = new BasicType(1, strings[64]);
      BASIC_TYPES[9] = new BasicType(2, strings[50]);
      BASIC_TYPES[10] = new BasicType(4, strings[61]);
      BASIC_TYPES[11] = new BasicType(8, strings[55]);
      // Only version strings 1.0.1 and 1.0.2 are accepted, and the whole header must match.
      HEADER_PATTERN = Pattern.compile("JAVA PROFILE 1\\.0\\.[12]");
      idCounter = 0L;
      // Site used when an allocation or object has no trace or the trace has no frames.
      unknownMethod = new MethodKey(strings[63], null, strings[63], null, null, false);
      // Splits a method signature into the text inside the parentheses and the text after them.
      SIGNATURE_PATTERN = Pattern.compile("\\((.*)\\)(.*)");
   }

   // strings shorter than two characters get an extra mask on their first character
   private static char[] decodeChars(String str) {
      char[] chars = str.toCharArray();
      int length;
      do {
         length = chars.length;
         if(length >= 2 || length == 0) {
            return chars;
         }
      } while(length == 0);

      chars[0] ^= 0x5b;
      return chars;
   }

   /**
    * Each character is XORed with a key that cycles every five positions, 75, 64, 75, 115, 91, and
    * the result is interned.
    */
   private static String decodeString(char[] chars) {
      int length = chars.length;
      int index = 0;

      while(index < length) {
         int key;
         switch(index % 5) {
         case 0:
            key = 75;
            break;
         case 1:
            key = 64;
            break;
         case 2:
            key = 75;
            break;
         case 3:
            key = 115;
            break;
         default:
            key = 91;
            break;
         }

         chars[index] ^= key;
         ++index;
      }

      return (new String(chars)).intern();
   }
}
