package com.hp.ui.main;

import com.hp.app.core.model.Document;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** Tools > New Window: opens a window with the summary of the selected data set. */
public class NewAction implements ActionListener {
    private final MainFrame frame;

    public NewAction(MainFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        Document selected = MainFrame.getController().getSelectedDocument();
        if (selected == null) {
            return;
        }
        JTextArea text = new JTextArea(selected.describe(), 8, 50);
        text.setEditable(false);
        JFrame window = new JFrame(selected.getName());
        window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        window.getContentPane().add(new JScrollPane(text));
        window.pack();
        window.setLocationRelativeTo(frame);
        window.setVisible(true);
    }
}
