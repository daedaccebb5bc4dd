package oracle.bali.ewt.olaf2;

import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import javax.swing.BoundedRangeModel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.plaf.UIResource;
import javax.swing.text.DefaultCaret;
import javax.swing.text.JTextComponent;

/**
 * This is a version of the standard DefaultCaret class that selects all text when the
 * component regains focus, unless the focus came from a left mouse click.
 */
class FixedFieldCaret extends DefaultCaret implements UIResource {

    /**
     * Called when the component containing the caret gains focus.
     * This is implemented to set the caret to visible if the component
     * is enabled, and to select all text if requested.
     *
     * @param e the focus event
     */

    public void focusGained(FocusEvent e) {
        // With no component installed there is nothing to show or select.
        JTextComponent c = getComponent();
        if(c == null) {
            return ;
        }

        if(c.isEnabled()) {
            setVisible(true);
            setSelectionVisible(true);

            if(_selectAll) {
                // The dot ends at the end of the text and the mark at the start, so the caret sits
                // after the selection.
                setDot(0);
                moveDot(c.getDocument().getLength());
            }
        }
    }

  /**
   * @see javax.swing.text.Caret
   */
  public void focusLost(FocusEvent e) {
    super.focusLost(e);

    // Select all when the focus returns.
    if (Boolean.TRUE && !e.isTemporary()) {
      _selectAll = true;
    }
  }

  public void mousePressed(MouseEvent e) {
    // The flag is cleared before the press is handled, so the focus gain from this click keeps the
    // caret at the click point instead of selecting everything.
    if (SwingUtilities.isLeftMouseButton(e)) {
      _selectAll = false;
    }

    super.mousePressed(e);
  }

  protected void adjustVisibility(Rectangle bounds) {
    // Our own version of adjust visibility.
    // When the caret leaves the visible range, the view is scrolled so that
    // the caret ends up a quarter of the visible width inside it: a quarter
    // from the left when moving left, three quarters when moving right.

    JTextField field = (JTextField) getComponent();
    BoundedRangeModel brm = field.getHorizontalVisibility();
    int visStart, viewSize;
    // bounds.x is relative to the visible area. Adding the scroll value gives the caret position
    // in the whole field.
    int caretStart = bounds.x + brm.getValue();

    viewSize = brm.getExtent();
    // With an extent of 200, visStart is 50. Moving left past the view to 1000 sets the value to
    // 950. Moving right to 1000 sets it to 850, which puts the caret 150 px into the view.
    visStart = viewSize / 4;

    if(caretStart < brm.getValue()) {
      brm.setValue(caretStart - visStart);
    }
    else if(caretStart > (brm.getValue() + brm.getExtent())) {
      brm.setValue(caretStart - visStart * 3);
    }
  }

  //**********************************************************************************
  // Instance Variables
  //**********************************************************************************
  private boolean _selectAll = true;
}
