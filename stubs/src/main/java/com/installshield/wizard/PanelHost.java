/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: how the runner shows a WizardPanel.
 * Silent UI: execute, then the field validators (a refusal exits -1). Console/Swing/AWT: queryEnter (false skips),
 * execute, the panel shown, field validators and queryExit (false: shown again), exited. The panel's impl is the
 * class <PanelClass>ConsoleImpl / SwingImpl / AWTImpl, looked for from the panel's class up its superclasses.
 * Panels without an impl are shown by the host itself: user-input panels ask their fields, destination panels the
 * install location, uninstall-feature panels each offered feature.
 */
package com.installshield.wizard;

import com.installshield.product.ProductBean;
import com.installshield.product.ProductFeature;
import com.installshield.product.ProductTree;
import com.installshield.product.wizardbeans.DestinationPanel;
import com.installshield.product.wizardbeans.UninstallFeaturePanel;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.awt.DefaultAWTWizardPanelImpl;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;
import com.installshield.wizard.swing.DefaultSwingWizardPanelImpl;
import com.installshield.wizard.swing.SwingWizardUI;
import com.installshield.wizardx.panels.GenericInputField;
import com.installshield.wizardx.panels.UserInputField;
import com.installshield.wizardx.panels.UserInputPanel;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Shows one WizardPanel for the runner, according to the run's UI. A UI that is neither a
 * ConsoleWizardUI nor an AWTWizardUI only runs execute and the field validators, and exits -1 if a
 * field is refused. Otherwise the panel gets queryEnter and then execute. An impl is then looked
 * up, named after the panel's class or a superclass plus ConsoleImpl, SwingImpl or AWTImpl.
 * Showing, validation and queryExit then repeat until both checks pass: cancel exits 1, and the
 * end of console input or 20 rounds exits -1. A panel without an impl gets prompts, or a grid of
 * fields built here, whose values are read back after the frame returns.
 */
class PanelHost {
    private static final int MAX_ROUNDS = 20;

    private final Wizard wizard;
    private final WizardPanel panel;
    private final WizardBeanEvent event;

    PanelHost(Wizard wizard, WizardPanel panel) {
        this.wizard = wizard;
        this.panel = panel;
        this.event = new WizardBeanEvent(wizard);
    }

    void show() {
        WizardUI ui = wizard.getUI();
        boolean console = ui instanceof ConsoleWizardUI;
        if (!console && !(ui instanceof AWTWizardUI)) {
            panel.execute(event);
            if (!validateFields()) {
                wizard.out().println(panel.getBeanId() + ": a field was refused in a silent run");
                wizard.exit(-1);
            }
            return;
        }
        if (!panel.queryEnter(event)) {
            wizard.out().println(panel.getBeanId() + ": not entered");
            return;
        }
        panel.execute(event);
        Object impl = findImpl(console ? "ConsoleImpl" : ui instanceof SwingWizardUI ? "SwingImpl" : "AWTImpl");
        if (impl instanceof DefaultAWTWizardPanelImpl) {
            ((DefaultAWTWizardPanelImpl)impl).setPanel(panel);
            panel.setImpl(impl);
            ((DefaultAWTWizardPanelImpl)impl).initialize(event);
        }
        else if (impl instanceof DefaultSwingWizardPanelImpl) {
            ((DefaultSwingWizardPanelImpl)impl).setPanel(panel);
            panel.setImpl(impl);
            ((DefaultSwingWizardPanelImpl)impl).initialize(event);
        }
        else if (impl instanceof DefaultConsoleWizardPanelImpl)
            ((DefaultConsoleWizardPanelImpl)impl).setPanel(panel);
        for (int round = 1; ; round++) {
            boolean next = console ? showOnConsole(impl) : showInFrame((AWTWizardUI)ui, impl);
            wizard.checkExit();
            if (!next) {
                wizard.out().println(panel.getBeanId() + ": canceled");
                wizard.exit(1);
            }
            if (validateFields() && panel.queryExit(event))
                break;
            if ((console && TTYDisplay.isAtEnd()) || round >= MAX_ROUNDS) {
                wizard.out().println(panel.getBeanId() + ": no valid input to leave the panel");
                wizard.exit(-1);
            }
        }
        panel.setImpl(null);
        panel.exited(event);
    }

    private boolean validateFields() {
        return !(panel instanceof UserInputPanel) || ((UserInputPanel)panel).validateFields();
    }

    private Object findImpl(String suffix) {
        for (Class<?> c = panel.getClass(); c != null && c != WizardPanel.class; c = c.getSuperclass()) {
            try {
                return Class.forName(c.getName() + suffix).getDeclaredConstructor().newInstance();
            }
            catch (ClassNotFoundException e) {
                // look at the superclass
            }
            catch (Exception e) {
                throw new IllegalStateException("cannot make " + c.getName() + suffix + ": " + e, e);
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ console

    private boolean showOnConsole(Object impl) {
        TTYDisplay tty = new TTYDisplay();
        if (impl instanceof DefaultConsoleWizardPanelImpl)
            ((DefaultConsoleWizardPanelImpl)impl).interact(tty);
        else {
            tty.printLine();
            tty.printLine("== " + panel.getDisplayName() + " ==");
        }
        if (panel instanceof UserInputPanel) {
            for (UserInputField f : ((UserInputPanel)panel).getFields())
                f.setValue(tty.prompt(caption(f), f.getValue()));
        }
        else if (panel instanceof DestinationPanel)
            setDestination(tty.prompt("Destination", panel.resolveString("$P(installLocation)")));
        else if (panel instanceof UninstallFeaturePanel) {
            for (ProductBean feature : features()) {
                String answer = tty.prompt("Uninstall " + feature.getDisplayName() + "? (yes/no)",
                    feature.isActiveForUninstall() ? "yes" : "no");
                feature.setActiveForUninstall(answer.toLowerCase().startsWith("y"));
            }
        }
        return true;
    }

    private static String caption(UserInputField f) {
        return f instanceof GenericInputField && ((GenericInputField)f).getCaption() != null
            ? ((GenericInputField)f).getCaption() : f.getName();
    }

    private void setDestination(String location) {
        try {
            Wizard.writeProperty(wizard.getProductTree().getRoot(), "installLocation", location);
        }
        catch (Exception e) {
            wizard.logEvent(panel, "err", e);
        }
    }

    private List<ProductBean> features() {
        List<ProductBean> list = new ArrayList<ProductBean>();
        ProductTree tree = wizard.getProductTree();
        for (ProductBean b : wizard.getProductBeans().values())
            if (b instanceof ProductFeature && tree.getBean(b.getBeanId()) != null && ((UninstallFeaturePanel)panel).offers(b))
                list.add(b);
        return list;
    }

    // ------------------------------------------------------------------ Swing / AWT frame

    private boolean showInFrame(AWTWizardUI ui, Object impl) {
        boolean swing = ui instanceof SwingWizardUI;
        Container content;
        if (impl instanceof DefaultSwingWizardPanelImpl) {
            ((DefaultSwingWizardPanelImpl)impl).entered(event);
            content = ((DefaultSwingWizardPanelImpl)impl).getContentPane();
        }
        else if (impl instanceof DefaultAWTWizardPanelImpl) {
            ((DefaultAWTWizardPanelImpl)impl).entered(event);
            content = ((DefaultAWTWizardPanelImpl)impl).getContentPane();
        }
        else
            content = swing ? new JPanel() : new Panel();
        List<Runnable> readBack = new ArrayList<Runnable>();
        if (impl == null)
            hostContent(content, swing, readBack);
        boolean next = ui.showPanel(panel.getDisplayName(), content);
        for (Runnable r : readBack)
            r.run();
        return next;
    }

    /** The host's own UI of a panel without impl: one labelled text field (or check box) a row. */
    private void hostContent(Container content, boolean swing, List<Runnable> readBack) {
        List<Object[]> rows = new ArrayList<Object[]>();
        if (panel instanceof UserInputPanel) {
            for (final UserInputField f : ((UserInputPanel)panel).getFields()) {
                final Component text = swing ? new JTextField(f.getValue(), 30) : new TextField(f.getValue(), 30);
                rows.add(new Object[] { caption(f), text });
                readBack.add(() -> f.setValue(swing ? ((JTextField)text).getText() : ((TextField)text).getText()));
            }
        }
        else if (panel instanceof DestinationPanel) {
            String location = panel.resolveString("$P(installLocation)");
            final Component text = swing ? new JTextField(location, 30) : new TextField(location, 30);
            rows.add(new Object[] { "Destination", text });
            readBack.add(() -> setDestination(swing ? ((JTextField)text).getText() : ((TextField)text).getText()));
        }
        else if (panel instanceof UninstallFeaturePanel) {
            for (final ProductBean feature : features()) {
                final Component box = swing ? new JCheckBox("", feature.isActiveForUninstall())
                    : new Checkbox("", feature.isActiveForUninstall());
                rows.add(new Object[] { "Uninstall " + feature.getDisplayName(), box });
                readBack.add(() -> feature.setActiveForUninstall(swing ? ((JCheckBox)box).isSelected()
                    : ((Checkbox)box).getState()));
            }
        }
        Container grid = swing ? new JPanel() : new Panel();
        grid.setLayout(new GridLayout(Math.max(rows.size(), 1), 2, 6, 6));
        for (Object[] row : rows) {
            grid.add(swing ? new JLabel((String)row[0]) : new Label((String)row[0]));
            grid.add((Component)row[1]);
        }
        content.setLayout(new BorderLayout());
        content.add(grid, BorderLayout.NORTH);
    }
}
