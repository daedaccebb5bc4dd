package com.hp.jmeter.binary;

import com.hp.net.LogFactory;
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

public class RecordParser {

   private static final Logger LOG;
   private File workFile;
   private static final RootKind[] ROOT_KINDS;
   private static final BasicType[] BASIC_TYPES;
   private static final Pattern HEADER_PATTERN;
   private ReportParser model;
   private LineReader view;
   private String header;
   private int idSize;
   private long startTime;
   private long endTime;
   int rootRecordCount;
   int classCount;
   int instanceCount;
   int objectArrayCount;
   int primitiveArrayCount;
   private File inputFile;
   private long fileLength;
   private DataSource source;
   private static long idCounter;
   private final Map stringTable;
   private final Map packageTable;
   private final Map classTable;
   private final Map definitionsById;
   private final Map definitionsByName;
   private final Map definitionsByLabel;
   private final Map symbols;
   private final Map objects;
   private final Map functions;
   private final Map groups;
   private final Collection pendingRefs;
   private RecordHashTable tree;
   private final NamedValueList pool;
   private int localCount;
   private boolean heapDumpRead;
   private Metric globalTable;
   private Metric rootTable;
   private Metric leafTable;
   private Placement rootItem;
   private int errorCount;
   private int pendingCount;
   private final Set warnedMessages;
   private static final MethodKey emptyKey;
   private String status;
   private static final Pattern NAME_PATTERN;


   public RecordParser(File input) {
      super();
      this.stringTable = new HashMap();
      this.packageTable = new HashMap();
      this.classTable = new HashMap();
      this.definitionsById = new HashMap();
      this.definitionsByName = new HashMap();
      this.definitionsByLabel = new HashMap();
      this.symbols = new HashMap();
      this.objects = new HashMap();
      this.functions = new HashMap();
      this.groups = new HashMap();
      this.pendingRefs = new LinkedList();
      this.pool = new NamedValueList();
      this.heapDumpRead = false;
      this.rootItem = null;
      this.errorCount = 0;
      this.pendingCount = 0;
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

   private void setStatus(String message) {
      if(!message.equals(this.status)) {
         this.status = message;
         this.view.monitor.setStatus(this.model, message);
      }

   }

   private void warnOnce(String message) {
      if(this.warnedMessages.add(message)) {
         LOG.warning(message);
      }

   }

   private void open() throws IOException, CodedException {
      this.workFile = this.inputFile;
      if(CompressedFiles.isCompressed(this.workFile)) {
         this.setStatus(Strings.get(strings[37]));

         try {
            String extractedPath = CompressedFiles.extract(this.workFile, this.view.monitor, this.model);
            if(extractedPath != null) {
               this.workFile = new File(extractedPath);
               this.fileLength = this.workFile.length();
               this.workFile.deleteOnExit();
            } else {
               this.workFile = null;
            }
         } catch (CodedException e) {
            this.workFile = null;
            throw e;
         }
      }

      this.source = this.fileLength > 2147483647L?new LargeStream(this.workFile):new SmallStream(this.workFile);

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

      this.model.setListener(this.source);
   }

   public void parse() throws IOException, CodedException {
      try {
         this.open();
         this.model.properties = new HashMap();
         this.readHeader();

         long maxTime = 0L;
         ValueReader valueReader;
         while((valueReader = this.readRecord()) != null) {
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

         StringBuffer summary = new StringBuffer();
         if(this.errorCount != 0 || this.pendingCount != 0) {
            if(this.errorCount != 0) {
               summary.append(Strings.get(strings[5], new Object[]{Integer.valueOf(this.errorCount)}));
            }

            if(this.pendingCount != 0) {
               summary.append(Strings.get(strings[6], new Object[]{Integer.valueOf(this.pendingCount)}));
            }
         }

         summary.append(Strings.get(strings[4]));
         this.setStatus(summary.toString());
      }

   }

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

   private ValueReader readRecord() throws IOException, CodedException {
      byte nextTag;
      try {
         nextTag = this.source.readByte();
      } catch (EOFException e) {
         return null;
      }

      int nextTime = this.source.readInt();
      long nextLength = (long)this.source.readInt() & 4294967295L;
      return new ValueReader(this, nextTag, nextTime, nextLength);
   }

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

   private void readUtf8(ValueReader reader) throws IOException, CodedException {
      long id = ValueReader.readNumberFrom(reader);
      byte[] bytes = ValueReader.readBytesFrom(reader, (int)(ValueReader.getLimit(reader) - ValueReader.getPosition(reader)));
      this.stringTable.put(Long.valueOf(id), new String(bytes, strings[40]));
   }

   private void readLoadClass(ValueReader reader) throws IOException, CodedException {
      int segmentId = ValueReader.readIntFrom(reader);
      long tag = ValueReader.readNumberFrom(reader);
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
         Label key = null;
         if(packageName != null) {
            key = (Label)this.packageTable.get(packageName);
            if(key == null) {
               key = new Label(packageName);
               this.packageTable.put(packageName, key);
            }
         }

         type = shortName.endsWith(strings[0])?new LeafNode(key, shortName):new OwnerRef(key, shortName);
         this.classTable.put(fullName, type);
      }

      ClassDefinition definition = new ClassDefinition(segmentId, tag, traceSerial, type);
      this.definitionsById.put(Integer.valueOf(segmentId), definition);
      this.definitionsByName.put(Long.valueOf(tag), definition);
      this.definitionsByLabel.put(fullName, definition);
   }

   private void readUnloadClass(ValueReader reader) throws IOException, CodedException {
      ValueReader.readIntFrom(reader);
   }

   private void readFrame(ValueReader reader) throws IOException, CodedException {
      long functionId = ValueReader.readNumberFrom(reader);
      String functionName = ValueReader.readStringFrom(reader);
      String fileAndLine = ValueReader.readStringFrom(reader);
      ValueReader.readStringFrom(reader);
      int classId = ValueReader.readIntFrom(reader);
      ValueReader.readIntFrom(reader);
      ClassDefinition definition = (ClassDefinition)this.definitionsById.get(Integer.valueOf(classId));
      if(definition == null) {
         throw new CodedException(1, Strings.get(strings[33]) + classId);
      } else {
         Matcher matcher = NAME_PATTERN.matcher(fileAndLine);
         if(!matcher.matches()) {
            throw new CodedException(1, Strings.get(strings[34]) + fileAndLine);
         } else {
            String filePath = matcher.group(1);
            String lineInfo = matcher.group(2);
            List tokens = new LinkedList();
            Tokenizer.tokenize(filePath, tokens);
            String[] pathSegments = (String[])tokens.toArray(new String[0]);
            tokens.clear();
            Tokenizer.tokenize(lineInfo, tokens);
            String lineNumber = (String)tokens.get(0);
            MethodKey function = new MethodKey(functionName, (OwnerRef)ClassDefinition.getType(definition), functionName, pathSegments, lineNumber, false);
            this.functions.put(Long.valueOf(functionId), function);
         }
      }
   }

   private void readTrace(ValueReader reader) throws IOException, CodedException {
      int groupId = ValueReader.readIntFrom(reader);
      int objectId = ValueReader.readIntFrom(reader);
      int chainLength = ValueReader.readIntFrom(reader);
      checkRemaining(reader, chainLength, this.idSize);
      MethodKey[] sources = new MethodKey[chainLength];

      for(int i = 0; i < chainLength; ++i) {
         long functionId = ValueReader.readNumberFrom(reader);
         sources[i] = (MethodKey)this.functions.get(Long.valueOf(functionId));
         if(sources[i] == null) {
            throw new CodedException(1, Strings.get(strings[47]) + functionId);
         }
      }

      Element rootElement = (Element)this.objects.get(Integer.valueOf(objectId));
      this.groups.put(Integer.valueOf(groupId), new StackTrace(groupId, rootElement, sources));
   }

   private void readAllocSites(ValueReader reader) throws IOException, CodedException {
      assert this.globalTable == null && this.rootTable == null;
      this.globalTable = new Metric(true);
      this.rootTable = new Metric(true);
      ValueReader.readShortFrom(reader);
      ValueReader.readIntFrom(reader);
      ValueReader.readIntFrom(reader);
      ValueReader.readIntFrom(reader);
      ValueReader.readLongFrom(reader);
      ValueReader.readLongFrom(reader);
      int segmentCount = ValueReader.readIntFrom(reader);

      for(int s = 0; s < segmentCount; ++s) {
         ValueReader.readByteFrom(reader);
         int frequency = ValueReader.readIntFrom(reader);
         int segmentId = ValueReader.readIntFrom(reader);
         int globalWeight = ValueReader.readIntFrom(reader);
         int globalCount = ValueReader.readIntFrom(reader);
         int rootWeight = ValueReader.readIntFrom(reader);
         int rootCount = ValueReader.readIntFrom(reader);
         if(frequency == 0) {
            continue;
         }

         StackTrace group = (StackTrace)this.groups.get(Integer.valueOf(segmentId));
         if(group == null && segmentId != 0) {
            throw new CodedException(1, Strings.get(strings[42]) + segmentId);
         }

         Element rootElement = group == null?null:StackTrace.getThread(group);
         ClassDefinition bucket = (ClassDefinition)this.definitionsById.get(Integer.valueOf(frequency));
         if(bucket == null) {
            throw new CodedException(1, Strings.get(strings[33]) + frequency);
         }

         MethodKey rootOwner = emptyKey;
         if(group != null) {
            MethodKey[] sources = StackTrace.getFrames(group);
            if(sources.length > 0) {
               sources = StackTrace.getFrames(group);
               rootOwner = sources[0];
            }
         }

         Metric globalStats = rootElement == null?this.rootTable:rootElement.getLiveStats();
         Metric rootStats = rootElement == null?this.globalTable:rootElement.getAllocatedStats();
         globalStats.addSite(ClassDefinition.getType(bucket), rootOwner, globalCount, globalWeight);
         rootStats.addSite(ClassDefinition.getType(bucket), rootOwner, rootCount, rootWeight);
         if(rootElement != null) {
            // the whole file's tables hold every thread's sites too
            this.rootTable.addSite(ClassDefinition.getType(bucket), rootOwner, globalCount, globalWeight);
            this.globalTable.addSite(ClassDefinition.getType(bucket), rootOwner, rootCount, rootWeight);
         }
      }

   }

   private void readHeapSummary(ValueReader reader) throws IOException, CodedException {
      ValueReader.readIntFrom(reader);
      ValueReader.readIntFrom(reader);
      ValueReader.readLongFrom(reader);
      ValueReader.readLongFrom(reader);
   }

   private void readStartThread(ValueReader reader) throws IOException, CodedException {
      int threadSerial = ValueReader.readIntFrom(reader);
      ValueReader.readNumberFrom(reader);
      ValueReader.readIntFrom(reader);
      String threadName = ValueReader.readStringFrom(reader);
      String groupName = ValueReader.readStringFrom(reader);
      ValueReader.readStringFrom(reader);
      String simpleName = groupName.replaceAll(strings[48], "");
      Band band = (Band)this.symbols.get(simpleName);
      if(band == null) {
         band = new Band(simpleName, this.model);
         this.symbols.put(simpleName, band);
      }

      Element element = new Element(threadSerial, threadName, band, ValueReader.getTime(reader) / 1000L);
      element.setLiveStats(new Metric(true));
      element.setAllocatedStats(new Metric(true));
      if(this.objects.put(Integer.valueOf(threadSerial), element) != null) {
         throw new CodedException(2, Strings.get(strings[49]) + threadSerial);
      }
   }

   private void readEndThread(ValueReader reader) throws IOException, CodedException {
      int threadSerial = ValueReader.readIntFrom(reader);
      Element element = (Element)this.objects.get(Integer.valueOf(threadSerial));
      if(element == null) {
         return;
      }

      element.setEndTime(ValueReader.getTime(reader) / 1000L);
   }

   private void reportProgress(String message, int count, double fraction) throws IOException {
      this.setStatus(message + (count + 500) / 1000 + Strings.get(strings[41]));
      this.view.monitor.setProgress(this.model, (int)(fraction * 100.0D));
   }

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
      long[] compressedPointers = null;
      int compressedCount = 0;
      long available = Math.min(ValueReader.getLimit(reader), this.fileLength - this.source.getPosition());
      int initialCapacity = (int)(Math.max(available, 0L) / 40L);
      if(this.tree == null) {
         this.tree = new RecordHashTable(initialCapacity);
         ClassDefinition bucket = new ClassDefinition(0, 0L, 0, new OwnerRef(null, strings[11]));
         Placeholder placeholder = new Placeholder(0L, (OwnerRef)ClassDefinition.getType(bucket), 4);
         this.tree.add(placeholder);
         UsageTracker tracker = new UsageTracker(this.tree.get(0L), 0, null);
         this.model.properties.put(Long.valueOf(0L), tracker);
      }

      if(this.fileLength > 4294967295L) {
         compressedPointers = new long[initialCapacity];
      } else {
         recordStartPointers = new int[initialCapacity];
      }

      try {
         while(ValueReader.getPosition(reader) < ValueReader.getLimit(reader)) {
            int recordType = 255 & ValueReader.readByteFrom(reader);
            if(recordType == 33) {
               // instance dumps are only located here and read in a second pass
               if(compressedCount >= initialCapacity - 1) {
                  if(recordStartPointers != null) {
                     int[] grown = new int[(int)((double)initialCapacity * 1.2D) + 1];
                     System.arraycopy(recordStartPointers, 0, grown, 0, initialCapacity);
                     recordStartPointers = grown;
                     initialCapacity = grown.length;
                  }

                  if(compressedPointers != null) {
                     long[] grown = new long[(int)((double)initialCapacity * 1.2D) + 1];
                     System.arraycopy(compressedPointers, 0, grown, 0, initialCapacity);
                     compressedPointers = grown;
                     initialCapacity = grown.length;
                  }
               }

               if(recordStartPointers != null) {
                  recordStartPointers[compressedCount++] = (int)this.source.getPosition();
               } else {
                  compressedPointers[compressedCount++] = this.source.getPosition();
               }

               ValueReader.skipFrom(reader, this.idSize * 2 + 4);
               int typeId = ValueReader.readIntFrom(reader);
               ValueReader.skipFrom(reader, typeId);
               continue;
            }

            long recordId = ValueReader.readNumberFrom(reader);
            ++this.localCount;
            RootKind metadata = ROOT_KINDS[recordType];
            if(metadata != null) {
               ValueReader.skipFrom(reader, RootKind.getByteCount(metadata) + RootKind.getIdCount(metadata) * this.idSize);
               if(recordId != 0L) {
                  this.pool.add(RootKind.getLabel(metadata), Long.valueOf(recordId));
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
               throw new CodedException(2, Strings.get(strings[13], new Object[]{Integer.valueOf(recordType), Long.toHexString(this.source.getPosition() - (long)this.idSize)}));
            }

            if(this.localCount % 10000 == 0) {
               this.reportProgress(Strings.get(strings[12]), this.localCount, (double)this.source.getPosition() / (double)this.fileLength * (double)this.localCount / (double)(compressedCount + this.localCount));
            }
         }
      } catch (EOFException e) {
         if(!truncated) {
            throw e;
         }
      }

      long endPosition = this.source.getPosition();
      ValueReader.setPosition(reader, 0L);
      int loadTotal = compressedCount + this.localCount;
      int i;
      if(recordStartPointers != null) {
         for(i = 0; i < compressedCount; ++i) {
            this.source.seek((long)recordStartPointers[i] & 4294967295L);
            ++this.localCount;
            this.readInstance(reader);
            if(this.localCount % 10000 == 0) {
               this.reportProgress(Strings.get(strings[12]), this.localCount, (double)endPosition / (double)this.fileLength * (double)this.localCount / (double)loadTotal);
            }
         }
      } else {
         for(i = 0; i < compressedCount; ++i) {
            this.source.seek(compressedPointers[i]);
            ++this.localCount;
            this.readInstance(reader);
            if(this.localCount % 10000 == 0) {
               this.reportProgress(Strings.get(strings[12]), this.localCount, (double)endPosition / (double)this.fileLength * (double)this.localCount / (double)loadTotal);
            }
         }
      }

      this.source.seek(endPosition);
      this.reportProgress(Strings.get(strings[12]), this.localCount, (double)endPosition / (double)this.fileLength);
      LOG.finer(Strings.get(strings[15], new Object[]{Integer.valueOf(this.localCount)}));
      LOG.finer(Strings.get(strings[14]) + this.pool.size());
   }

   private void readClassDump(ValueReader reader, long recordId) throws IOException, CodedException {
      int flags = ValueReader.readIntFrom(reader);
      long timestamp = ValueReader.readNumberFrom(reader);
      long fieldId = ValueReader.readNumberFrom(reader);
      long threadId = ValueReader.readNumberFrom(reader);
      long sourceId = ValueReader.readNumberFrom(reader);
      ValueReader.readNumberFrom(reader);
      ValueReader.readNumberFrom(reader);
      int weight = ValueReader.readIntFrom(reader);
      short propCount = ValueReader.readShortFrom(reader);
      ClassDefinition threadBucket = (ClassDefinition)this.definitionsByLabel.get(strings[25]);
      if(threadBucket == null) {
         throw new CodedException(1, Strings.get(strings[31]));
      }

      OwnerRef type = (OwnerRef)ClassDefinition.getType(threadBucket);
      Placement placement = null;
      ClassDefinition stackBucket = (ClassDefinition)this.definitionsByName.get(Long.valueOf(recordId));
      if(stackBucket != null) {
         placement = new Placement(recordId, type, ClassDefinition.getType(stackBucket).qualify(true));
         placement.traceSerial = flags;
         placement.setInstanceSize(weight);
         boolean isRootStack = ClassDefinition.getType(stackBucket).qualify(true).equals(strings[29]);
         if(isRootStack) {
            if(this.rootItem != null) {
               throw new CodedException(1, Strings.get(strings[28]));
            }

            this.rootItem = placement;
         }

         if(timestamp != 0L) {
            ClassDefinition.setSuperClassId(stackBucket, timestamp);
            placement.addReference(type.getField(strings[32]), timestamp);
         }

         if(fieldId != 0L) {
            placement.addReference(type.getField(strings[30]), fieldId);
            UsageTracker tracker = (UsageTracker)this.model.properties.get(Long.valueOf(fieldId));
            if(tracker == null) {
               this.model.properties.put(Long.valueOf(fieldId), new UsageTracker(this.tree.get(fieldId), 1, placement));
            } else {
               tracker.addUser(placement);
            }
         } else {
            ((UsageTracker)this.model.properties.get(Long.valueOf(0L))).addUser(placement);
         }

         if(threadId != 0L) {
            placement.addReference(type.getField(strings[26]), threadId);
         }

         if(sourceId != 0L) {
            placement.addReference(type.getField(strings[27]), sourceId);
         }

         ++this.classCount;
      } else {
         this.warnOnce(Strings.get(strings[10]) + recordId);
         ++this.errorCount;
         ++this.classCount;
      }

      for(int ex = 0; ex < propCount; ++ex) {
         ValueReader.readShortFrom(reader);
         ValueReader.readValueFrom(reader, ValueReader.readByteFrom(reader));
      }

      int extended = ValueReader.readShortFrom(reader);

      for(int ex = 0; ex < extended; ++ex) {
         String key = ValueReader.readStringFrom(reader);
         byte kind = ValueReader.readByteFrom(reader);
         long val = ValueReader.readValueFrom(reader, kind);
         if(placement != null) {
            // kind 2 holds an object reference, everything else a plain value
            if(kind != 2) {
               placement.setValue(kind, placement.valueSlot(key), val);
            } else if(val != 0L) {
               placement.addStaticReference(placement.valueSlot(key), val);
            }
         }
      }

      int fieldCount = ValueReader.readShortFrom(reader);

      for(int idx = 0; idx < fieldCount; ++idx) {
         String fieldName = ValueReader.readStringFrom(reader);
         byte fieldType = ValueReader.readByteFrom(reader);
         if(stackBucket != null) {
            stackBucket.fields.put(fieldName, Byte.valueOf(fieldType));
         }
      }

      if(placement != null && !this.tree.add(placement)) {
         throw new CodedException(1, Strings.get(strings[9]) + placement.getId());
      }
   }

   private void readInstance(ValueReader reader) throws IOException, CodedException {
      long objectId = ValueReader.readNumberFrom(reader);
      int depth = ValueReader.readIntFrom(reader);
      long placementId = ValueReader.readNumberFrom(reader);
      int sequenceNumber = ValueReader.readIntFrom(reader);
      ClassDefinition record = (ClassDefinition)this.definitionsByName.get(Long.valueOf(placementId));
      if(record == null) {
         throw new CodedException(1, Strings.get(strings[10]) + placementId);
      }

      OwnerRef type = (OwnerRef)ClassDefinition.getType(record);
      type.setTimestamp(placementId);
      Placeholder ph = new Placeholder(objectId, type, sequenceNumber);
      ph.setFilePosition(this.source.getPosition());
      ph.traceSerial = depth;
      if(!this.tree.add(ph)) {
         throw new CodedException(1, Strings.get(strings[9]) + ph.getId());
      }

      UsageTracker tracker = (UsageTracker)this.model.properties.get(Long.valueOf(objectId));
      if(tracker != null) {
         tracker.setNode(ph);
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
               ph.addReference(type.getField(fieldName), fieldValue);
            }
         }

         record = ClassDefinition.getSuperClassId(record) != 0L?(ClassDefinition)this.definitionsByName.get(Long.valueOf(ClassDefinition.getSuperClassId(record))):null;
      }

      ++this.instanceCount;
   }

   private void readObjectArray(ValueReader reader, long recordId) throws IOException, CodedException {
      int depth = ValueReader.readIntFrom(reader);
      int flags = ValueReader.readIntFrom(reader);
      long sequenceNumber = ValueReader.readNumberFrom(reader);
      checkRemaining(reader, flags, this.idSize);
      Instance object = null;
      ClassDefinition placementRecord = (ClassDefinition)this.definitionsByName.get(Long.valueOf(sequenceNumber));
      if(placementRecord != null) {
         com.hp.b.a.model.Node metric = ClassDefinition.getType(placementRecord);
         object = new Instance(recordId, metric, flags * this.idSize);
         object.traceSerial = depth;
         metric.setTimestamp(sequenceNumber);
      } else {
         this.warnOnce(Strings.get(strings[3]) + sequenceNumber);
         ++this.errorCount;
      }

      if(flags != 0) {
         if(object != null) {
            object.setReferenceArray(new LongArray(flags, 1));
         }

         int lastRef = -1;

         for(int index = 0; index < flags; ++index) {
            long ref = ValueReader.readNumberFrom(reader);
            if(object != null && ref != 0L) {
               object.setElement(index, ref);
               lastRef = index;
            }
         }

         if(object != null && lastRef < flags - 1) {
            object.setLength(lastRef + 1);
         }
      }

      if(object != null && !this.tree.add(object)) {
         throw new CodedException(1, Strings.get(strings[1]) + object.getId());
      }

      ++this.objectArrayCount;
   }

   private void readPrimitiveArray(ValueReader reader, long recordId) throws IOException, CodedException {
      int depth = ValueReader.readIntFrom(reader);
      int flags = ValueReader.readIntFrom(reader);
      byte code = ValueReader.readByteFrom(reader);
      BasicType metadata = code < 0?null:BASIC_TYPES[code];
      if(metadata == null) {
         throw new CodedException(2, Strings.get(strings[2], new Object[]{Byte.valueOf(code), Long.toHexString(this.source.getPosition())}));
      }

      checkRemaining(reader, flags, BasicType.getSize(metadata));

      String frameName = BasicType.getName(metadata) + strings[0];
      ClassDefinition definition = (ClassDefinition)this.definitionsByLabel.get(frameName);
      com.hp.b.a.model.Node metric;
      if(definition == null) {
         metric = new LeafNode(null, frameName);
         this.definitionsByLabel.put(frameName, new ClassDefinition(0, 0L, 0, metric));
      } else {
         metric = ClassDefinition.getType(definition);
      }

      Instance object = new Instance(recordId, metric, BasicType.getSize(metadata) * flags);
      object.traceSerial = depth;
      object.setFilePosition(this.source.getPosition() - 5L);
      ValueReader.skipFrom(reader, BasicType.getSize(metadata) * flags);
      if(!this.tree.add(object)) {
         throw new CodedException(1, Strings.get(strings[1]) + object.getId());
      }

      ++this.primitiveArrayCount;
   }

   private void readCpuSamples(ValueReader reader) throws IOException, CodedException {
      ValueReader.readIntFrom(reader);
      int traceCount = ValueReader.readIntFrom(reader);

      for(int i = 0; i < traceCount; ++i) {
         int sampleCount = ValueReader.readIntFrom(reader);
         int traceSerial = ValueReader.readIntFrom(reader);
         this.pendingRefs.add(new IntPair(traceSerial, sampleCount));
      }

   }

   private void readControlSettings(ValueReader reader) throws IOException, CodedException {
      ValueReader.readIntFrom(reader);
      ValueReader.readShortFrom(reader);
   }

   private void finish() throws CodedException {
      this.stringTable.clear();
      Graph graph = this.buildHintTable();
      this.model.report = graph;
      this.model.setExtras(this.definitionsByName);
      this.model.setLevel(this.idSize);
      boolean haveReferenceData = graph != null;
      this.view.noGraphView = !haveReferenceData;
      this.view.noCallerView = !haveReferenceData;
      this.view.noCalleeView = !haveReferenceData;
      this.view.noTreeView = !haveReferenceData;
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
      this.model.primary = this.rootTable;
      this.model.secondary = this.leafTable;
      this.model.tertiary = this.globalTable;
      this.model.fields = new Label[this.packageTable.size()];
      this.packageTable.values().toArray(this.model.fields);
      this.model.matches = new MethodKey[this.functions.size()];
      this.functions.values().toArray(this.model.matches);

      int i;
      for(i = 0; i < this.functions.size(); ++i) {
         this.model.matches[i].index = i;
      }

      this.model.values = new com.hp.b.a.model.Node[this.definitionsById.size()];
      i = 0;

      Iterator mb;
      for(mb = this.definitionsById.values().iterator(); mb.hasNext(); ++i) {
         ClassDefinition e = (ClassDefinition)mb.next();
         this.model.values[i] = ClassDefinition.getType(e);
         this.model.values[i].index = i;
      }

      this.model.rules = new Element[this.objects.size()];
      i = 0;

      Element e1;
      for(mb = this.objects.values().iterator(); mb.hasNext(); ) {
         e1 = (Element)mb.next();
         this.model.rules[i] = e1;
         e1.index = i++;
         if(e1.getEndTime() == -1L) {
            e1.setEndTime(this.endTime - this.startTime);
         }
      }

      if(this.objects.isEmpty()) {
         this.model.rules = null;
      }

      this.model.bands = new Band[this.symbols.size()];
      i = 0;

      Band e2;
      for(mb = this.symbols.values().iterator(); mb.hasNext(); ) {
         e2 = (Band)mb.next();
         this.model.bands[i] = e2;
         e2.index = i++;
      }

      if(this.symbols.isEmpty()) {
         this.model.bands = null;
      }

      this.setStatus(Strings.get(strings[35]));
      this.view.setSelectedIndex(-1);
      this.model.resolveStatus();
      this.model.updateSummary();
      LOG.finer(Strings.get(strings[14], new Object[]{Integer.valueOf(this.rootRecordCount), Integer.valueOf(this.classCount), Integer.valueOf(this.instanceCount), Integer.valueOf(this.objectArrayCount + this.primitiveArrayCount)}));
   }

   private void linkEdges(Graph graph, Element rootNode) {
      Iterator planIterator;
      for(planIterator = this.functions.values().iterator(); planIterator.hasNext(); ((MethodKey)planIterator.next()).holder = null) {
         ;
      }

      HashMap edgeCache = new HashMap();
      planIterator = this.groups.values().iterator();

      while(planIterator.hasNext()) {
         StackTrace plan = (StackTrace)planIterator.next();
         if(StackTrace.getThread(plan) != rootNode) {
            continue;
         }

         MethodKey[] sources = StackTrace.getFrames(plan);

         for(int i = sources.length - 1; i > 0; --i) {
            String edgeKey = sources[i].getSignature() + sources[i - 1].getSignature();
            MeterPair edge = (MeterPair)edgeCache.get(edgeKey);
            if(edge == null) {
               edge = graph.getEdge(sources[i], sources[i - 1]);
               edgeCache.put(edgeKey, edge);
            }

            StackTrace.getEdges(plan)[i - 1] = edge;
         }
      }
   }

   private Graph buildHintTable() throws CodedException {
      this.setStatus(Strings.get(strings[24]));
      boolean isRootTree = true;

      Iterator planIterator = this.groups.values().iterator();
      while(planIterator.hasNext()) {
         StackTrace plan = (StackTrace)planIterator.next();
         if(StackTrace.getThread(plan) != null) {
            isRootTree = false;
            break;
         }
      }

      Iterator nodeIterator = this.objects.values().iterator();
      while(nodeIterator.hasNext()) {
         Element rotateNode = (Element)nodeIterator.next();
         Graph nodeGraph = new Graph(8389132);
         rotateNode.setGraph(nodeGraph);
         this.linkEdges(nodeGraph, rotateNode);
      }

      Graph graph = new Graph(8389132);
      if(isRootTree) {
         this.linkEdges(graph, null);
      }

      int totalWeight = 0;
      Iterator refIterator = this.pendingRefs.iterator();

      while(refIterator.hasNext()) {
         IntPair ref = (IntPair)refIterator.next();
         totalWeight += IntPair.getFirst(ref);
         StackTrace plan = (StackTrace)this.groups.get(Integer.valueOf(IntPair.getSecond(ref)));
         if(plan == null) {
            throw new CodedException(1, Strings.get(strings[23]) + IntPair.getSecond(ref));
         }

         MeterPair[] meters = StackTrace.getEdges(plan);
         if(meters != null && meters.length > 0) {
            meters[0].addSelf(IntPair.getFirst(ref));

            for(int i = 0; i < meters.length; ++i) {
               meters[i].flag += IntPair.getFirst(ref);
            }
         }
      }

      this.pendingRefs.clear();
      float referenceCost = (float)(this.endTime - this.startTime) / (float)totalWeight;
      if(referenceCost < 0.1F && referenceCost > 0.0F) {
         referenceCost = 0.1F;
      } else if(referenceCost > 5000.0F) {
         referenceCost = 5000.0F;
      }

      nodeIterator = this.objects.values().iterator();

      while(nodeIterator.hasNext()) {
         ((Element)nodeIterator.next()).getGraph().setSampleInterval(referenceCost);
      }

      graph.setSampleInterval(referenceCost);
      return isRootTree?graph:null;
   }

   private NodeGraph buildResult() throws CodedException {
      this.rootTable = new Metric(true);
      this.leafTable = new Metric(true);
      Iterator elementIterator = this.objects.values().iterator();

      while(elementIterator.hasNext()) {
         Element element = (Element)elementIterator.next();
         element.setLiveStats(new Metric(true));
         element.setHeapStats(new Metric(true));
      }

      this.setStatus(Strings.get(strings[44]));
      int unresolvedCount = 0;

      Iterator nodeIterator = this.tree.iterator();
      while(nodeIterator.hasNext()) {
         unresolvedCount += ((Node)nodeIterator.next()).resolve(this.tree);
      }

      unresolvedCount += this.pool.load(this.tree);
      if(unresolvedCount > 0) {
         this.warnOnce(Strings.get(strings[46], new Object[]{Integer.valueOf(unresolvedCount)}));
      }

      this.pendingCount = unresolvedCount;
      this.setStatus(Strings.get(strings[45]));
      this.markReachable(this.pool);
      int unreachableCount = 0;
      int reachableCount = 0;
      long reachableSize = 0L;
      long unreachableSize = 0L;

      nodeIterator = this.tree.iterator();
      while(nodeIterator.hasNext()) {
         Node metric = (Node)nodeIterator.next();
         Element rootNode = null;
         MethodKey rootOwner = emptyKey;
         int band = metric.traceSerial;
         if(band > 0) {
            StackTrace group = (StackTrace)this.groups.get(Integer.valueOf(band));
            if(group == null) {
               throw new CodedException(1, Strings.get(strings[42]) + band);
            }

            rootNode = StackTrace.getThread(group);
            MethodKey[] sources = StackTrace.getFrames(group);
            if(sources.length > 0) {
               sources = StackTrace.getFrames(group);
               rootOwner = sources[0];
            }
         }

         Metric globalStats = rootNode == null?this.rootTable:rootNode.getLiveStats();
         Metric rootStats = rootNode == null?this.leafTable:rootNode.getHeapStats();
         globalStats.addObject(metric, metric.getType(), rootOwner, metric.getSize());
         if(metric.reachable) {
            rootStats.addObject(metric, metric.getType(), rootOwner, metric.getSize());
            ++reachableCount;
            reachableSize += (long)metric.getSize();
         } else {
            ++unreachableCount;
            unreachableSize += (long)metric.getSize();
         }
      }

      this.setStatus(Strings.get(strings[43]) + reachableCount);
      Node[] reachableNodes = new Node[reachableCount];
      int index = 0;

      nodeIterator = this.tree.iterator();
      while(nodeIterator.hasNext()) {
         Node node = (Node)nodeIterator.next();
         if(node.reachable) {
            reachableNodes[index++] = node;
         }
      }

      return new NodeGraph(this.pool, reachableNodes, reachableSize, this.rootItem, this.tree);
   }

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

   private void clear() {
      this.stringTable.clear();
      this.packageTable.clear();
      this.classTable.clear();
      this.definitionsById.clear();
      this.definitionsByLabel.clear();
      this.symbols.clear();
      this.objects.clear();
      this.functions.clear();
      this.groups.clear();
      this.pendingRefs.clear();
      this.warnedMessages.clear();
   }

   private static void checkRemaining(ValueReader reader, long count, long unitSize) throws EOFException {
      if(count < 0L || count * unitSize > ValueReader.getLimit(reader) - ValueReader.getPosition(reader)) {
         throw new EOFException();
      }
   }

   static DataSource getStream(RecordParser parser) {
      return parser.source;
   }

   static int getIdSize(RecordParser parser) {
      return parser.idSize;
   }

   static Map getStringTable(RecordParser parser) {
      return parser.stringTable;
   }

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
      LOG = LogFactory.getLogger();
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
      BASIC_TYPES = new BasicType[256];
      BASIC_TYPES[4] = new BasicType(1, strings[65]);
      BASIC_TYPES[5] = new BasicType(2, strings[62]);
      BASIC_TYPES[6] = new BasicType(4, strings[67]);
      BASIC_TYPES[7] = new BasicType(8, strings[53]);
      BASIC_TYPES[8] = new BasicType(1, strings[64]);
      BASIC_TYPES[9] = new BasicType(2, strings[50]);
      BASIC_TYPES[10] = new BasicType(4, strings[61]);
      BASIC_TYPES[11] = new BasicType(8, strings[55]);
      HEADER_PATTERN = Pattern.compile("JAVA PROFILE 1\\.0\\.[12]");
      idCounter = 0L;
      emptyKey = new MethodKey(strings[63], null, strings[63], null, null, false);
      NAME_PATTERN = Pattern.compile("\\((.*)\\)(.*)");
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
