package net.sf.synoria.gui.settings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.ResourceContext;
import net.sf.synoria.gui.ActionControlFactory;

/**
 * Contains UI controls for settings <strong>Extensions</strong> tab. It lists the
 * extensions and shows the information and settings panel of the selected one.
 * 
 */
public class ExtensionsPanel extends JPanel {
	private JList extensionsList;
	private JPanel extSettingsPanel;
	private JLabel noExtSettingsInfo;
	private ExtensionInfoPanel extInfoPanel;
	private JTabbedPane tabbedPane;
	private ExtensionsPanelModel model;
	private ExtensionModelChangeListener listener;

	/**
	 * Constructs new panel with given panel model.
	 * 
	 * @param model	Extension panel model
	 * @param mediator Settings mediator notified when an extension model changes
	 */
	public ExtensionsPanel(SettingsMediator mediator, ExtensionsPanelModel model) {
		this.model = model;
		this.listener = new ExtensionModelChangeListener(mediator);
	}
	
	/**
	 * Initializes UI components for extension settings, e.g. list of extensions and panel holding the currently selected
	 * settings panel.
	 */
	public void init() {
		ResourceContext context = ApplicationContext.getInstance();
		setLayout(new BorderLayout());
		// With no extensions only a message label is added, and the list, tabs and settings panel
		// stay null.
		if (model.size() <= 0) {
			noExtSettingsInfo = new JLabel(context.getI18NBundleValue("message.no.extensions"));
			noExtSettingsInfo.setHorizontalAlignment(JLabel.CENTER);
			add(noExtSettingsInfo, BorderLayout.CENTER);
		} else {
			// Created up front and reused as the fallback content whenever the selected extension
			// has no settings UI.
			noExtSettingsInfo = new JLabel(context.getI18NBundleValue("message.extension.no.settings"));
			
			tabbedPane = new JTabbedPane();
			extSettingsPanel = new JPanel();
			extSettingsPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			extSettingsPanel.setLayout(new GridBagLayout());
			
			extInfoPanel = new ExtensionInfoPanel();
			
			extensionsList = new JList(model.getExtensionsListModel());
			extensionsList.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			extensionsList.setCellRenderer(new ExtensionListCellRenderer());
			
			JScrollPane extListScrollPane = new JScrollPane();
			extListScrollPane.getViewport().add(extensionsList);
			add(extListScrollPane, BorderLayout.WEST);

			extensionsList.addMouseListener(new ExtensionListMouseListener());
			
			tabbedPane.addTab(context.getI18NBundleValue("label.extension.info"), ActionControlFactory.Factory.createScrollWrapper(extInfoPanel));
			tabbedPane.addTab(context.getI18NBundleValue("label.preferences"), ActionControlFactory.Factory.createScrollWrapper(extSettingsPanel));
			add(tabbedPane, BorderLayout.CENTER);
		}
	}
	
	/**
	 * List cell renderer for the extension names
	 */
	private class ExtensionListCellRenderer extends DefaultListCellRenderer {
		
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// The return value of the super call is this same label, which is then restyled. The
			// background is kept at the list's own colour, so selection shows only through the
			// foreground colour.
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
			setForeground(isSelected? Color.LIGHT_GRAY : Color.BLUE);
			setBackground(list.getBackground());
			return this;
		}
	}
	
	/**
	 * Mouse listener for extension list model. Extension settings panel are dynamically changed to selected module.
	 * While extension settings panel refreshes, the extension information panel also updates itself with the selected
	 * <code>extensionModel</code>.
	 */
	private class ExtensionListMouseListener extends MouseAdapter {

		@Override
		public void mouseClicked(MouseEvent e) {
			// Assumes the list holds String names. A click on an empty area can leave this null,
			// and null is then passed to the model.
			String selectedValue = (String) extensionsList.getSelectedValue();
			// The listener is handed to each extension UI so that changes it makes enable apply
			// through the mediator.
			JPanel extensionPanel = model.getExtensionUI(selectedValue, listener);
			extInfoPanel.update(model.getExtensionInfo(selectedValue));
			
			// Old content is removed first so that only one extension's settings are shown at a
			// time.
			extSettingsPanel.removeAll();
			if (extensionPanel != null) {
				GridBagConstraints constraints = new GridBagConstraints();
				constraints.anchor = GridBagConstraints.NORTH;
				constraints.fill = GridBagConstraints.HORIZONTAL;
				constraints.weightx = 1.0D;
				extSettingsPanel.add(extensionPanel, constraints);
			} else {
				extSettingsPanel.add(noExtSettingsInfo);
			}
			// Revalidate and repaint are needed because components were swapped after the panel
			// became visible.
			extSettingsPanel.revalidate();
			extSettingsPanel.repaint();
		}
	}
}
