// Stand-in for Oracle Help for Java's oracle.help.common.search.SearchException (not served by any registry).
package oracle.help.common.search;

public class SearchException extends Exception {
    public SearchException(String message) {
        super(message);
    }

    public SearchException(String message, Exception cause) {
        super(message, cause);
    }
}
