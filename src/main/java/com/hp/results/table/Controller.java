package com.hp.results.table;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The Compare tab of a profile's window: the related open data sets (its view, a
 * RelatedDataSetsPanel) with the buttons that compare the chosen one, show the list again,
 * clear the choice and show it again, and open the help page.
 */
public class Controller {
    private final RelatedDataSetsPanel view;
    private final JPanel panel = new JPanel(new BorderLayout());

    public Controller(final RelatedDataSetsPanel view) {
        this.view = view;
        JButton compare = new JButton(RelatedDataSetsPanel.buttonText);
        compare.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                view.executeSelected();
            }
        });
        // Must come before view.buildPanel below: building the table data enables or disables this
        // button, so with no button set the build would fail.
        view.setActionButton(compare);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(compare);
        buttons.add(button("Refresh", new RefreshListener(this)));
        buttons.add(button("Clear and Refresh", new ResetAndRefreshListener(this)));
        buttons.add(button("Help", new HelpListener(this)));
        panel.add(new JLabel(RelatedDataSetsPanel.subtitleText), BorderLayout.NORTH);
        panel.add(view.buildPanel(), BorderLayout.CENTER);
        panel.add(buttons, BorderLayout.SOUTH);
    }

    private static JButton button(String text, ActionListener listener) {
        JButton button = new JButton(text);
        button.addActionListener(listener);
        return button;
    }

    public JComponent getComponent() {
        return panel;
    }

    /** Lists the related open data sets again. */
    void reload() {
        view.refresh();
    }

    /**
     * Package access to the view for code that holds only this controller.
     */
    static RelatedDataSetsPanel getView(Controller controller) {
        return controller.view;
    }
}
