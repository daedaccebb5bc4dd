// Stand-in for Oracle Help for Java's oracle.help.common.search.QueryHandler (not served by any registry).
package oracle.help.common.search;

import java.util.List;
import java.util.Set;

/** Searches one help source; the results are QueryResults, best first. */
public abstract class QueryHandler {
    public abstract List executeQuery(String[] words, boolean searchAllWords, boolean caseSensitive, Set sources)
        throws SearchException;

    public abstract List executeQuery(SearchExpression expression, Set sources) throws SearchException;

    public abstract void stopSearch();

    public abstract Set getSupportedSources();

    public abstract boolean supportsCaseSensitiveSearches();
}
