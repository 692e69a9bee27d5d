/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: AWTWizardUI.
 * The AWT UI: one frame showing the current panel's content with Next/Cancel; messages shown in dialogs (and printed).
 */
package com.installshield.wizard.awt;

import com.installshield.util.UserInputRequest;
import com.installshield.util.UserInputResponse;
import com.installshield.wizard.NavigationController;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardUI;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Builds one AWT frame on first use, holding a title label, a body container and Next/Cancel
 * buttons. showPanel puts the given content into the body, then checks a one-slot queue every 200
 * ms until a button or a window close posts a choice. It returns false when the wizard is exiting
 * or the wait is interrupted. Messages go to the wizard's output and to a modal MessageDialog. An
 * input request with no button pressed falls back to its default option.
 */
public class AWTWizardUI implements WizardUI {
    private final Wizard wizard;
    private Frame frame;
    private Container body;
    private Label titleLabel;
    private NavigationController navigation;
    private final BlockingQueue<Boolean> pressed = new ArrayBlockingQueue<Boolean>(1);

    public AWTWizardUI(Wizard wizard) {
        this.wizard = wizard;
    }

    public Wizard getWizard() {
        return wizard;
    }

    protected Frame createFrame(String title) {
        return new Frame(title);
    }

    protected Component createButton(String text, final boolean next) {
        Button b = new Button(text);
        b.addActionListener(e -> press(next));
        return b;
    }

    /** Next (true) or Cancel (false) was pressed. */
    protected void press(boolean next) {
        pressed.offer(Boolean.valueOf(next));
    }

    protected Container createContainer() {
        return new Panel();
    }

    protected Component createLabel(String text) {
        return titleLabel = new Label(text);
    }

    protected void setTitleText(String text) {
        if (titleLabel != null)
            titleLabel.setText(text);
    }

    /** The wizard frame (made on first use). */
    public synchronized Frame getFrame() {
        if (frame == null) {
            frame = createFrame("Wizard");
            frame.setLayout(new BorderLayout());
            frame.add(createLabel(" "), BorderLayout.NORTH);
            body = createContainer();
            body.setLayout(new BorderLayout());
            frame.add((Component)body, BorderLayout.CENTER);
            Container buttons = createContainer();
            buttons.setLayout(new FlowLayout(FlowLayout.RIGHT));
            Component next = createButton("Next >", true);
            Component cancel = createButton("Cancel", false);
            buttons.add(next);
            buttons.add(cancel);
            frame.add((Component)buttons, BorderLayout.SOUTH);
            navigation = new NavigationController(next);
            frame.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    press(false);
                }
            });
            frame.setSize(640, 440);
        }
        return frame;
    }

    public NavigationController getNavigationController() {
        getFrame();
        return navigation;
    }

    /** Shows content in the frame and waits for Next (true) or Cancel (false). */
    public boolean showPanel(String title, Container content) {
        Frame f = getFrame();
        pressed.clear();
        body.removeAll();
        body.add((Component)content, BorderLayout.CENTER);
        setTitleText(title);
        f.setTitle(title);
        f.validate();
        f.setVisible(true);
        f.repaint();
        try {
            while (true) {
                Boolean next = pressed.poll(200, TimeUnit.MILLISECONDS);
                if (next != null)
                    return next.booleanValue();
                if (wizard.isExiting())
                    return false;
            }
        }
        catch (InterruptedException e) {
            return false;
        }
    }

    /** Closes the frame at the end of the run. */
    public void dispose() {
        if (frame != null)
            frame.dispose();
    }

    public void displayUserMessage(String title, String message, int type) {
        wizard.out().println(Wizard.formatMessage(title, message, type));
        new MessageDialog(getFrame(), message, title, new String[] { "OK" }).setVisible(true);
    }

    public void setBusy(String message) {
        wizard.out().println("[busy] " + message);
        setTitleText(message);
    }

    public void clearBusy() {
    }

    public UserInputResponse userInputRequested(UserInputRequest request) {
        MessageDialog d = new MessageDialog(getFrame(), request.getMessage(), request.getTitle(), request.getOptions());
        d.setVisible(true);
        String answer = d.getChoice() != null ? d.getChoice() : request.getDefaultOption();
        wizard.out().println(Wizard.formatMessage(request.getTitle(), request.getMessage(), 2) + " -> " + answer);
        return UserInputResponse.answer(request, answer);
    }
}
