/*
 * Seven enum constants, each owning one label and one length-limited text field for the record
 * edit form. The components are built once per constant, so every dialog that uses them shares the
 * same fields and their text. A static block gives the Web, UserName and Pw fields a shared
 * transfer handler after all constants exist.
 */
package logOn.view;

import java.awt.Insets;
import java.util.EnumSet;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

import logOn.model.LpsUtils;

import utils.DocumentSizeFilter;

import view.Fonts;

public enum EditNewFlds {
	/**
	 * The number is the most characters DocumentSizeFilter lets the field hold; for example, Pw
	 * takes at most 20.
	 */
	Alias("Id", 15), Web("Web URL", 100), UserName("UserName", 50), Pw("Password", 20), OldPw("Old Password", 20), PwMade("PW Made On", 20), Notes("Notes", 100);

	String title;
	JLabel lbl;
	JTextField tf;
	public static final MyEditTransferHandler MyEditTransferHandler = new MyEditTransferHandler();

	EditNewFlds(final String title, final int maxLength) {
		this.title = title;
		lbl = new JLabel(this.title);
		tf = new JTextField();
		tf.setDragEnabled(false);
		tf.setPreferredSize(LpsUtils.TF_DIM);
		tf.setMaximumSize(LpsUtils.TF_DIM);
		tf.setFont(Fonts.F_ARIAL_20);
		tf.setMargin(new Insets(0, 5, 0, 0));
		((AbstractDocument) tf.getDocument()).setDocumentFilter(new DocumentSizeFilter(maxLength));
	}

	static {
		// The constructor cannot attach the handler, because constants are built before this
		// static field is set. This block runs after it is set.
		for (final EditNewFlds fld : EnumSet.of(EditNewFlds.Web, EditNewFlds.UserName, EditNewFlds.Pw)) {
			fld.tf.setTransferHandler(MyEditTransferHandler);
		}
	}

	public JTextField getTF() {
		return tf;
	}


}
