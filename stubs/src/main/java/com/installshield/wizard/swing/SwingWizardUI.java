/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: SwingWizardUI.
 * The Swing UI: like the AWT UI, in a JFrame with Swing Next/Cancel buttons and JOptionPane messages.
 */
package com.installshield.wizard.swing;

import com.installshield.util.UserInputRequest;
import com.installshield.util.UserInputResponse;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.awt.AWTWizardUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class SwingWizardUI extends AWTWizardUI {
    private JLabel titleLabel;

    public SwingWizardUI(Wizard wizard) {
        super(wizard);
    }

    protected Frame createFrame(String title) {
        JFrame f = new JFrame(title);
        f.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        return f;
    }

    protected Component createButton(String text, final boolean next) {
        JButton b = new JButton(text);
        b.addActionListener(e -> press(next));
        return b;
    }

    protected Container createContainer() {
        return new JPanel();
    }

    protected Component createLabel(String text) {
        return titleLabel = new JLabel(text);
    }

    protected void setTitleText(String text) {
        if (titleLabel != null)
            titleLabel.setText(text);
    }

    public void displayUserMessage(String title, String message, int type) {
        getWizard().out().println(Wizard.formatMessage(title, message, type));
        int kind = type == 4 ? JOptionPane.ERROR_MESSAGE : type == 3 ? JOptionPane.WARNING_MESSAGE
            : type == 2 ? JOptionPane.QUESTION_MESSAGE : JOptionPane.INFORMATION_MESSAGE;
        JOptionPane.showMessageDialog(getFrame(), message, title, kind);
    }

    public UserInputResponse userInputRequested(UserInputRequest request) {
        String[] options = request.getOptions();
        int i = JOptionPane.showOptionDialog(getFrame(), request.getMessage(), request.getTitle(),
            JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, request.getDefaultOption());
        String answer = i >= 0 && i < options.length ? options[i] : request.getDefaultOption();
        getWizard().out().println(Wizard.formatMessage(request.getTitle(), request.getMessage(), 2) + " -> " + answer);
        return UserInputResponse.answer(request, answer);
    }
}
