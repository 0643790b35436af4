package net.sf.synoria.gui.component.tree;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class CheckedValueTreeMouseListener extends MouseAdapter {
	
	@Override
	public void mouseClicked(MouseEvent e) {
		JTree tree = (JTree) e.getComponent();
		TreePath path = tree.getPathForLocation(e.getX(), e.getY());
		if (path == null) return;
		
		DefaultCheckedValueTreeModel model = (DefaultCheckedValueTreeModel)
		 	tree.getModel();
		
		// Width of the node's label, its user object's text, the root's too; clicks over the label
		// are ignored and only those left of it, over the check area, toggle the state.
		int width = tree.getGraphics().getFontMetrics().stringWidth(path.getLastPathComponent().toString());
		Rectangle bounds = tree.getPathBounds(path);
		if (e.getX() - bounds.x >= bounds.width - width) return;
		
		model.select(path, !model.isElementSelected(path));
	}

}
