// Stand-in for ICEbrowser's ice.storm.Viewport (not served by any registry).
package ice.storm;

/** A browser window or frame that documents and their scripts run in. */
public class Viewport {
    private final String _name;

    public Viewport(String name) {
        _name = name;
    }

    public String getName() {
        return _name;
    }
}
