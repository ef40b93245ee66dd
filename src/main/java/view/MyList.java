/*
 * Abstract single-selection list that highlights the row under the mouse. Mouse motion stores the
 * hovered index and repaints only when it changes. The inner renderer reads that index to paint
 * the hovered row white on black, and shows each value as padded HTML after LpsUtils.removePwxExt.
 */
package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

import logOn.model.LpsUtils;

public abstract class MyList extends JList implements MouseMotionListener {

	/**
	 * Stays -1 until the mouse first moves over the list; locationToIndex picks the nearest row,
	 * so a row stays highlighted with the pointer below the last one.
	 */
	protected int indexOver = -1;// for hilighting mouse 'over'
	protected int lastIndex = -1;// prevent flickering

	public MyList(final ListModel lm) {
		super(lm);
		addMouseMotionListener(this);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setCellRenderer(new MyListCellRenderer());
	}

	@Override
	public void mouseDragged(final MouseEvent e) {}

	@Override
	public void mouseMoved(final MouseEvent e) {
		indexOver = locationToIndex(new Point(e.getX(), e.getY()));
		// Skips the repaint while the pointer stays on the same row, which avoids flicker.
		if (indexOver == lastIndex) return;
		lastIndex = indexOver;
		repaint();// will call 'getListCellRendererComponent'
	}

	class MyListCellRenderer extends DefaultListCellRenderer {

		public MyListCellRenderer() {
			setOpaque(true);// paint own background
		}

		@Override
		public Component getListCellRendererComponent(final JList list, final Object value, final int index,
				final boolean isSelected, final boolean cellHasFocus) {
			setForeground(Color.black);
			setBackground(Color.white);
			setFont(Fonts.F_ARIAL_16);
			// The colors follow hover, not selection; isSelected is ignored.
			if (indexOver == index) {
				setForeground(Color.white);
				setBackground(Color.black);
			}
			final String val = LpsUtils.removePwxExt(value.toString());
			setText("<html><p style='padding:6pt 12pt'>" + val + "</p></html>");
			return this;
		}
	}
}
