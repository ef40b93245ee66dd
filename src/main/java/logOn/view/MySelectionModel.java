package logOn.view;

import javax.swing.DefaultListSelectionModel;

/**
 * Row selection of the web site table: one record at a time, the one the record menu and the
 * export dialog act on.
 */
@SuppressWarnings("serial")
class MySelectionModel extends DefaultListSelectionModel {

	MySelectionModel() {
		setSelectionMode(SINGLE_SELECTION);
	}
}
