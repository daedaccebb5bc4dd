// Stand-in for Oracle Help for Java's oracle.help.common.SimpleTopic (not served by any registry).
package oracle.help.common;

public class SimpleTopic implements Topic {
    private final String _label;
    private final SimpleURLTarget _target;

    public SimpleTopic(String label, SimpleURLTarget target) {
        _label = label;
        _target = target;
    }

    public String getLabel() {
        return _label;
    }

    public SimpleURLTarget getTarget() {
        return _target;
    }
}
