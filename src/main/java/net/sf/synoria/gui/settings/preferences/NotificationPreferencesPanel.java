package net.sf.synoria.gui.settings.preferences;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.border.Border;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.ResourceContext;
import net.sf.synoria.gui.component.chooser.AlignmentChooser;
import net.sf.synoria.gui.settings.ApplyStateListener;

/**
 * Notification display related user preferences.
 */
public class NotificationPreferencesPanel extends JPanel {
    public NotificationPreferencesPanel(UserPreferencesPanelModel model, ApplyStateListener rootListener) {
        super();
        ResourceContext resCtx = ApplicationContext.getInstance();

        // set border for the panel
        // The 10 pixel empty border on every side matches the other preference panels.
        this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        // grid bag layout
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        this.setLayout(gb);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;

        // display delay input
        c.gridx = 0;
        c.gridy = 0;
        JLabel displayLabel = new JLabel(resCtx.getI18NBundleValue("panel.settings.display.label"));
        this.add(displayLabel, c);

        c.gridx = 1;
        c.gridy = 0;
        // The spinner uses the shared delay model, which allows 0 to 60 in steps of 1.
        JSpinner displaySpinner = new JSpinner(model.getNotificationDelayModel());
        this.add(displaySpinner, c);

        // add vertical struts to position things better
        c.gridy = 1;
        Component vertical = Box.createVerticalStrut(5);
        this.add(vertical, c);

        // notification display selection
        c.gridx = 0;
        c.gridy = 2;
        JLabel notifyTypeLabel = new JLabel(resCtx.getI18NBundleValue("panel.settings.mail.notify.label"));
        this.add(notifyTypeLabel, c);

        c.gridx = 1;
        c.gridy = 2;
        JComboBox notifyTypeBox = new JComboBox(model
                .getNotificationTypeSelectionModel());
        this.add(notifyTypeBox, c);

        // add vertical struts to position things better
        c.gridy = 3;
        // Struts inherit gridx 1 from the cell added before them and only add 5 pixels of vertical
        // gap.
        vertical = Box.createVerticalStrut(5);
        this.add(vertical, c);

        // notification animating type selection
        c.gridx = 0;
        c.gridy = 4;
        JLabel notifyAnimTypeLabel = new JLabel(resCtx.getI18NBundleValue("panel.settings.mail.notify.animation.label"));
        this.add(notifyAnimTypeLabel, c);

        c.gridx = 1;
        c.gridy = 4;
        JComboBox notifyAnimTypeBox = new JComboBox(model
                .getNotificationAnimatingTypeModel());
        this.add(notifyAnimTypeBox, c);

        // add vertical struts to position things better
        c.gridy = 5;
        vertical = Box.createVerticalStrut(5);
        this.add(vertical, c);

        // notification alignment selection
        c.gridx = 0;
        c.gridy = 6;
        JLabel notifyAlignLabel = new JLabel(resCtx.getI18NBundleValue("panel.settings.mail.notify.alignment.label"));
        this.add(notifyAlignLabel, c);

        c.gridx = 1;
        c.gridy = 6;
        // Fill is switched to BOTH only here, for the last cell, so the chooser can take the full
        // cell height. No cell is added after it, so no reset is needed.
        c.fill = GridBagConstraints.BOTH;
        AlignmentChooser ac = new AlignmentChooser();
        ac.setModel(model.getNotificationAlignmentModel());
        ac.setFillWholeCell(true);
        // The titled border has an empty title, so it draws a frame around the chooser with no
        // text, and the inner empty border adds 5 pixels of padding.
        Border acBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(""), BorderFactory
                .createEmptyBorder(5, 5, 5, 5));
        ac.setBorder(acBorder);
        // Only the height of 60 is meant to take effect. The width is whatever getWidth returns at
        // this point, before the component is laid out.
        ac.setPreferredSize(new Dimension(ac.getWidth(), 60));
        this.add(ac, c);

        // enable Apply button when there are changes
        notifyTypeBox.addActionListener(rootListener);

        // enable Apply button when there are changes
        displaySpinner.addChangeListener(rootListener);

        // enable Apply button when there are changes
        notifyAnimTypeBox.addActionListener(rootListener);

        // enable Apply button when there are changes
        ac.addActionListener(rootListener);

    }

}
