package logOn.view;

import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * Web site table header whose tool tip tells what a double click in the column under the mouse
 * does (tips are switched on and off in the Headings dialog).
 */
@SuppressWarnings("serial")
class MyTableHeader extends JTableHeader {

	/** by model column: Alias ID, http(s), URL, Logon Name, Password */
	private static final String[] TIPS = {
			"<html>Double click an <b>Alias</b> to Edit, Export or Delete its record<br/>Click heading to sort",
			"<html>Double click opens the web site in your browser<br/>and copies the Password",
			"<html>Double click opens the web site in your browser<br/>and copies the Password<br/>Click heading to sort",
			"<html>Double click copies the <b>Logon Name</b><br/>(removed from clipboard after 45 seconds)<br/>Click heading to sort",
			"<html>Double click copies the <b>Password</b><br/>(removed from clipboard after 45 seconds)<br/>Click heading to sort" };

	MyTableHeader(final TableColumnModel cm) {
		super(cm);
	}

	@Override
	public String getToolTipText(final MouseEvent e) {
		final int col = columnAtPoint(e.getPoint());
		if (col < 0)
			return null;
		final int mdlCol = getColumnModel().getColumn(col).getModelIndex();
		return mdlCol < TIPS.length ? TIPS[mdlCol] : null;
	}
}
