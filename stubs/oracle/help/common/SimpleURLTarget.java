// Stand-in for Oracle Help for Java's oracle.help.common.SimpleURLTarget (not served by any registry).
package oracle.help.common;

import java.net.MalformedURLException;
import java.net.URL;

/** A topic's page, named relative to its view's URL. */
public class SimpleURLTarget {
    private final View _view;
    private final String _url;

    public SimpleURLTarget(View view, String url) {
        _view = view;
        _url = url;
    }

    public URL getURL() throws MalformedURLException {
        return new URL(_view.getURL(), _url);
    }
}
