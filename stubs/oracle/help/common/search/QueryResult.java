// Stand-in for Oracle Help for Java's oracle.help.common.search.QueryResult (not served by any registry).
package oracle.help.common.search;

import oracle.help.common.Topic;

/** One topic a search found, with its score (higher is better) and its source. */
public interface QueryResult {
    Topic getResultTopic();

    int getResultScore();

    String getResultSource();
}
