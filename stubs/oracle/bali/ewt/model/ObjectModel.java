// Stand-in for Oracle EWT's oracle.bali.ewt.model.ObjectModel (not served by any registry).
package oracle.bali.ewt.model;

/** Holds a value that is read when needed. */
public interface ObjectModel {
    Object getObject();
}
