/*
 * Renders file tree nodes with icons and fonts showing which files and folders are chosen for
 * encryption. Each node is a ForDNode, and the method handles, in turn, top-level directories,
 * top-level files, deeper directories and deeper files, returning from each branch. In normal mode
 * the icons follow the user's settings and the file dates. With override on, they follow what is
 * already set in the to-be-encrypted dialog.
 */
package view;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import utils.DirNode;
import utils.ForDNode;
import utils.TopLevel;

import view.userMsg.Msg;

public class MyTreeCellRenderer extends DefaultTreeCellRenderer {

	/**
	 * Once setOverrideOn turns it on, nothing here turns it off.
	 */
	private boolean _override;// sometimes we want to show program settings vs. user's desire

	MyTreeCellRenderer(final boolean override) { _override = override; }

	public void setOverrideOn() { _override = true; }

	@Override
	public Component getTreeCellRendererComponent(final JTree tree, final Object value, final boolean selected,
			final boolean expanded, final boolean leaf, final int row, final boolean hasFocus) {
		final JLabel l = (JLabel) super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row,
				hasFocus);
		// Clears the default leaf or folder icon; only the branches below put an icon back.
		l.setIcon(null);

		final ForDNode tn = (ForDNode) value;
		// A path of length 1 is the root, shown as text with no icon.
		if (tn.getPath().length < 2) return l;// the root itself

		if (tn instanceof TopLevel && tn.fORd().isDirectory()) {
			final TopLevel tl1 = (TopLevel) tn;
			l.setIcon(ForDNode.dirIcon);
			l.setFont(Fonts.F_ARIAL_18);
			if (!_override) {// NORMAL; icons highlight the user's settings
				// When both tests pass, the check icon wins because it is set last.
				if (tl1.isTopLevelIncluded_WithFileExt()) l.setIcon(tl1.setChosenDirIcon());
				if (tl1.hasClearDateGtChildren()) l.setIcon(tl1.setDirCheckIcon());
			} else if (_override && tl1.hasSetInToBeDlg())// RE_SHOW; files already set in the dialog
				l.setIcon(tl1.setDirCheckIcon());

			return l;
		}

		if (tn instanceof TopLevel && tn.fORd().isFile()) {
			l.setFont(Fonts.F_ARIAL_14);
			final TopLevel tl2 = (TopLevel) tn;
			if ((!_override && tl2.isTopLevelIncluded_WithFileExt() && tn.isClearDtGtEnc())
			 || (_override && tn.isSetInFilesToEncDlg())) l.setIcon(ForDNode.aFileChecked);
			return l;
		}

		if (tn.fORd().isDirectory()) {
			final TreePath tp = new TreePath(tn.getPath());
			// Index 1 of the path is the node just under the root, which is expected to be a
			// TopLevel.
			final ForDNode sndLvlNode = (ForDNode) tp.getPathComponent(1);
			if (!(sndLvlNode instanceof TopLevel)) {
				Msg.error("Expected TopLevel element but got: " + sndLvlNode.fORd().getName(), "Node Error");
				return l;
			}

			l.setIcon(ForDNode.dirIcon);
			l.setFont(Fonts.F_ARIAL_16);
			if (!_override) {
				if (tn.isTopLevelIncluded()) l.setIcon(ForDNode.chosenDirIcon);
				// The cast assumes every directory node below the top level is a DirNode.
				if (((DirNode) tn).hasClearDateGtChildren()) l.setIcon(ForDNode.dirChecked);
			} else if (_override && tn instanceof DirNode && ((DirNode) tn).hasSetInToBeDlg())// RE_SHOW; files already set in the dialog
				l.setIcon(ForDNode.dirChecked);
			return l;
		}

		l.setFont(Fonts.F_ARIAL_14);
		// Files in an included top level with an included extension are bold; the rest stay plain
		// and, with override on, can still get the not-chosen check icon.
		if (tn.isTopLevelIncluded() && tn.isFileExtensionIncluded()) {
			l.setFont(Fonts.F_ARIAL_14B);
			if ((!_override && tn.isClearDtGtEnc()) || (_override && tn.isSetInFilesToEncDlg()))
				l.setIcon(ForDNode.aFileChecked);
			return l;
		}

		if (_override && tn.isSetInFilesToEncDlg()) l.setIcon(ForDNode.aFileNotChosenChecked);
		return l;
	}
}
