package oracle.help.common.search;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import oracle.help.common.SimpleTopic;
import oracle.help.common.SimpleURLTarget;
import oracle.help.common.Topic;
import oracle.help.common.View;

/**
 * This QueryHandler is used to search fulltext index (IDX) files.
 */
public class IndexFileQueryHandler extends QueryHandler
{


  /**
   * Static factory method.  It's better to use factory methods instead of
   * public constructors.
   */
  public static IndexFileQueryHandler getInstance(
    View view,
    String databaseName,
    URL indexFileUrl)
  {
    // The constructor does not open the IDX file. The header is first read at the first query, so
    // an unreachable file shows up there as a SearchException.
    IndexFileQueryHandler rc = null;

    // If we can't access the IDX file for ANY reason, don't create the object
    try
    {
      rc = new IndexFileQueryHandler(view, databaseName, indexFileUrl);
    }
    catch (Exception e)
    {
      System.out.println(
        "Invalid IDX file URL.  IOException when accessing " +
        indexFileUrl.toString());
      e.printStackTrace();

      rc = null;
    }

    return rc;
  }


  /**
   * Returns the URL to the source IDX file.
   */
  public URL getIndexFileUrl()
  {
    return _url;
  }


  /**
   * Interrupts the current search.
   */
  public void stopSearch()
  {
    _stopSearch = true;
  }


  /**
   * Returns true if this class supports case sensitive searches.
   */
  public boolean supportsCaseSensitiveSearches()
  {
    return true;
  }


  /**
   * Returns a Set of Strings containing all of the sources that this
   * QueryHandler contains results for.
   */
  public Set getSupportedSources()
  {
    if (_sourceIdentifier == null)
    {
      // With no source identifier, _checkSources rejects any named source, since nothing equals
      // null.
      return Collections.EMPTY_SET;
    }
    else
    {
      return (Collections.singleton(_sourceIdentifier));
    }
  }


  /**
   * Returns the Product Title from the IDX file's header.
   */
  public String productTitle()
  {
    return _productTitle;
  }


  /**
   * This will execute a search on the given words and return a list
   * of search results.  The searchAllWords parameter determines if this
   * is an AND query or an OR query.
   * Searches can be limited by the sources parameter which is a Set
   * of Strings which represent the sources that will be searched.  If a
   * NULL or empty set is given in the sources parameter then all sources
   * are searched.  If a source in sources is unknown to this QueryHandler,
   * a SearchException will be thrown.
   */
  public synchronized List executeQuery(
    String[] words,
    boolean searchAllWords,
    boolean caseSensitive,
    Set sources)
    throws SearchException
  {
    // The flag is cleared at the start, so a stop requested before this call has no effect on it.
    _stopSearch = false;

    // Verify that any sources specified in the "sources" parameter
    // are reachable.  If not, throw a SearchException
    _checkSources(sources);

    // We now have a flag to keep track of whether the header of this IDX
    // file has been parsed.  If it has, we will not waste CPU cycles
    // parsing it again.
    if (_needToParseHeader)
    {
      // The header supplies the alphabet, offsets and flags that every search below relies on.
      _parseHeader();
    }


    // Execute the search
    List rc = null;
    try
    {
      rc = _executeStringQuery(words, searchAllWords, caseSensitive);
    }
    catch (SearchInterruptedError sie)
    {
      // An interrupted search returns an empty list instead of an exception.
      rc = Collections.EMPTY_LIST;
    }

    return rc;
  }


  /**
   * This will execute a search on the Boolean expression and
   * return a linked list of SearchResults.
   * Searches can be limited by the sources parameter which is a Set
   * of Strings which represent the sources that will be searched.  It
   * is possible to retrieve a set of sources that a QueryHandler
   * supports by calling the getSupportedSources() method.  If a NULL
   * or empty set is given in the sources parameter then all sources should
   * be searched.
   * If a query handler does not support an expression specified in
   * the BooleanExpression, then a SearchException will be thrown.
   * If a source in sources is unknown to a QueryHandler, a
   * SearchException will be thrown.
   */
  public synchronized List executeQuery(
    SearchExpression expression,
    Set sources)
    throws SearchException
  {
    _stopSearch = false;

    // Verify that any sources specified in the "sources" parameter
    // are reachable.  If not, throw a SearchException
    _checkSources(sources);

    // We now have a flag to keep track of whether the header of this IDX
    // file has been parsed.  If it has, we will not waste CPU cycles
    // parsing it again.
    if (_needToParseHeader)
    {
      _parseHeader();
    }


    // Execute the search
    List rc = null;
    try
    {
      rc = _executeBooleanQuery(expression);
    }
    catch (SearchInterruptedError sie)
    {
      rc = Collections.EMPTY_LIST;
    }

    return rc;
  }


  /**
   * If sources is not null or empty, verify that the QueryHandler
   * supports each of the sources referenced in the set.
   */
  private void _checkSources(
    Set sources)
    throws SearchException
  {
    if ((sources != null) && (!sources.isEmpty()))
    {
      Iterator i = sources.iterator();
      while (i.hasNext())
      {
        String labelKey = (String) i.next();
        // Only this handler's single source is accepted. Any other entry rejects the whole query.
        if (!labelKey.equals(_sourceIdentifier))
        {
          throw new SearchException(
            "IndexFileQueryHandler: " + _url + "\n"+
            "Called with unsupported source: " + labelKey);
        }
      }
    }
  }


  // ** ////////////////////////////////////////////////////////////////////// **
  // ** /////////////////   PRIVATE   ////////////////////////////////////// **
  // ** ////////////////////////////////////////////////////////////////////// **

  private void _checkStopSearch()
  {
    if (_stopSearch)
    {
      // This is an Error, not an exception, so it passes through the catch (Exception) blocks of
      // the search methods and reaches executeQuery.
      throw new SearchInterruptedError("Search Interrupted");
    }
  }


  /**
   * Execute a string query, which is a query containing only Strings.  The
   * searchAllWords parameter determines if this is an AND query or an
   * OR query.
   */
  private List _executeStringQuery(
    String[] words,
    boolean searchAllWords,
    boolean caseSensitive)
    throws SearchException
  {
    List results =  null;

    if ((words != null) && (words.length > 0))
    {
      // Exact phrases become their own queries. Their results are combined with the others using
      // the same AND or OR.
      List wordSets = _processQueryWords(words);

      Iterator i = wordSets.iterator();
      while (i.hasNext())
      {
        StringQuery query = (StringQuery)i.next();

        List currentResults;

        // When the index keeps case but the search ignores it, both capitalisations must be looked
        // up. When the index does not keep case, the query words were already lower-cased, so a
        // direct comparison is enough.
        if ((_fileCase) && (!caseSensitive))
        {
          currentResults = _executeComplexStringQuery(query, searchAllWords);
        }
        else
        {
          currentResults = _executeSimpleStringQuery(query, searchAllWords);
        }

        // Combine the results of this query with those of other queries we
        // may have searched already
        if (results == null)
        {
          results = currentResults;
        }
        else if (searchAllWords)
        {
          // AND
          results = combineResultsLists(results, currentResults, SearchExpression.AND);
        }
        else
        {
          // OR
          results = combineResultsLists(results, currentResults, SearchExpression.OR);
        }
      }
    }

    if ((results == null) || results.isEmpty())
    {
      // Empty or null word arrays, or words that are all dropped, give an empty list and never
      // null.
      results = Collections.EMPTY_LIST;
    }

    return results;
  }


  /**
   * Execute a simple string query.  That is, a query which uses a
   * case-insensitive comparison if the file indices are stored in
   * a case-insensitive manner.  If the file indices are stored in a
   * case-sensitive manner, then this means a case-sensitive comparison.
   */
  private List _executeSimpleStringQuery(
    StringQuery query,
    boolean searchAllWords)
    throws SearchException
  {
    ArrayList results = new ArrayList();

    InputStream inStream = null;

    String [] words = query.getSortedUniqueWordsAsArray();

    try
    {
      // Index of the first search word for the current startChar
      int startIndex = 0;

      // We need to find the offset and control data about
      // the words in this query before we populate an ArrayList
      // of results objects so we don't have to EVER read
      // in a wordlist again for an AND query (works for OR
      // also)
      byte[] buf = new byte[1000];
      int endPos = 0;
      byte [] wordBytes = new byte[512];
      int wordLength = 0;

      // Index of the search word currently being matched
      int curIndx = 0;

      // Control variables
      boolean exitOuterLoop = false;

      // File list offsets of the search words
      long [] wordCtrls = new long[words.length];

      // Create an input stream and our wrapper for the IDX file
      inStream = _openInputStream(_url);
      InputStreamWrapper reader = new InputStreamWrapper(inStream);

      // Indicates that no results can be found.  An AND query fails as
      // soon as one word is missing, an OR query needs at least one word.
      boolean wordNotFound = !searchAllWords;

      while (!exitOuterLoop)
      {
        int startIndx = startIndex;
        int stopIndx = startIndex;

        // The words are sorted, so those sharing a first character are contiguous. stopIndx ends
        // one past the last of them, and the group is matched against the single alphabet block
        // for that character.
        for (int i=startIndx; ((i<words.length) &&
          (words[startIndex].charAt(0) == words[i].charAt(0))); i++)
        {
          stopIndx++;
        }

        // Index into _alphabet of first char in our search string
        int alphaIndex = _getAlphabetIndex(words[startIndx].charAt(0));

        if (alphaIndex != -1)
        {
          // Get the unsigned long offset into the IDX
          // file for this block of words.
          long startOff =  _alphaOffsets[alphaIndex];

          long endOff = -1;

          // A block runs from its own offset to the next letter's offset. The last letter ends at
          // the end-of-wordlist offset, so the alphabet table must list blocks in file order.
          if (alphaIndex == _alphabet.length-1)
          {
            endOff = _eowOffset;
          }
          else
          {
            endOff = _alphaOffsets[alphaIndex+1];
          }

          // skipToOffset only moves forward. A target at or behind the current position leaves the
          // stream where it is.
          reader.skipToOffset(startOff);
          curIndx = startIndx;

          // Get the data necessary to establish this
          // wordlist block, then read the block into memory
          // one buffer at a time.
          boolean exitInnerLoop = false;
          while (!exitOuterLoop && !exitInnerLoop)
          {
            int tempcurpos = 0;
            int readLength;

            // Reads at most what fits after the bytes carried over from the last pass. With a
            // 1000-byte buffer, 20 carried bytes and 3000 bytes left in the block, 980 bytes are
            // read; once the remainder fits, it is read whole and this becomes the last pass for
            // the block.
            if (endPos + (endOff - reader.getPosition()) > buf.length)
            {
              readLength = buf.length - endPos;
            }
            else
            {
              readLength = (int)(endOff - reader.getPosition());
              exitInnerLoop = true;
            }
            reader.read(buf, endPos, readLength);
            int dataEnd = readLength + endPos;
            endPos = 0;

            // This section is where we actually do the work
            try
            {
              int curpos = 0;

              do
              {
                wordLength = 0;
                tempcurpos = curpos;

                String matchesWord = null;

                // Before IDX 2.0 each entry is the word bytes ended by a space, decoded with the
                // platform charset. From 2.0 a single length byte comes first and the bytes are
                // decoded with the header's encoding. In both cases four offset bytes follow.
                if (_version < _VERSION_20)
                {
                  // Words are terminated by a space
                  while ((wordBytes[wordLength++] = buf[curpos++]) != 0x20)
                  {
                  }

                  matchesWord =
                    new String (wordBytes, 0, wordLength-1);
                }
                else
                {
                  int numWordBytes = buf[curpos++];
                  while (numWordBytes != 0)
                  {
                    wordBytes[wordLength++] = buf[curpos++];
                    numWordBytes--;
                  }

                  matchesWord = _bytesToString(wordBytes, 0, wordLength);
                }

                // SEARCH BLOCK
                if (words[curIndx].equals(matchesWord))
                {
                  for (int i=0; i<4; i++)
                  {
                    // The four bytes after a word entry are a big-endian offset to that word's
                    // file list. Java bytes are signed, so 0xFF arrives as -1 and adding 256 gives
                    // back 255.
                    int test = buf[curpos+i];
                    if (test < 0)
                    {
                      test = (256+test);
                    }
                    // OR-ing into the slot works only because wordCtrls starts at zero. Bytes 00
                    // 01 02 03 give 0x00010203 = 66051.
                    wordCtrls[curIndx] |= (long)(test << (8 * (3-i)));
                  }
                  curIndx++;

                  if (!searchAllWords)
                  {
                    wordNotFound = false;
                  }
                }
                else if (words[curIndx].compareTo(matchesWord) < 0)
                {
                  // The word is not in the IDX file
                  wordCtrls[curIndx] = 0;
                  curIndx++;

                  // A missing word makes an AND query bail entirely
                  if (searchAllWords)
                  {
                    wordNotFound = true;
                    exitOuterLoop = true;
                    break;
                  }

                  // The same entry is compared with the next search word
                  curpos = tempcurpos;
                  continue;
                }

                curpos += 4;

                // endPos is zero at this point, so the bound is dataEnd. Reading past the buffer
                // while decoding a word also ends up in the catch below, since
                // ArrayIndexOutOfBoundsException is an IndexOutOfBoundsException.
                if (curpos > endPos + dataEnd)
                {
                  throw new IndexOutOfBoundsException();
                }
              }
              while (curIndx != stopIndx);
            }
            catch (IndexOutOfBoundsException ioobe)
            {
              // Keep the partially read entry for the next read
              endPos = dataEnd - tempcurpos;
              // An entry cut off by the end of the buffer is moved to the start so the next read
              // can complete it. With dataEnd 1000 and the entry starting at 990, bytes 990..999
              // move to 0..9 and the next read fills from index 10.
              for (int i=0; i<endPos; i++)
              {
                buf[i] = buf[tempcurpos + i];
              }
            }

            if (curIndx == words.length)
            {
              // Everything is accounted for
              exitOuterLoop = true;
            }
            if (curIndx == stopIndx)
            {
              // We've finished this block
              break;
            }
          }

          // Words after the last one of the block are not in the IDX file
          if (searchAllWords && (curIndx != stopIndx))
          {
            wordNotFound = true;
            exitOuterLoop = true;
          }

          startIndex = stopIndx;
          if (startIndex == words.length)
          {
            exitOuterLoop = true;
          }

          // See if we need to halt the search here
          _checkStopSearch();
        }
        else
        {
          // A first character with no alphabet entry means none of its words can be in the file.
          // An AND query fails at once, while an OR query just records those words as missing.
          if (searchAllWords)
          {
            wordNotFound = true;
            break;
          }
          else
          {
            // Set up everything from the current word to stopIndx
            // as not found
            for (int i=startIndx; i<stopIndx; i++)
            {
              wordCtrls[i] = 0;
            }
          }
          startIndex = stopIndx;

          if (startIndex == words.length)
          {
            exitOuterLoop = true;
          }
        }
      }

      // /////////////////////////////////////////////////////////////////////
      // Read the file list of every word found in our query
      // /////////////////////////////////////////////////////////////////////
      if (!wordNotFound)
      {
        // The file lists are read in sorted word order. The first word creates the result entries.
        // Later AND words pass false, so only files already present survive each step, and the
        // loop stops early once nothing is left. OR words add every file they list.
        for (int i=0; i<words.length; i++)
        {
          if (wordCtrls[i] == 0)
          {
            continue;
          }
          else
          {
            reader.skipToOffset(wordCtrls[i]);
            if (i == 0)
            {
              _readFileIndices(reader, results, words[i], true);
            }
            else if (searchAllWords)
            {
              _readFileIndices(reader, results, words[i], false);
              if (results.size() == 0)
              {
                break;
              }
            }
            else
            {
              _readFileIndices(reader, results, words[i], true);
            }

          }
          // See if we need to halt the search here
          _checkStopSearch();
        }

        // Do exact phrase matching, if needed
        if (query.isExactPhraseQuery())
        {
          _doExactPhraseMatching(results, query);
        }
        else
        {
          // Adjust our scores using position data, if available
          _adjustScoresUsingPositionData(results);
        }

        // Now, read the file names and titles of our results
        if (results.size() > 0)
        {
          // Skip to the filelist
          reader.skipToOffset(_fsOffset);

          // _readFileNames walks the whole file table, so the stream must be at _fsOffset first.
          _readFileNames(reader, results, buf);

          // Now, resize the results array to remove empty data
          results.trimToSize();

          // let's now sort this list so our most important matches are first
          if (_scoreAvailable)
          {
            _quickSort(results, 0, results.size()-1);
          }
        }
      }
    }
    catch (Exception e)
    {
      throw new SearchException(
        "IndexFileQueryHandler: " + _url + "\n" +
        "Error encountered executing search: " + e.getMessage(), e);
    }
    finally
    {
      if (inStream != null)
      {
        try
        {
          inStream.close();
          inStream = null;
        }
        catch (Exception e)
        {
          // This will probably only happen if the server goes out
          // from under us, but if it does, we don't really care.
        }
      }
    }

    return results;
  }


  /**
   * Execute a complex string query, which is a query which uses a
   * case-insensitive comparison of the word being searched against
   * the words contained within the IDX file.
   */
  private List _executeComplexStringQuery(
    StringQuery query,
    boolean searchAllWords)
    throws SearchException
  {
    ArrayList results = new ArrayList();

    InputStream inStream = null;

    String [] words = query.getSortedUniqueWordsAsArray();

    ArrayList foundWords = new ArrayList();
    ArrayList foundWordFileIndices =  new ArrayList();

    try
    {
      // Index of the first search word for the current startChar
      int startIndex = 0;

      // We need to find the offset and control data about
      // the words in this query before we populate an ArrayList
      // of results objects so we don't have to EVER read
      // in a wordlist again for an AND query (works for OR
      // also)
      byte[] buf = new byte[1000];
      int endPos = 0;
      byte [] wordBytes = new byte[512];
      int wordLength = 0;

      // Control variables
      boolean exitOuterLoop = false;

      // Create an input stream and our wrapper for the IDX file
      inStream = _openInputStream(_url);
      InputStreamWrapper reader = new InputStreamWrapper(inStream);

      if (searchAllWords)
      {
      }
      else
      {
      }

      // Loop through everything twice, the first time checking the first
      // letter of each word capitalized, the second time as given.
      for (int ii=0; ii<2; ii++)
      {
        // Each pass restarts the walk over the words, but the stream position is carried over from
        // the previous pass.
        startIndex = 0;
        exitOuterLoop = false;

        while (!exitOuterLoop)
        {
          int startIndx = startIndex;
          int stopIndx = startIndex;
          String wordStopIndx = null;
          char startChar = 0;

          // Capitalize our first character of the block of
          // words beginning with the alphabetical char 'startChar'
          // if we are doing the first pass, otherwise use it as given
          if (ii == 0)
          {
            // The first pass looks up the block for the capitalised first letter. Because the file
            // is case-sensitive, "Java" and "java" sit in different blocks.
            startChar = Character.toUpperCase(words[startIndx].charAt(0));
            // Move the stopIndx and wordStopIndx pointers along
            // in the words array
            for (int i=startIndx; ((i<words.length) &&
                (startChar == Character.toUpperCase(words[i].charAt(0))));i++)
            {
              stopIndx++;
            }
            // This is the upper bound for scanning the block: the last word of the group with the
            // pass's first character. For the group "apple", "avid" in the first pass it is
            // "Avid", and the scan stops at the first entry that sorts after it.
            wordStopIndx = new Character(startChar).toString().concat(
                words[stopIndx-1].substring(1));
          }
          else
          {
            startChar = words[startIndx].charAt(0);
            // Move the stopIndx and wordStopIndx pointers along
            // in the words array
            for (int i=startIndx; ((i<words.length) &&
                (startChar == words[i].charAt(0))); i++)
            {
              stopIndx++;
            }
            wordStopIndx = words[stopIndx-1];
          }

          // Index into _alphabet of first char in our search string
          int alphaIndex = _getAlphabetIndex(startChar);

          if (alphaIndex != -1)
          {
            // Get the unsigned long offset into the IDX
            // file for this block of words.
            long startOff =  _alphaOffsets[alphaIndex];

            // We can't skip back in the IDX file, so a block we
            // have already passed is left out.
            if (reader.getPosition() > startOff)
            {
              // The stream cannot go back, so a block that starts before the current position is
              // skipped. A second-pass block is searched only if it lies after everything read in
              // the first pass.
              startIndex = stopIndx;
              if (startIndex == words.length)
              {
                exitOuterLoop = true;
              }
              continue;
            }

            long endOff = -1;

            if (alphaIndex == _alphabet.length-1)
            {
              endOff = _eowOffset;
            }
            else
            {
              endOff = _alphaOffsets[alphaIndex+1];
            }

            reader.skipToOffset(startOff);

            // Get the data necessary to establish this
            // wordlist block, then read the block into memory
            // one buffer at a time.
            boolean exitInnerLoop = false;
            while (!exitOuterLoop && !exitInnerLoop)
            {
              int tempcurpos = 0;
              int readLength;

              if (endPos + (endOff - reader.getPosition()) > buf.length)
              {
                readLength = buf.length - endPos;
              }
              else
              {
                readLength = (int)(endOff - reader.getPosition());
                exitInnerLoop = true;
              }
              reader.read(buf, endPos, readLength);
              int dataEnd = readLength + endPos;
              endPos = 0;

              // This section is where we actually do the work
              try
              {
                int curpos = 0;
                while (true)
                {
                  wordLength = 0;
                  tempcurpos = curpos;

                  String matchesWord = null;

                  if (_version < _VERSION_20)
                  {
                    // Words are terminated by a space
                    while ((wordBytes[wordLength++] = buf[curpos++]) != 0x20)
                    {
                    }

                    // This creates the String we use for comparison
                    //, it is slow but it works.
                    matchesWord = new String (wordBytes, 0, wordLength-1);
                  }
                  else
                  {
                    // Beginning with IDX file version 2.0, we changed
                    // the way that the String is stored in order to
                    // support Unicode characters.  The syntax is one
                    // byte which is the length of the String data,
                    // followed by the String data itself.
                    int numWordBytes = buf[curpos++];
                    while (numWordBytes != 0)
                    {
                      wordBytes[wordLength++] = buf[curpos++];
                      numWordBytes--;
                    }
                    try
                    {
                      matchesWord = new String(wordBytes, 0, wordLength, _encoding);
                    }
                    catch (UnsupportedEncodingException uee)
                    {
                      matchesWord = new String(wordBytes, 0, wordLength);
                    }
                  }

                  // Make sure we need to keep searching
                  boolean matchesQuery = true;
                  // matchesQuery false here means the entry equals one of the group's words
                  // ignoring case.
                  for (int i=startIndx; i<stopIndx; i++)
                  {
                    if (matchesWord.equalsIgnoreCase(words[i]))
                    {
                      matchesQuery = false;
                      break;
                    }
                  }

                  // SEARCH BLOCK
                  if (!matchesQuery)
                  {
                    // This sets the starting offset for our word's
                    // file list
                    long startingOffset = 0;

                    for (int i=0; i<4; i++)
                    {
                      int test = buf[curpos+i];
                      if (test < 0)
                      {
                        test = (256+test);
                      }
                      startingOffset |= (long)(test << (8 * (3-i)));
                    }
                    // Every case variant found is kept, so one search word can produce several
                    // entries here, such as "Java" and "JAVA".
                    foundWords.add(matchesWord);
                    foundWordFileIndices.add(new Long(startingOffset));
                  }
                  else if (wordStopIndx.compareTo(matchesWord) < 0)
                  {
                    // We are past the last word of this block
                    exitInnerLoop = true;
                    break;
                  }
                  curpos += 4;
                  if (curpos > dataEnd)
                  {
                    throw new IndexOutOfBoundsException();
                  }
                }
              }
              catch (IndexOutOfBoundsException ioobe)
              {
                // Keep the partially read entry for the next read
                endPos = dataEnd - tempcurpos;
                for (int i=0; i<endPos; i++)
                {
                  buf[i] = buf[tempcurpos + i];
                }
              }
            }

          }
          else
          {
            startIndex = stopIndx;
            if (startIndex == words.length)
            {
              exitOuterLoop = true;
            }
            continue;
          }

          // If the first char of the words in our search phrase
          // is different then we need to move onto the next block
          // of words from the Alphabet array due to the fact that this
          // one has been completed
          if (stopIndx == words.length)
          {
            exitOuterLoop = true;
          }
          startIndex = stopIndx;

          // See if we need to halt the search here
          _checkStopSearch();
        }
      }

      // /////////////////////////////////////////////////////////////////////
      // Read the file list of every word found in our query
      // /////////////////////////////////////////////////////////////////////
      if (foundWords.size() == 0)
      {
        return Collections.EMPTY_LIST ;
      }
      else if (searchAllWords && (foundWords.size() < words.length))
      {
        // Several variants can stand for one word, so passing this count does not prove every word
        // was found. The null check after the file lists are read decides that.
        return Collections.EMPTY_LIST;
      }


      // Rearrange our words so they match the words array
      ArrayList[] foundWordfileIndices =
        new ArrayList[words.length];
      // Each found word matched some search word ignoring case, so this search always stops inside
      // the array.
      for (int i=0; i<foundWords.size(); i++)
      {
        int nextWordIndex = 0;
        while (nextWordIndex < words.length)
        {
          if (words[nextWordIndex].equalsIgnoreCase((String)foundWords.get(i)))
          {
            break;
          }
          nextWordIndex++;
        }

        // Make sure we can do a filelist seek for this guy
        long myOff = ((Long)foundWordFileIndices.get(i)).longValue();
        // An offset of zero means the entry has no file list to read.
        if (myOff != 0)
        {
          if (foundWordfileIndices[nextWordIndex] == null)
          {
            foundWordfileIndices[nextWordIndex] =  new ArrayList();
          }

          reader.skipToOffset(myOff);

          // This routine will populate the ArrayList we pass
          // it with ResultObjects from the IDX file.
          _readFileIndices(reader, foundWordfileIndices[nextWordIndex],
            words[nextWordIndex], true);

          _checkStopSearch();
        }
      }

      // If we don't have enough in the foundWordFileIndices array to meet
      // the search criteria, we return no results.

      if (searchAllWords)
      {
        for (int mi=0; mi<words.length; mi++)
        {
          if (foundWordfileIndices[mi] == null)
          {
            return Collections.EMPTY_LIST;
          }
        }
      }

      // Now we simply create a final result ArrayList based off of
      // the information in foundWordfileIndices
      results = foundWordfileIndices[0];
      // results is the first word's own list, so the OR branch below adds to that list.
      if (results == null)
      {
        results = new ArrayList();
      }
      if (words.length > 1)
      {
        if (searchAllWords)
        {
          // For everything in the ArrayList
          for (int i=0; i<results.size(); i++)
          {
            ResultObject object = (ResultObject)results.get(i);
            // Every file of the first word starts as kept. It is dropped by _filterResults if any
            // other word lacks it, and otherwise picks up that word's hits and positions.
            object.useful = true;

            // For every other word in the search query
            for (int m=1; m<words.length; m++)
            {
              ResultObject newObj = _findFileIndex(foundWordfileIndices[m],
                object.fileno);
              if (newObj == null)
              {
                object.useful = false;
              }
              else
              {
                object.setHitNumber(object.getHitNumber() + newObj.getHitNumber());
                object.addPositionData(newObj.getPositionDataMap());
              }

              // See if we need to halt the search here
              _checkStopSearch();
            }
          }
          _filterResults(results);
        }
        else
        {
          // At this point, this isn't ANDed
          // Simply append all the files that didn't appear in the first
          // word into the first word's results.  We have a pointer to this
          // list as "results" so we merely have to add to "results" here
          for (int m=1; m<words.length; m++)
          {
            // We need to account for duplicates here
            if (foundWordfileIndices[m] != null)
            {
              for (int i=0; i<foundWordfileIndices[m].size(); i++)
              {
                ResultObject newObj = (ResultObject)foundWordfileIndices[m].get(i);
                ResultObject prevObj = _findFileIndex(results, newObj.fileno);
                if (prevObj == null)
                {
                  results.add(newObj);
                }
                else
                {
                  prevObj.setHitNumber(prevObj.getHitNumber() + newObj.getHitNumber());
                  prevObj.addPositionData(newObj.getPositionDataMap());
                  // The hits were merged into the entry already in results. Clearing this flag and
                  // filtering removes the entry only from this word's list.
                  newObj.useful = false;
                }
              }
              _filterResults(foundWordfileIndices[m]);
            }

            _checkStopSearch();
          }
        }
      }

      // Do exact phrase matching, if needed
      if (query.isExactPhraseQuery())
      {
        _doExactPhraseMatching(results, query);
      }
      else
      {
        // Adjust our scores using position data, if available
        _adjustScoresUsingPositionData(results);
      }

      // Now, read the file names and titles of our results
      if (results.size() > 0)
      {
        // Skip to the filelist
        reader.skipToOffset(_fsOffset);

        _readFileNames(reader, results, buf);

        // Now, resize the results array to remove empty data
        results.trimToSize();

        // let's now sort this list so our most important matches are first
        if (_scoreAvailable)
        {
          _quickSort(results, 0, results.size()-1);
        }
      }
    }
    catch (Exception e)
    {
      throw new SearchException(
        "IndexFileQueryHandler: " + _url + "\n" +
        "Error encountered executing search: " + e.getMessage(), e);
    }
    finally
    {
      if (inStream != null)
      {
        try
        {
          inStream.close();
          inStream = null;
        }
        catch (Exception e)
        {
          // This will probably only happen if the server goes out
          // from under us, but if it does, we don't really care.
        }
      }
    }

    return results;
  }


  /**
   * Adjust scores according to position data.
   */
  private void _adjustScoresUsingPositionData(
    ArrayList fileIndices)
    throws SearchException
  {
    if (_positionsAvailable && (fileIndices.size() > 0))
    {
      ResultObject curObj = null;

      for (int i=0; i<fileIndices.size(); i++)
      {
        curObj = (ResultObject)fileIndices.get(i);

        LinkedHashMap posDataMap = curObj.getPositionDataMap();
        // Proximity is only scored when more than one distinct word has positions in the file.
        if ((posDataMap != null) && (posDataMap.size() > 1))
        {
          int index = 0;
          // The total position count is the sum of all array lengths in the map, so the copies
          // below fill this array exactly.
          int [] positions = new int[curObj.getTotalPositionCount()];
          Iterator j = posDataMap.keySet().iterator();
          while (j.hasNext())
          {
            String word = (String) j.next();
            List posList = (List) posDataMap.get(word);
            Iterator k = posList.iterator();
            while (k.hasNext())
            {
              int [] posData = (int[]) k.next();
              if (posData.length > 0)
              {
                System.arraycopy(posData, 0, positions, index, posData.length);
                index += posData.length;
              }
            }
          }

          if (positions.length > 0)
          {
            double additionalScore = 0;

            Arrays.sort(positions);
            int samePlaceCount = 0;
            for (int m=1; m < positions.length; m++)
            {
              // The gap between neighbouring sorted positions sets the bonus. A gap of 1 earns
              // more for each further adjacent word in the run, and more still near the start of
              // the document. A gap of 0 (the same position twice) or 4 and up resets the run.
              switch (positions[m] - positions[m-1])
              {
                case 1:
                  // For positions 2, 3, 4: the first gap earns 4 + 15 = 19, the second 4 + 1.5 +
                  // 15 + 5 = 25.5, for a total of 44.5, which adds 44 to the hit number.
                  additionalScore += 4 + (1.5 * samePlaceCount);
                  if (positions[m] < 25)
                  {
                    if (positions[m] < 10)
                    {
                      if (positions[m] < 5)
                      {
                        additionalScore += 15 + (5 * samePlaceCount);
                      }
                      else
                      {
                        additionalScore += 10 + (5 * samePlaceCount);
                      }
                    }
                    else
                    {
                      additionalScore += 5;
                    }
                  }
                  samePlaceCount++;
                  break;

                case 2:
                  samePlaceCount = 0;
                  additionalScore += 2;
                  if (positions[m] < 25)
                  {
                    if (positions[m] < 10)
                    {
                      if (positions[m] < 5)
                      {
                        additionalScore += 10;
                      }
                      else
                      {
                        additionalScore += 7;
                      }
                    }
                    else
                    {
                        additionalScore += 3;
                    }
                  }
                  break;

                case 3:
                  samePlaceCount = 0;
                  additionalScore += .75;
                  break;

                default:
                  samePlaceCount = 0;
                  break;
              }
            }

            // The fractional part of the bonus is dropped.
            curObj.setHitNumber(curObj.getHitNumber() + (int)additionalScore);
          }
        }

        _checkStopSearch();
      }
    }
  }


  /**
   * Do exact phrase matching.
   */
  private void _doExactPhraseMatching(
    ArrayList fileIndices,
    StringQuery query)
    throws SearchException
  {
    // Without position data the phrase is not enforced, and results stay as the word search left
    // them.
    if (_positionsAvailable && (fileIndices.size() > 0))
    {
      ResultObject curObj = null;
      List posList = null;
      String [] exactPhraseWords = query.getExactPhraseWordsAsArray();

      for (int i=0; i<fileIndices.size(); i++)
      {
        curObj = (ResultObject)fileIndices.get(i);
        LinkedHashMap posDataMap = curObj.getPositionDataMap();

        if ((posDataMap != null) && (curObj.getTotalPositionCount() > 0))
        {
          // The keys all come from this query's unique words, so an equal count means every phrase
          // word has positions in this file and the lookups below find a list. A file missing any
          // phrase word is dropped.
          if (posDataMap.keySet().size() == query.getSortedUniqueWords().size())
          {
            int index = 0;
            int [] positions = new int[curObj.getTotalPositionCount()];
            for (int m=0; m<exactPhraseWords.length; m++)
            {
              posList = (List) posDataMap.get(exactPhraseWords[m]);
              Iterator j = posList.iterator();
              while (j.hasNext())
              {
                int [] posData = (int[]) j.next();
                if (posData.length > 0)
                {
                  for (int k=0; k < posData.length; k++)
                  {
                    // A phrase that repeats a word reads that word's positions once per repeat,
                    // which can go past the total count. The array then grows by what is left of
                    // the current list.
                    if (index == positions.length)
                    {
                      // Extend array
                      int [] temp = new int[positions.length+(posData.length-k)];
                      System.arraycopy(positions, 0, temp, 0, positions.length);
                      positions = temp;
                    }
                    // Subtracting the word's place in the phrase gives every word of one
                    // occurrence the same value. For "big red dog" at positions 7, 8 and 9 the
                    // values are 7, 7, 7.
                    positions[index] = posData[k] - m;
                    index++;
                  }
                }
              }
            }

            Arrays.sort(positions);
            int searhPhraseWordCount = 1;
            int exactPhraseCount = 0;
            int locationBonus = 0;
            for (int m=1; m < positions.length; m++)
            {
              if (positions[m] == positions[m-1])
              {
                searhPhraseWordCount++;
                // A run of equal values as long as the phrase counts as one occurrence, with a
                // bonus when it starts near the top of the document.
                if (searhPhraseWordCount == exactPhraseWords.length)
                {
                  exactPhraseCount++;
                  if (positions[m] < 25)
                  {
                    if (positions[m] < 10)
                    {
                      if (positions[m] < 5)
                      {
                        locationBonus += 20;
                      }
                      else
                      {
                        locationBonus += 15;
                      }
                    }
                    else
                    {
                      locationBonus += 10;
                    }
                  }
                }
              }
              else
              {
                searhPhraseWordCount = 1;
              }
            }

            if (exactPhraseCount > 0)
            {
              // The base hit number is cut to a quarter, and each occurrence adds 5 per phrase
              // word. For hit 40, two occurrences of a three-word phrase and a bonus of 15: 10 +
              // 30 + 15 = 55.
              curObj.setHitNumber(
                (int) Math.round(
                  curObj.getHitNumber() * .25 +
                  exactPhraseCount * exactPhraseWords.length * 5 +
                  locationBonus));
            }
            else
            {
              //Doesn't match and should be removed
              curObj.useful = false;
            }
          }
          else
          {
            //Doesn't match and should be removed
            curObj.useful = false;
          }
        }

        _checkStopSearch();
      }

      _filterResults(fileIndices);
    }
  }


  /**
   * Executes a boolean query, which combines single queries using
   * AND, OR, NOT and AND NOT.
   */
  private List _executeBooleanQuery(SearchExpression expression)
    throws SearchException
  {
    // StringExpression?
    if (expression.getOperator() == 0)
    {
      // Operator 0 marks a plain string leaf, whose words are always ANDed.
      return _executeStringQuery(
        expression.getData(),
        true,
        expression.isCaseSensitive());
    }

    // See if there's anything in our first expression we need to worry about
    List results1 = Collections.EMPTY_LIST;
    SearchExpression expression1 = expression.getExpression1();

    if (expression1 != null)
    {
      results1 = _executeBooleanQuery(expression1);
    }

    // AND NOT with nothing to start from
    if (results1.isEmpty() && (expression.getOperator() == SearchExpression.AND_NOT))
    {
      // Nothing to subtract from, so the second expression is not run.
      return Collections.EMPTY_LIST;
    }

    // NOT
    if (expression.getOperator() == SearchExpression.NOT)
    {
      // NOT uses only the first expression and returns every file in the index that is not in its
      // results.
      return _evaluateNOT(results1);
    }

    // See if there's anything in our second expression we need to worry about
    List results2 = Collections.EMPTY_LIST;
    SearchExpression expression2 = expression.getExpression2();

    if (expression2 != null)
    {
      results2 = _executeBooleanQuery(expression2);
    }

    // AND with a second expression that has no searchable words
    if (results2.isEmpty() && (expression.getOperator() == SearchExpression.AND) &&
      (expression2 instanceof StringExpression))
    {
      // An empty result can mean either no hits or no searchable words, because single-character
      // words are dropped. Only the second case is treated as neutral for AND, and the other side
      // is returned.
      String[] qWords = ((StringExpression)expression2).getData();
      if ((qWords != null) && (_processQueryWords(qWords).isEmpty()))
      {
        return results1;
      }
      else
      {
        return Collections.EMPTY_LIST;
      }
    }

    // AND with a first expression that has no searchable words
    if (results1.isEmpty() && (expression.getOperator() == SearchExpression.AND) &&
      (expression1 instanceof StringExpression))
    {
      String[] qWords = ((StringExpression)expression1).getData();
      if ((qWords != null) && (_processQueryWords(qWords).isEmpty()))
      {
        return results2;
      }
      else
      {
        return Collections.EMPTY_LIST;
      }
    }

    // Finally, combine the results we received
    return combineResultsLists(results1, results2, expression.getOperator());
  }


  /**
   * Combines two results lists into a single List containing the
   * combined results.  This method is used to combine the results
   * generated by the parts of a boolean query containing two
   * sub-expressions.
   */
  public List<ResultObject> combineResultsLists(
    List<ResultObject> list1,
    List<ResultObject> list2,
    int op)
  {
    // AND?
    if (op == SearchExpression.AND)
    {
      ArrayList resultSet = new ArrayList();

      // For everything in the ArrayList
      for (ResultObject result1 : list1)
      {
        for (ResultObject result2 : list2)
        {
          // The AND result keeps list1's objects and adds list2's hits and positions into them, so
          // the inputs are changed as well.
          if (result1.fileno == result2.fileno)
          {
            resultSet.add(result1);
            result1.setHitNumber(result1.getHitNumber() + result2.getHitNumber());
            result1.addPositionData(result2.getPositionDataMap());
            break;
          }
        }
      }

      return resultSet;
    }

    // OR?
    if (op == SearchExpression.OR)
    {
      if (list1.isEmpty())
      {
        // When one side is empty the other list itself is returned, not a copy.
        return list2;
      }
      else if (list2.isEmpty())
      {
        return list1;
      }

      ArrayList resultSet = new ArrayList(
        list1.size() + list2.size());
      resultSet.addAll(list1);

      for (ResultObject result2 : list2)
      {
        boolean found = false;
        for (ResultObject result1 : list1)
        {
          if (result2.fileno == result1.fileno)
          {
            found = true;
            // A file in both lists keeps list1's object with the summed hits, so it appears only
            // once.
            result1.setHitNumber(result1.getHitNumber() + result2.getHitNumber());
            result1.addPositionData(result2.getPositionDataMap());
            break;
          }
        }
        if (!found)
        {
          resultSet.add(result2);
        }
      }

      return resultSet;
    }

    // AND NOT?
    if (op == SearchExpression.AND_NOT)
    {
      if (list2.isEmpty())
      {
        return list1;
      }

      // The result keeps list1's order, minus any file that appears in list2.
      ArrayList resultSet = new ArrayList(list1.size());
      for (ResultObject result1 : list1)
      {
        boolean add = true;
        for (ResultObject exclude : list2)
        {
          if (result1.fileno == exclude.fileno)
          {
            add = false;
            break;
          }
        }
        if (add)
        {
          resultSet.add(result1);
        }
      }

      return resultSet;
    }
    
    // Default, return an empty list.
    return Collections.emptyList();
  }


  // //////////////////    PRIVATE UTILITY   /////////////////

  /**
   * Converts a byte[] to a java String object using the character
   * encoding specified in the IDX file header.
   */
  private String _bytesToString(
    byte[] bytes,
    int offset,
    int length)
  {
    String result = null;

    try
    {
      // The encoding comes from the header's CHARACTER-SET line. If the name is not supported, the
      // platform default is used instead.
      result = new String(bytes, offset, length, _encoding);
    }
    catch (UnsupportedEncodingException uee)
    {
      result = new String(bytes, offset, length);
    }

    return result;
  }


  private IndexFileQueryHandler(
    View view,
    String databaseName,
    URL indexFileUrl)
  {
    _url = indexFileUrl;
    _view = view;

    // The view's title identifies the source of our results
    String title = _view.getTitle();
    if ((title != null) && (title.length() > 0))
    {
      _sourceIdentifier = title;
    }
    else
    {
      _sourceIdentifier = null;
    }
  }

  //  ///////////////////  PRIVATE CLASSES     ///////////////////


  /**
   * IDX file version 1.0
   */
  private static final int _VERSION_10 = 10;


  /**
   * IDX file version 1.1
   */
  private static final int _VERSION_11 = 11;


  /**
   * IDX file version 2.0
   */
  private static final int _VERSION_20 = 20;


  /**
   * IDX file version 2.1
   */
  private static final int _VERSION_21 = 21;


  /**
   * IDX file header attribute
   */
  static final String INDEX_VERSION = "OIN-INDEX-VERSION";


  /**
   * IDX file header attribute
   */
  static final String CHARACTER_SET = "CHARACTER-SET";

  /**
   * IDX file header attribute
   */
  static final String PRODUCT_TITLE = "PRODUCT-TITLE";

  /**
   * IDX file header attribute
   */
  static final String CASESENSITIVE = "CASESENSITIVE";

  /**
   * IDX file header attribute
   */
  static final String TITLES = "TITLES";

  /**
   * IDX file header attribute
   */
  static final String BLOCK_SIZE = "BLOCK-SIZE";

  /**
   * IDX file header attribute
   */
  static final String SCORES = "SCORES";

  /**
   * IDX 2.1 file header attribute
   */
  static final String POSITIONS = "POSITIONS";

  /**
   * IDX file header attribute
   */
  static final String ROOT_PATH = "ROOTPATH";

  /**
   * IDX file header attribute
   */
  static final String TRUE = "TRUE";


  /**
   * Opens a stream on the given URL.  Local files are opened directly,
   * falling back to the URL's own stream.
   */
  private InputStream _openInputStream(URL url) throws IOException
  {
    InputStream rc = null;

    if (url.getProtocol().equals("file"))
    {
      try
      {
        // This opens the URL's path as a local file. If that fails for any reason, the URL's own
        // stream is used instead.
        rc = new FileInputStream(url.getFile());
      }
      catch (Exception e)
      {
        rc = null;
      }
    }

    if (rc == null)
    {
      rc = url.openStream();
    }

    return rc;
  }


  /**
   * This method is invoked whenever an attempt to parse the IDX file
   * header fails due to the fact that the specified entry did not appear
   * where we expected it to.
   */
  private void _handleCorruptIndexFile(String cause)
    throws SearchException
  {
    throw new SearchException(
      "IndexFileQueryHandler:  " + _url + "\n" +
      "Corrupt IDX File Encountered:  " + cause);
  }


  /**
   * This method will parse the header data from the IDX file.  This header
   * data contains all information about this IDX file
   */
  private void _parseHeader()
    throws SearchException
  {
    String strtmp = null;
    InputStream inStream = null;

    try
    {
      // Create an input stream and our wrapper for the IDX file
      inStream = _openInputStream(_url);
      InputStreamWrapper reader = new InputStreamWrapper(inStream);

      // The header lines must appear in this order: version, character set (2.0 and later),
      // product title, titles, case sensitivity, block size, scores (after 1.0), positions (2.1
      // and later), then root path.
      strtmp = reader.readLine();
      if (!strtmp.startsWith(INDEX_VERSION))
      {
        _handleCorruptIndexFile("Missing Index Version");
      }

      // _handleCorruptIndexFile always throws, so parsing never goes on with an unknown version.
      if (strtmp.equals(INDEX_VERSION + " 1.0"))
      {
        _version = _VERSION_10;
      }
      else if (strtmp.equals(INDEX_VERSION + " 1.1"))
      {
        _version = _VERSION_11;
      }
      else if (strtmp.equals(INDEX_VERSION + " 2.0"))
      {
        _version = _VERSION_20;
      }
      else if (strtmp.equals(INDEX_VERSION + " 2.1"))
      {
        _version = _VERSION_21;
      }
      else
      {
        _handleCorruptIndexFile("Unsupported Index Version");
      }

      if (_version >= _VERSION_20)
      {
        strtmp = reader.readLine();

        // Beginning with IDX 2.0, IDX files have a header attribute
        // named character-set.  This string names the character
        // encoding used to store the Strings of the data section.
        _encoding = strtmp.substring(CHARACTER_SET.length() + 1);
      }

      strtmp = reader.readLine();
      if (!strtmp.startsWith(PRODUCT_TITLE))
      {
        _handleCorruptIndexFile("Missing Product Title");
      }

      // Skipping the attribute name and one separator: "PRODUCT-TITLE My Help" gives "My Help".
      _productTitle = strtmp.substring(PRODUCT_TITLE.length() + 1);

      strtmp = reader.readLine();
      if (!strtmp.startsWith(TITLES))
      {
        _handleCorruptIndexFile("Missing Titles Marker");
      }
      // Flags count as set only when the line ends in "TRUE".
      if (strtmp.endsWith(TRUE))
      {
        _titlesAvailable = true;
      }
      else
      {
        _titlesAvailable = false;
      }

      strtmp = reader.readLine();
      if (!strtmp.startsWith(CASESENSITIVE))
      {
        _handleCorruptIndexFile("Missing Case Sensitive Marker");
      }
      if (strtmp.endsWith(TRUE))
      {
        _fileCase = true;
      }
      else
      {
        _fileCase = false;
      }

      // The block size line is read only to move past it, and its contents are not checked.
      strtmp = reader.readLine();
      // Ignore block size

      if (_version > _VERSION_10)
      {
        // A 1.0 file has no SCORES line, so scores stay unavailable and results are not sorted.
        strtmp = reader.readLine();
        if (!strtmp.startsWith(SCORES))
        {
          _handleCorruptIndexFile("Missing Scores Marker");
        }
        if (strtmp.endsWith(TRUE))
        {
          _scoreAvailable = true;
        }
        else
        {
          _scoreAvailable = false;
        }
      }

      if (_version >= _VERSION_21)
      {
        strtmp = reader.readLine();
        if (!strtmp.startsWith(POSITIONS))
        {
          _handleCorruptIndexFile("Missing Positions Marker");
        }
        if (strtmp.endsWith(TRUE))
        {
          _positionsAvailable = true;
        }
        else
        {
          _positionsAvailable = false;
        }
      }

      strtmp = reader.readLine();
      if (!strtmp.startsWith(ROOT_PATH))
      {
        _handleCorruptIndexFile("Missing Root Path");
      }
      _rootPath = strtmp.substring(ROOT_PATH.length() + 1);

      // Get number of alpha entries that follow (a maximum of 0xFFFF)
      int numtmp = reader.readUb2();

      // Initialize our two data structures for alphabet data
      _alphabet = new char[numtmp];
      // The count is an unsigned two-byte value, so there are at most 65535 entries.
      _alphaOffsets = new long[numtmp];

      byte charBytes[] = new byte[16];

      for (int i = 0; i < numtmp; i++)
      {
        if (_version < _VERSION_20)
        {
          // Prior to IDX file version 2.0, each character
          // after the header is represented by a single byte.
          _alphabet[i] = (char)reader.readUb1();
        }
        else
        {
          // Beginning with IDX file version 2.0, we changed the format
          // of the header data.  This is necessary to support character
          // encodings, such as Unicode, that use more then a single
          // byte to represent a character.  The first byte represents
          // the number of bytes used to represent the character.  If
          // that character is represented by x bytes, then the x bytes
          // follow.
          int numCharBytes = reader.readUb1();

          // charBytes holds at most 16 bytes, so a longer character is rejected instead of
          // overflowing the array.
          if (numCharBytes > 16)
          {
            throw new SearchException(
              "IndexFileQueryHandler:  " + _url + "\n" +
              "Oracle Help Indexer does not support " +
              "encodings requiring more than 16 bytes " +
              "to specify a character.  This IDX file" +
              "may be corrupt.");
          }

          for (int k = 0; k < numCharBytes; k++)
          {
            charBytes[k] = (byte)reader.readUb1();
          }

          String singleCharString = new String(charBytes, 0, numCharBytes, _encoding);

          // Only the first char of the decoded bytes is kept as the block's letter.
          _alphabet[i] = singleCharString.charAt(0);
        }

        // Each letter's block starts at an unsigned four-byte offset that follows the letter.
        _alphaOffsets[i] = reader.readUb4();
      }

      // Next is an 4 byte offset into the end of the word list
      // for the final word
      _eowOffset = reader.readUb4();

      // Get the filesystem offset
      _fsOffset = reader.readUb4();

      // The first time this succeeds will be the last time
      // the header is required for this instance of the
      // QueryHandler.  We use this for a flag so we won't needlessly
      // re-parse the header on each successive call to executeQuery.
      _needToParseHeader = false;
    }
    catch (IOException ioe)
    {
      throw new SearchException(
        "Error encountered parsing IDX file header:  " +
        _url + ioe.getMessage(), ioe);
    }
    finally
    {
      if (inStream != null)
      {
        try
        {
          inStream.close();
          inStream = null;
        }
        catch (Exception ignore)
        {
          // The stream may be a remote stream.  We don't want to be
          // nailed with a connection reset exception so we ignore all
          // exceptions here.
        }
      }
    }
  }


  /**
   * Return the alphabet offset corresponding to a given character.
   */
  private int _getAlphabetIndex(char alpha)
  {
    // A linear scan. -1 means the file has no block for this character.
    for (int i=0; i<_alphabet.length; i++)
    {
      if (_alphabet[i] == alpha)
      {
        return i;
      }
    }

    return -1;
  }


  /**
   * Read indices from file into an array.  Used to build up the
   * equivalent of an AND or OR query.
   */
  private void _readFileIndices(
    InputStreamWrapper reader,
    ArrayList fileIndices,
    String word,
    boolean addAnyResults)
    throws IOException
  {
    // Note:  the data read in here is all unsigned
    int currentFileno = 0;
    int currentFileRank = 0;
    int [] currentPositions = null;

    // Flip-flop the useful boolean
    for (ResultObject results : (ArrayList<ResultObject>) fileIndices)
    {
      // When addAnyResults is false, every existing entry starts as unhit. Only files in this
      // word's list are marked useful again, and the filter at the end drops the rest.
      if (addAnyResults)
      {
        results.useful = true;
      }
      else
      {
        results.useful = false;
      }
    }

    ResultObject curObj = null;
    // Each entry is a two-byte file number, then a one-byte rank if scores exist, then position
    // data if positions exist. The number 0xFFFF ends the list, so file numbers range from 0 to
    // 0xFFFE.
    while ((currentFileno = reader.readUb2()) != 0xffff)
     {
      // Without scores the rank stays 0, so every hit adds nothing.
      if (_scoreAvailable)
      {
        currentFileRank = reader.readUb1();
      }

      if (_positionsAvailable)
      {
        currentPositions = _readPositionData(reader);
      }

      // If it already exists in the ArrayList, we want to adjust
      // the pageRank value
      curObj = _findFileIndex(fileIndices, currentFileno);
      if (curObj == null)
      {
        if (addAnyResults)
        {
          // If we didn't find this file, create a ResultObject
          // out of it.
          curObj = new ResultObject();
          curObj.view = _view;
          curObj.fileno = currentFileno;
          curObj.useful = true;
          curObj.label = null;
          curObj.urlName = null;
          curObj.setHitNumber(currentFileRank);
          curObj.addPositionData(word, currentPositions);

          fileIndices.add(curObj);
        }
      }
      else
      {
        // A file already present collects this word's rank and positions.
        curObj.useful = true;
        curObj.setHitNumber(curObj.getHitNumber() + currentFileRank);
        curObj.addPositionData(word, currentPositions);
      }
    }

      // Filter out all the ResultObject objects we didn't hit
      _filterResults(fileIndices);
  }


  /**
   * Read the file names, and titles if available, from the filesystem
   * data.  We pass the information directly into our results ArrayList
   * to save space.
   */
  private void _readFileNames(
    InputStreamWrapper reader,
    ArrayList results,
    byte[] buffer)
    throws IOException
  {
    // Note:  the data read in here is all unsigned
    int cnt = reader.readUb2();
    int len;

    ResultObject resultsEntry = null;

    for (int i = 0; i < cnt; i++)
    {
      len = reader.readUb1();

      // read the fileName
      reader.read(buffer, 0, len);

      // The table lists files by number: entry i is file number i. Every entry must still be read
      // to move the stream on, even when it is not a result.
      resultsEntry = _findFileIndex(results, i);
      if (resultsEntry != null)
      {
        resultsEntry.view = _view;
        if (_version < _VERSION_20)
        {
          resultsEntry.urlName = new String(buffer, 0, len);
        }
        else
        {
          resultsEntry.urlName = _bytesToString(buffer, 0, len);
        }
      }

      if (_titlesAvailable)
      {
        len = reader.readUb1();

        // read the fileTitle
        reader.read(buffer, 0, len);
        if (resultsEntry != null)
        {
          if (_version < _VERSION_20)
          {
            resultsEntry.label = new String(buffer, 0, len);
          }
          else
          {
            resultsEntry.label = _bytesToString(buffer, 0, len);
          }
        }
      }

      // Checked every 20 entries, starting with the first.
      if ((i % 20) == 0) _checkStopSearch();
    }
  }


  /**
   * Retrieves all the files in the index file that are NOT in the
   * given results.
   */
  private List _evaluateNOT(List notFound)
  throws SearchException
  {
    List returnList = Collections.EMPTY_LIST;
    // Lengths are single unsigned bytes, at most 255, so 256 bytes always fit.
    byte[] buf = new byte[256];
    InputStream inStream = null;

    try
    {
      // Create an input stream and our wrapper for the IDX file
      inStream = _openInputStream(_url);
      InputStreamWrapper reader = new InputStreamWrapper(inStream);

      // Skip to the filelist offset
      reader.skipToOffset(_fsOffset);

      int numResultsPossible = reader.readUb2();
      int numResultsDirtied = notFound.size();

      // This count assumes the excluded results hold distinct, valid file numbers.
      if (numResultsDirtied >= numResultsPossible)
      {
        return Collections.EMPTY_LIST;
      }

      returnList = new ArrayList(numResultsPossible - numResultsDirtied);

      // For every file in the index
      int fileno;
      for (fileno = 0; fileno < numResultsPossible; fileno++)
      {
        // Does this file appear in our NOT query result set?
        boolean found = false;
        for (int i = 0; i < numResultsDirtied; i++)
        {
          if (((ResultObject)notFound.get(i)).fileno == fileno)
          {
            found = true;
            break;
          }
        }

        // Get the length
        int len = reader.readUb1();

        // Read the URL name into a byte array
        reader.read(buf, 0, len);

        ResultObject newObj = null;
        // The name and title are read for every file to keep the stream in step, but kept only for
        // files not excluded.
        if (!found)
        {
          // Get URL name and other data
          newObj = new ResultObject();
          newObj.fileno = fileno;
          newObj.setHitNumber(0);
          newObj.view = _view;
          if (_version < _VERSION_20)
          {
            newObj.urlName = new String(buf, 0, len);
          }
          else
          {
            newObj.urlName = _bytesToString(buf, 0, len);
          }
        }

        if (_titlesAvailable)
        {
          len = reader.readUb1();
          reader.read(buf, 0, len);
          if (newObj != null)
          {
            if (_version < _VERSION_20)
            {
              newObj.label = new String(buf, 0, len);
            }
            else
            {
              newObj.label = _bytesToString(buf, 0, len);
            }
          }
        }

        if (newObj != null)
        {
          returnList.add(newObj);
        }
      }
    }
    catch (Exception e)
    {
      throw new SearchException(
        "Error encountered executing NOT boolean search: " +
        e.getMessage(), e);
    }
    finally
    {
      try
      {
        inStream.close();
        inStream = null;
      }
      catch (Exception igonre)
      {}
    }

    return returnList;
  }


  /**
   * Given an ArrayList of ResultObjects, we remove all those results
   * which are old with respect to the new 'dirty' data inserted into it
   * by the latest AND query.  We do this based off the boolean flag
   * 'useful'.
   */
  private void _filterResults(List fileIndices)
  {
    // Removing from the end keeps the indices still to be visited unchanged.
    for (int i = fileIndices.size()-1; i >= 0; i--)
    {
      if (!((ResultObject)fileIndices.get(i)).useful)
      {
        fileIndices.remove(i);
      }
    }
  }


  /**
   * Locates a ResultsObject object that has the "fileno" fileno if it
   * exists in the ArrayList.
   */
  private ResultObject _findFileIndex(List fileIndices, int fileno)
  {
    Iterator i = fileIndices.iterator();
    while (i.hasNext())
    {
      ResultObject object = (ResultObject)i.next();
      if (object.fileno == fileno)
      {
        return object;
      }
    }
    return null;
  }


  /**
   * Process Query words in preparation for execution.  This method will
   * break the array into a list of string queries.  Within each
   * query each word is unique and sorted in alphabetical
   * order.
   */
  private List<StringQuery> _processQueryWords(String[] words)
  {
    // Create a StringQuery for the normal search
    List queryWords = new ArrayList();
    StringQuery curQueryWords = new StringQuery(false);

    StringQuery exactPhrase = null;
    String curWord = null;

    for (int i=0; i < words.length; i++)
    {
      curWord = words[i];
      // Null and empty words are skipped.
      if ((curWord != null) && (curWord.length() > 0))
      {
        // An index that does not keep case stores lower-case words, so the query is lowered to
        // match.
        if (!_fileCase) curWord = curWord.toLowerCase();
        // Single-character tokens are dropped, except a lone quote mark, which opens or closes a
        // phrase. A token like "\"red" is longer than one character and counts as an ordinary
        // word.
        if (curWord.length() > 1)
        {
          if (exactPhrase != null)
          {
            exactPhrase.addWord(curWord);
          }
          else
          {
            curQueryWords.addWord(curWord);
          }
        }
        else if ('\"' == curWord.charAt(0))
        {
          if (exactPhrase == null)
          {
            exactPhrase = new StringQuery(true);
          }
          else
          {
            // A phrase of one word gains nothing from position matching, so its word joins the
            // normal query.
            if (exactPhrase.getExactPhraseWords().size() > 1)
            {
              queryWords.add(exactPhrase);
            }
            else
            {
              curQueryWords.addWords(exactPhrase.getSortedUniqueWords());
            }
            exactPhrase = null;
          }
        }
      }
    }

    // A phrase still open at the end is handled as if it were closed.
    if (exactPhrase != null)
    {
      if (exactPhrase.getExactPhraseWords().size() > 1)
      {
        queryWords.add(exactPhrase);
      }
      else
      {
        curQueryWords.addWords(exactPhrase.getSortedUniqueWords());
      }
    }

    if (curQueryWords.getSortedUniqueWords().size() > 0)
    {
      queryWords.add(curQueryWords);
    }

    // Phrase queries come first, followed by at most one normal query. The list is empty when no
    // word qualifies.
    return queryWords;
  }


  /**
   * Reads a varible length integer.
   *
   * @return the number underneath the cursor
   */
  private int _readVariableLengthInteger(InputStreamWrapper reader)
    throws IOException
  {
    int totalBytesRead = 5;
    int currvalue = 0;
    byte bval = 0;
    int rc = 0;
    boolean found = false;

    // Each iteration reads 7 bits, so for a 4 byte int we need
    // to read up to 5 bytes.
    for (int i=0; i<totalBytesRead; i++)
    {
      bval = reader.readRawByte();
      currvalue = (bval & 0x7f);

      // Each byte gives seven bits, most significant group first, and a set high bit means more
      // bytes follow. 0x05 gives 5; 0x81 0x00 gives 128.
      rc = (rc << 7) | currvalue;

      // A clear high bit marks the last byte of the number
      if ((bval & 0x80)== 0)
      {
        found = true;
        break;
      }
    }

    // This should not happen unless the file is corrupt
    if (!found)
    {
      throw new IOException("IDX file contained " +
        "corrupted variable length integer");
    }

    return rc;
  }


  /**
   * Read position data for a single word.  Format is:
   * <pre>
   * <number-of-index> (<index>)*
   * </pre>
   * where:
   * <pre>
   * index:     A non-negative integer indicating the position
   *            of the word within the document.  The zeroeth
   *            position is the title (first line of document).
   * </pre>
   * All data encoded as a variable length ints, a special form
   * of ubinary.
   *
   */
  private int [] _readPositionData(InputStreamWrapper reader)
  throws IOException
  {
    // Note:  numPos should never be > 500
    int numPos =  _readVariableLengthInteger(reader);
    // More than 500 positions for one word is treated as corruption.
    if (numPos > 500)
    {
      throw new IOException("IDX file contained " +
        "corrupted position count");
    }
    int [] positions = new int[numPos];
    int last = 0;

    for (int i = 0; i < numPos; i++)
    {
      // Positions are stored as gaps from the previous one. Gaps 3, 2, 5 give positions 3, 5, 10.
      positions[i] = _readVariableLengthInteger(reader) + last;
      last = positions[i];
    }

    return positions;
  }

  ///////////////////////////////////////////////////////////////
  // /////////////// Quick Sort Variables/Methods   /////////////
  ///////////////////////////////////////////////////////////////


  /**
   * Quick sort implementation used to sort our results ArrayList by
   * descending hit number.
   */
  private static void _quickSort(List a, int l, int r)
  {
    if (r > l)
    {
      int i = l - 1;
      int j = r;
      // The last element is the pivot. Larger hit numbers are swapped to the left, so the list
      // ends up in descending order.
      int v = ((ResultObject)a.get(r)).getHitNumber();

      while (true)
      {
        while (true)
        {
          i++;
          if (((ResultObject)a.get(i)).getHitNumber() <= v) break;
        }

        do
        {
          j--;
        }
        while ((((ResultObject)a.get(j)).getHitNumber() < v) && (j > 0));

        // The scans have crossed, so everything left of i is at least the pivot and everything
        // from i on is at most it.
        if (i>=j) break;

        // This does a swap
        _swapObject(a, i, j);
      }

      // A swap
      _swapObject(a, i, r);

      _quickSort(a, l, i-1);
      _quickSort(a, i+1, r);
    }
  }


  /**
   * This routine is used by our _quickSort implementation to swap
   * two elements of a List.
   */
  private static void _swapObject(List a, int i, int j)
  {
    ResultObject t = (ResultObject)a.get(i);
    a.set(i, a.get(j));
    a.set(j, t);
  }


  /**
   * Error subclass used to indicate that a search has been
   * interrupted.  For example, if a QueryResultsFrame is closed, the
   * search should be interrupted if possible, and a SearchExcepion would
   * clearly be overkill.
   */
  private class SearchInterruptedError extends java.lang.Error
  {
    public SearchInterruptedError(String message)
    {
      super(message);
    }
  }


  /**
   * This inner class is used to store information about a string-based query.
   * The words are kept unique and sorted; for an exact phrase query they are
   * also kept in their original sequence.
   */
  private class StringQuery
  {
    /** The sorted and unique words being sought within an IDX file */
    private TreeSet<String> _sortedUniqueWords = new TreeSet<String>();

    /** The words being sought as an exact phrase within an IDX file */
    private ArrayList<String> _exactPhrase = null;

    /**
     * Constructs a new StringQuery object.  The 'isExactPhraseQuery'
     * parameter is used to indicate whether both a list of sorted
     * words and an sequence of words should be used to store
     * string query data.
     */
    public StringQuery(boolean isExactPhraseQuery)
    {
      if (isExactPhraseQuery)
      {
        _exactPhrase = new ArrayList();
      }
    }

    public Set<String> getSortedUniqueWords()
    {
      // This returns the live set, so adding to it changes this query.
      return _sortedUniqueWords;
    }

    public String[] getSortedUniqueWordsAsArray()
    {
      return _sortedUniqueWords.toArray(new String[0]);
    }

    public List<String> getExactPhraseWords()
    {
      return _exactPhrase;
    }

    public String[] getExactPhraseWordsAsArray()
    {
      return _exactPhrase.toArray(new String[0]);
    }

    public boolean isExactPhraseQuery()
    {
      return ((_exactPhrase != null));
    }

    public void addWord(String word)
    {
      if (_exactPhrase != null)
      {
        _exactPhrase.add(word);
      }
      // The TreeSet keeps words unique and in String order, which the sorted walk of the IDX word
      // blocks depends on. The phrase list keeps order and duplicates.
      _sortedUniqueWords.add(word);
    }

    public void addWords(Collection<String> words)
    {
      if (words != null)
      {
        for (String word : words)
        {
          addWord(word);
        }
      }
    }
  }


  /**
   * Simple wrapper class for streams which allows the use of
   * unsigned numbers.  Do not use this class unless you are completely
   * sure the bytes you read in are intended to be unsigned.
   *
   */
  private class InputStreamWrapper
  {
    public InputStreamWrapper(InputStream inStream)
    {
      _inStream = inStream;
      _pos = 0;
    }

    public long readUb4() throws IOException
    {
      // Big-endian and unsigned. Casting to long before shifting keeps a top byte of 0x80 or more
      // from turning negative. Bytes 00 00 01 00 give 256.
      return (
        (long)readUb1() <<24 |
        (long)readUb1() <<16 |
        (long)readUb1() << 8 |
        (long)readUb1()
        );
    }

    public int readUb2() throws IOException
    {
      // Big-endian: bytes 01 02 give 258.
      return (
        readUb1() <<8 |
        readUb1());
    }

    public int readUb1() throws IOException
    {
      // Every read must go through this wrapper, because _pos is the absolute file offset that
      // skipToOffset and the block bounds rely on.
      int rc = _inStream.read();
      if (rc < 0) throw new EOFException();
      _pos++;
      return rc;
    }

    public byte readRawByte() throws IOException
    {
      byte[] b = new byte[1];
      _inStream.read(b, 0, 1);
      _pos++;
      return b[0];
    }

    public void skipToOffset(long offset) throws IOException
    {
      // A target at or behind the current position skips nothing.
      long toSkip = offset - _pos;
      while (toSkip > 0)
      {
        long skipped = _inStream.skip(toSkip);
        // skip() gives 0 at end of file: a byte read tells the end from a pause
        if (skipped == 0) skipped = (_inStream.read() < 0) ? -1 : 1;
        if (skipped == -1)
        {
          throw new IOException(
            "IndexFileQueryHandler attempting to skip past " +
            "end of file: " + _url);
        }
        else
        {
          toSkip -= skipped;
          _pos += skipped;
        }
      }
    }

    public String readLine()
      throws IOException
    {
      int nextCharSize = 40;
      StringBuffer sb = new StringBuffer(nextCharSize);

      // Calling this class for DBCS is completely inappropriate.
      // We would need to, however, create a new class that does
      // InputStreamReader lazily.
      int ch;
      // Each byte becomes one char directly, so header lines are read as single-byte text. The
      // newline ends the line and is not included in it.
      while ((ch = _inStream.read()) != '\n')
      {
        if (ch < 0) throw new EOFException();
        if (sb.length() == nextCharSize)
        {
          nextCharSize += 40;
          sb.ensureCapacity(nextCharSize);
        }
        sb.append((char)ch);
        _pos++;
      }

      // This counts the newline byte, which the loop consumed but did not count.
      _pos++;

      return sb.toString();
    }

    public void read(byte[] b, int offset, int length) throws IOException
    {
      int bytesrcv = 0;

      while (bytesrcv != length)
      {
        // InputStream.read may return fewer bytes than asked, so the loop goes on until all length
        // bytes are in. End of stream raises an IOException.
        int bytessrv = _inStream.read(b, offset+bytesrcv, length-bytesrcv);
        if (bytessrv == -1)
        {
          throw new IOException();
        }
        bytesrcv += bytessrv;
        _pos += bytessrv;
      }
    }

    public long getPosition()
    {
      return _pos;
    }

    private InputStream _inStream;
    private long _pos;
  }

  /**
   * Holds the information about a single search result, including its
   * hit number used for sorting and the word position data.
   */
  private class ResultObject implements QueryResult
  {
    public int fileno = -1;
    public String urlName = null;
    public String label = null;
    /**
     * The filters remove entries whose flag is false.
     */
    public boolean useful = false;
    public View view = null;
    private int _hitNumber = 0;
    private LinkedHashMap<String, List<int []>> _wordToPositionData = null;
    private int _totalPositionCount = 0;

    /**
     * Returns the topic of the search result. This is normally a standard
     * {@link SimpleTopic} object.
     */
    public Topic getResultTopic()
    {
      SimpleURLTarget resultTarget = new SimpleURLTarget(view, urlName);
      return new SimpleTopic(label, resultTarget);
    }

    /**
     * Returns the score of the search result. The score provides a way
     * to rank different search results. Higher numbers indicate that the
     * result is relatively more relevant to the search query.
     */
    public int getResultScore()
    {
      return _hitNumber;
    }

    /**
     * Returns the source of the search result. If the search result has no
     * source or if the source is unknown, this method should return null.
     */
    public String getResultSource()
    {
      return _sourceIdentifier;
    }

    public int getHitNumber()
    {
      return _hitNumber;
    }

    public void setHitNumber(int hitNumber)
    {
      _hitNumber = hitNumber;
    }

    public LinkedHashMap<String, List<int []>> getPositionDataMap()
    {
      return _wordToPositionData;
    }

    public int getTotalPositionCount()
    {
      return _totalPositionCount;
    }

    public void addPositionData(
      String word,
      int [] positionData)
    {
      if (positionData == null)
      {
        return;
      }

      if (_wordToPositionData == null)
      {
        _wordToPositionData = new LinkedHashMap<String, List<int []>>(5);
      }

      List posList = _wordToPositionData.get(word);
      if (posList == null)
      {
        posList = new ArrayList(1);
        _wordToPositionData.put(word, posList);
      }

      // The total counts every position across all words and repeats. The scoring and phrase code
      // size their arrays from it.
      _totalPositionCount += positionData.length;
      posList.add(positionData);
    }

    public void addPositionData(LinkedHashMap<String, List<int []>> posData)
    {
      if (posData == null)
      {
        return;
      }

      Iterator i = posData.keySet().iterator();
      while (i.hasNext())
      {
        String word = (String) i.next();
        List posList = posData.get(word);
        Iterator j = posList.iterator();
        while (j.hasNext())
        {
          int [] positions = (int []) j.next();
          // The arrays are added by reference, not copied.
          addPositionData(word, positions);
        }
      }
    }
  }


  // /////////////////////////////////////////////////////////////////////////
  // PRIVATE VARIABLES
  // /////////////////////////////////////////////////////////////////////////

  private URL _url;
  private View _view;

  // Mapping of characters to offsets, the index of the char determines
  // which offset belongs with it.
  private char [] _alphabet;
  private long [] _alphaOffsets;
  private long _eowOffset;

  // This holds the offset for the filesystem data
  private long _fsOffset;

  // Header data
  private String _productTitle;
  private int _version;
  private String _encoding;
  private boolean _fileCase;
  private boolean _scoreAvailable;
  private boolean _positionsAvailable;
  private boolean _titlesAvailable;
  private String _rootPath;
  private String _sourceIdentifier;
  /**
   * stopSearch is not synchronized, so this flag must be volatile for a running query to see it.
   */
  private volatile boolean _stopSearch = false;

  // The header only needs to be parsed once, so we keep track of
  // whether that has been done.
  private boolean _needToParseHeader = true;

}
