package net.sf.synoria.gui.component.tree;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Renders a node of a {@link DefaultCheckedValueTreeModel} as a check box followed by the node's
 * text. The text ends the cell, so {@link CheckedValueTreeMouseListener} can take everything left
 * of it as the check area.
 */
public class CheckedValueTreeCellRenderer extends JPanel implements TreeCellRenderer {
	private JCheckBox checkBox;
	private JLabel label;

	public CheckedValueTreeCellRenderer() {
		setLayout(new BorderLayout());
		setOpaque(false);

		checkBox = new JCheckBox();
		checkBox.setOpaque(false);
		checkBox.setBorder(BorderFactory.createEmptyBorder());
		add(checkBox, BorderLayout.WEST);

		label = new JLabel();
		label.setOpaque(true);
		// The gap is the label's left border, so the label's text reaches the cell's right edge.
		label.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
		add(label, BorderLayout.CENTER);
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		DefaultCheckedValueTreeModel<?> model = (DefaultCheckedValueTreeModel<?>) tree.getModel();
		// The path is built from the node itself, since row is -1 while the tree measures nodes.
		TreePath path = new TreePath(model.getPathToRoot((TreeNode) value));
		checkBox.setSelected(model.isElementSelected(path));
		checkBox.setEnabled(tree.isEnabled());

		label.setFont(tree.getFont());
		label.setText(value.toString());
		label.setEnabled(tree.isEnabled());
		label.setForeground(UIManager.getColor(selected ? "Tree.selectionForeground" : "Tree.textForeground"));
		label.setBackground(selected ? UIManager.getColor("Tree.selectionBackground") : tree.getBackground());
		return this;
	}
}
