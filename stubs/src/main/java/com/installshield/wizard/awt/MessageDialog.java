/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: MessageDialog.
 * A modal AWT dialog showing a message with buttons; the pressed button is the choice.
 */
package com.installshield.wizard.awt;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Wraps a modal AWT dialog that shows the message read-only, with one button per label. Pressing a
 * button records its label, while closing the window leaves the choice null.
 */
public class MessageDialog {
    private final Dialog dialog;
    private String choice;

    public MessageDialog(Frame parent, String message, String title, String[] buttons) {
        dialog = new Dialog(parent, title == null ? "" : title, true);
        dialog.setLayout(new BorderLayout());
        TextArea text = new TextArea(message == null ? "" : message, 5, 50, TextArea.SCROLLBARS_VERTICAL_ONLY);
        text.setEditable(false);
        dialog.add(text, BorderLayout.CENTER);
        Panel row = new Panel(new FlowLayout());
        for (int i = 0; buttons != null && i < buttons.length; i++) {
            final String label = buttons[i];
            Button b = new Button(label);
            b.addActionListener(e -> {
                choice = label;
                dialog.dispose();
            });
            row.add(b);
        }
        dialog.add(row, BorderLayout.SOUTH);
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                dialog.dispose();
            }
        });
        dialog.pack();
    }

    public void setVisible(boolean b) {
        dialog.setVisible(b);
    }

    /** The pressed button's text, or null. */
    public String getChoice() {
        return choice;
    }
}
