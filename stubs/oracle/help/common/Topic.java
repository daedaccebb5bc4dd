// Stand-in for Oracle Help for Java's oracle.help.common.Topic (not served by any registry).
package oracle.help.common;

/** A help topic: the label a user reads and the target that shows it. */
public interface Topic {
    String getLabel();

    SimpleURLTarget getTarget();
}
