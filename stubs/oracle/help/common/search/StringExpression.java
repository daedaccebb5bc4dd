// Stand-in for Oracle Help for Java's oracle.help.common.search.StringExpression (not served by any registry).
package oracle.help.common.search;

/** Words that must all be found (a quote "\"" word opens and closes an exact phrase). */
public class StringExpression extends SearchExpression {
    private final String[] _words;
    private final boolean _caseSensitive;

    public StringExpression(String[] words, boolean caseSensitive) {
        super(null, 0, null);
        _words = words;
        _caseSensitive = caseSensitive;
    }

    @Override
    public String[] getData() {
        return _words;
    }

    @Override
    public boolean isCaseSensitive() {
        return _caseSensitive;
    }
}
