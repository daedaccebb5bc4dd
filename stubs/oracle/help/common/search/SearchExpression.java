// Stand-in for Oracle Help for Java's oracle.help.common.search.SearchExpression (not served by any registry).
package oracle.help.common.search;

/**
 * A search query: words (a StringExpression, operator 0) or two expressions joined by
 * AND, OR or AND NOT, or NOT of one expression.
 */
public class SearchExpression {
    public static final int AND = 1, OR = 2, NOT = 3, AND_NOT = 4;

    private final SearchExpression _expression1;
    private final int _operator;
    private final SearchExpression _expression2;

    /** expression2 is null for NOT. */
    public SearchExpression(SearchExpression expression1, int operator, SearchExpression expression2) {
        _expression1 = expression1;
        _operator = operator;
        _expression2 = expression2;
    }

    public int getOperator() {
        return _operator;
    }

    public SearchExpression getExpression1() {
        return _expression1;
    }

    public SearchExpression getExpression2() {
        return _expression2;
    }

    /** The words of a StringExpression; a joined expression has none. */
    public String[] getData() {
        return null;
    }

    public boolean isCaseSensitive() {
        return false;
    }
}
