/*
 * Shows HTML help pages in a read-only editor pane wrapped in a titled scroll pane. loadPage
 * queues a HelpPageLoader on the Swing event thread, and that loader reaches the private pane
 * through getEditorPane. Clicked links come back through hyperlinkUpdate, which looks for the
 * marker set in the static block and passes the text after it to MainFrame.openInBrowser.
 */
package com.hp.b.a.e.a.help;

import com.hp.net.Application;
import com.hp.ui.main.MainFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Enumeration;
import java.util.logging.Logger;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.border.TitledBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;

/**
 * Show help information.  Loads HTML help pages.
 *  
 **/
public class HelpPanel extends JPanel implements HyperlinkListener
{
    private static Logger logger = Application.getLogger();

    /**
     * Prefix an attribute value must start with for hyperlinkUpdate to open it; set to "href=" in
     * the static block.
     */
    private static final String helpLinkIdentifier;

    private static final String layoutPosition;

    private JScrollPane scrollPane;

	private JEditorPane editorPane;

    /**
     * Constructor.
     * 
     * @param handler The TransferHandler for the component
     */
    public HelpPanel(String title, TransferHandler handler)
    {
        super();
        setLayout(new BorderLayout());
        
        editorPane = new JEditorPane();
        editorPane.setEditable(false);
        // The pane fires hyperlink events only while it is not editable, so setEditable(false)
        // must stay ahead of this.
        editorPane.addHyperlinkListener(this);
		add(editorPane);

		// Wrap the editor pane in a scroll pane
	    scrollPane = new JScrollPane(editorPane);
        scrollPane.setBorder(new TitledBorder(null, title, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION));
        // Width stays at 300 in both sizes, while the height may shrink from 200 down to 80.
        scrollPane.setPreferredSize(new Dimension(300, 200));
        scrollPane.setMinimumSize(new Dimension(300, 80));
        add(scrollPane, layoutPosition);
        
        editorPane.setTransferHandler(handler);
    }
    
    /**
     * Shows the given page in the help panel.
     */
    public void loadPage(String url)
    {
        // The load runs later on the event dispatch thread, so this returns before the page
        // appears and may be called from any thread.
        SwingUtilities.invokeLater(new HelpPageLoader(this, url));
    }
    
    /**
     * Called whenever a link on the html page is clicked.
     */
    public void hyperlinkUpdate(HyperlinkEvent e)
    {
    	// Only clicks pass; ENTERED and EXITED hover events are ignored.
    	if(e.getEventType() != HyperlinkEvent.EventType.ACTIVATED)
    		return;
        
        JEditorPane panel = (JEditorPane) e.getSource();
        if(e instanceof HyperlinkEvent)
        {
            Element src = e.getSourceElement();
            AttributeSet as = src.getAttributes();			
            
            Enumeration names = as.getAttributeNames();
            while(names.hasMoreElements())
            {
                Object name = names.nextElement();
                Object nextAttribute = as.getAttribute(name);
                String nextString = nextAttribute.toString();
                // Each matching attribute opens a link, so several matches open several; for
                // "href= help.html" the text after the marker trims to "help.html".
                if(nextString.startsWith(HelpPanel.helpLinkIdentifier))
                {
                    String remaining = nextString.substring(HelpPanel.helpLinkIdentifier.length());
                    remaining.trim();
                    openLink(remaining.trim());
                }
            }
        }
    }
    
    private void openLink(String urlStr)
    {
        MainFrame.openInBrowser(urlStr);
    }
    
    static JEditorPane getEditorPane(HelpPanel panel)
    {
    	return panel.editorPane;
    }
    
    static 
    {	    
	    String[] strs = { "href=" // custom link identifier
	                    , "Center"     // layout position of the scroll pane
	                    };
	    
	    helpLinkIdentifier = strs[0];
	    layoutPosition = strs[1];
	}
}
