// Stand-in for Oracle Help for Java's oracle.help.common.View (not served by any registry).
package oracle.help.common;

import java.net.URL;

/** One view of a help set, such as its search view: a title and the URL its files are found from. */
public class View {
    private final String _title;
    private final URL _url;

    public View(String title, URL url) {
        _title = title;
        _url = url;
    }

    public String getTitle() {
        return _title;
    }

    public URL getURL() {
        return _url;
    }
}
