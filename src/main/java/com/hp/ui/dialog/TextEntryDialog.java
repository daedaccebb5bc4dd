/*
 * Shows a modal dialog with a name field and a package text area inside a JOptionPane.
 * propertyChange handles the button press. OK checks the name and then the text, and only when
 * both pass does it store the name and a normalized text and hide the dialog. Any other choice
 * sets the name to null and hides it. Callers read getEnteredName and getEnteredText after the
 * modal show returns, with a null name meaning the dialog was cancelled.
 */
package com.hp.ui.dialog;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import com.hp.net.Application;
import com.hp.app.core.util.Strings;
import com.hp.b.a.e.a.ui2.ShowFocusListener;
import com.hp.b.a.e.a.ui2.WindowCloseListener;

// Modal dialog for entering a name and a text whose words must be
// Java identifiers; both are checked before the dialog closes.

public class TextEntryDialog extends JDialog
        implements PropertyChangeListener {
    static private Logger logger = Application.getLogger();
    private JDialog owner;
    private JTextField nameField;
    private JTextArea textArea;
    /**
     * okOption is matched against the option pane's value to tell OK from any other choice.
     */
    private String okOption = Strings.get(encodedStrings[6]);
    private String cancelOption = Strings.get(encodedStrings[7]);
    private Object[] options = {okOption, cancelOption};
    private JOptionPane optionPane;
    private String name;
    private String text;
    /**
     * Set only by validateIdentifiers on success, and copied into text when OK is accepted.
     */
    private String result;
    private static final String invalidNameMessage;

    // Decoding of the string constants
    private static char[] toXorChars(String src) {
        char[] tmp = src.toCharArray();
        if (tmp.length == 1)
            tmp[0] ^= 0x6f;

        return tmp;
    }

    private static String fromXorChars(char[] src) {
        for (int i = 0; i < src.length; i++)
            src[i] ^= "XfT\002o".charAt(i % 5);

        return new String(src).intern();
    }

    static {
        invalidNameMessage = Strings.get("Each line must be a package name such as com.example.util") + "\n";

    }

    /**
     * Entries 0 and 2 serve as BorderLayout constraints, and 11 and 12 as the property names
     * propertyChange reacts to; most others go through Strings.get for display.
     */
    private static String encodedStrings[] = {
            "Center", "Name:",
            "North", "Packages (one a line):",
            "Give the filter a name.",
            "Package Filter",
            "OK",
            "Cancel",
            "Package Filter",
            "Not a name start: ",
            "Not a name part at ",
            JOptionPane.VALUE_PROPERTY,
            JOptionPane.INPUT_VALUE_PROPERTY};

    /**
     * The owner must be non-null, since buildUi reads its size and position to center the dialog.
     */
    public TextEntryDialog(JDialog frame, String name, String text) {
        super(frame, Strings.get(encodedStrings[8]), true);
        this.owner = frame;
        this.name = name;
        this.text = text;
        buildUi();
    }

    public TextEntryDialog(JDialog frame) {
        super(frame, Strings.get(encodedStrings[8]), true);
        this.owner = frame;
        this.name = "";
        this.text = "";
        buildUi();

    }

    public void buildUi() {
        JPanel contentPane = new JPanel(new BorderLayout());

        //name panel
        JPanel namePanel = new JPanel(new BorderLayout());
        JLabel nameLabel = new JLabel(Strings.get(encodedStrings[1]));
        nameField = new JTextField(name);
        namePanel.add(encodedStrings[2], nameLabel);
        namePanel.add(encodedStrings[0], nameField);
        contentPane.add(encodedStrings[2], namePanel);

        //text
        JPanel textPanel = new JPanel(new BorderLayout());
        JLabel textLabel = new JLabel(Strings.get(encodedStrings[3]));
        textArea = new JTextArea(text,
                5, 40);
        textArea.setLineWrap(true);
        JScrollPane sPane = new JScrollPane(textArea);
        textPanel.add(encodedStrings[2], textLabel);
        textPanel.add(encodedStrings[0], sPane);
        contentPane.add(encodedStrings[0], textPanel);

        optionPane = new JOptionPane(contentPane,
                JOptionPane.PLAIN_MESSAGE,
                JOptionPane.YES_NO_OPTION,
                null,
                options,
                options[0]);
        getContentPane().add(optionPane);

        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowCloseListener(this));
        addComponentListener(new ShowFocusListener(this));

        // pack must run first so that getWidth and getHeight are final; e.g. an 800-wide owner at
        // x=100 and a 400-wide dialog give newX = 100 + (800 - 400) / 2 = 300.
        pack();
        int parentWidth = owner.getWidth();
        int parentHeight = owner.getHeight();
        int parentX = owner.getX();
        int parentY = owner.getY();
        int childWidth = getWidth();
        int childHeight = getHeight();
        int newX = parentX + (parentWidth - childWidth) / 2;
        int newY = parentY + (parentHeight - childHeight) / 2;
        setLocation(newX, newY);

        optionPane.addPropertyChangeListener(this);

    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        String prop = e.getPropertyName();
        if (!isVisible())
            return;
        Object source = e.getSource();
        if (source == optionPane) {
            Object value = null;
            if (encodedStrings[11].equals(prop))
                value = optionPane.getValue();
            else if (encodedStrings[12].equals(prop))
                value = optionPane.getValue();
            else // property doesn't apply
                return;

            // The reset at the next step fires this method again with UNINITIALIZED_VALUE, and
            // this check ends that nested call.
            if (value == JOptionPane.UNINITIALIZED_VALUE)
                return; // property doesn't apply

            // Resetting the value lets a second press of the same button fire a new change, so OK
            // can be pressed again after a failed check.
            optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);

            if (okOption.equals(value)) {
                // A failed check returns with the dialog still open so the user can correct the
                // input.
                if (!validateName(nameField.getText())) return;
                if (!validateIdentifiers(textArea.getText())) return;
                name = nameField.getText();
                // Stores the normalized text built by validateIdentifiers, not the raw content of
                // the text area.
                text = getResult();
                close();
            } else {
                // Any choice other than OK leaves text unchanged, and the null name tells callers
                // the entry was cancelled.
                name = null;
                close();
            }

        }
    }

    // Called by us

    private boolean validateName(String name) {
        // Only an empty name is rejected; a name made only of spaces passes.
        if (name.equals("")) {
            JOptionPane.showMessageDialog(this, Strings.get(
                    encodedStrings[4]),
                    Strings.get(encodedStrings[5]),
                    JOptionPane.PLAIN_MESSAGE);
            return false;
        }

        return true;
    }

    private String getResult() {
        return result;
    }

    private void setResult(String result) {
        this.result = result;
    }

    // Called by us

    private boolean validateIdentifiers(String text) {
        boolean invalid = false;
        String result = "";
        // A single line containing a space is rejected outright, as is blank text; "com.a org.b"
        // fails here, while the same text followed by a newline fails in the per-character check
        // instead.
        if (text.indexOf(" ") != -1 && text.indexOf("\n") == -1)
            invalid = true;
        else if (text.trim().equals(""))
            invalid = true;
        if (!invalid) {
            StringTokenizer lines =
                    new StringTokenizer(text, "\n");
            while (lines.hasMoreTokens()) {
                // StringTokenizer skips empty tokens, so consecutive newlines add nothing, but a
                // line of only spaces trims to empty and adds an empty segment, as in "a;;b".
                String line = lines.nextToken().trim();
                // Trailing wildcards and dots are stripped repeatedly, so "com.example.*" becomes
                // "com.example".
                while (line.endsWith("*") ||
                        line.endsWith("."))
                    line = line.substring(0, line.length() - 1);
                StringTokenizer tokens = new StringTokenizer(line, ".");
                while (tokens.hasMoreTokens()) {
                    char[] tmp = tokens.nextToken().toCharArray();
                    if (!Character.isJavaIdentifierStart(tmp[0])) {
                        logger.config(encodedStrings[9] + tmp[0]);
                        invalid = true;
                        // the remaining words of this line are not checked
                        break;
                    }
                    for (int i = 1; i < tmp.length; i++) {
                        if (!Character.isJavaIdentifierPart(tmp[i])) {
                            logger.config(encodedStrings[10] + i + " " + tmp[i]);
                            invalid = true;
                            // This break leaves only the character loop; the next word of the line
                            // is still checked.
                            break;
                        }
                    }
                }
                // Lines are appended even after an invalid word, but result is discarded when
                // invalid is set; "a.*" then "b" on the next line yields "a;b".
                result = result + line + ";";
            }
            // Drops the trailing separator; non-blank text guarantees at least one line, so result
            // is never empty here.
            result = result.substring(0, result.length() - 1);
        }
        if (invalid) {
            JOptionPane.showMessageDialog(this,
                    invalidNameMessage,
                    Strings.get(encodedStrings[5]),
                    JOptionPane.PLAIN_MESSAGE);
            return false;
        } else {
            setResult(result);
            return true;

        }
    }

    // Called by us

    private void clearFields() {
        // A reused dialog therefore opens with empty fields, while name and text keep their last
        // values.
        nameField.setText(null);
        textArea.setText(null);
    }

    // Called by us

    public void close() {
        clearFields();
        setVisible(false);
    }

    public String getEnteredText() {
        return text;
    }

    public String getEnteredName() {
        return name;
    }

    /**
     * Static accessors expose the name field and the option pane to code outside the dialog.
     */
    public static JTextField getFocusComponent(TextEntryDialog dialog) {
        return dialog.nameField;
    }

    public static JOptionPane getOptionPane(TextEntryDialog dialog) {
        return dialog.optionPane;
    }
}
