/*
 * Runnable that points a help panel's editor pane at the resource Localizer.getResource gives for
 * the stored url string.
 */
package com.hp.b.a.e.a.help;

import com.hp.app.core.util.Localizer;
import com.hp.app.core.util.Strings;

class HelpPageLoader implements Runnable
{
    final HelpPanel panel;
    final String url;

    HelpPageLoader(HelpPanel target, String urlStr)
    {
        panel = target;
        url = urlStr;
    }

    public void run()
    {
        try
        {
            // load the page into the editor pane
            HelpPanel.getEditorPane(panel).setPage(Localizer.getResource(url));
        }
        catch(Exception e)
        {
            // Placeholder {0} takes the exception and {1} the url, so a failed load is printed to
            // standard error instead of thrown.
            System.err.println(Strings.get("Cannot show the help page {1}: {0}", new Object[] {e, url}));
        }
    }
}
