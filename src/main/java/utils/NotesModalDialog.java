/*
 * Builds a modal dialog, owned by the main frame, that stacks a title, a read-only field with the
 * included file extensions from the properties, and an HTML editor pane in one vertical panel. The
 * only constructor is private. The editor pane has package access, so other code in this package
 * can set its content.
 */
package utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import utils.props.PropsZC;

import view.Borders;
import view.Boxes;
import view.Fonts;
import view.ViewControl;

/**
 *  Modal dialog showing a title, the included file extensions and an html notes pane.
 */
public class NotesModalDialog extends JDialog {

	private final JLabel titleLbl;
	final JEditorPane jePane;
	
	private NotesModalDialog(String title){
		super(ViewControl.jframe, true );
		// The close button does nothing, so code must hide or dispose this dialog.
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		titleLbl = new JLabel( title );
		jePane = new JEditorPane("text/html",""); 

		Dimension fullSize  = new Dimension(500, 60);
		Dimension empASize  = new Dimension(500, 175);
		Dimension empBorder  = new Dimension(500, 250);
		Dimension minSize  = new Dimension(500, 300);
		titleLbl.setFont( Fonts.F_ARIAL_18 );
		titleLbl.setSize( fullSize );
		titleLbl.setAlignmentX(Component.LEFT_ALIGNMENT);
	
		JLabel extJLbl = new JLabel( "Chosen (included) file extensions" );

		// The extensions are read once here; later property changes do not update the field.
		String extensionsIncluded = PropsZC.getProps().getExtensionsIncluded();
		JTextField textField = new JTextField(extensionsIncluded);
		textField.setEditable(false);
		
		// Long extension lists scroll sideways only; the field never scrolls vertically.
		JScrollPane jScrollPane = new JScrollPane( textField
				, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
		jScrollPane.setPreferredSize( new Dimension(400, 60) );

		jePane.setBackground( new Color(245,235,235) );
		jePane.setBorder(new CompoundBorder( Borders.BRD_LINE_GRAY 
				                               , new EmptyBorder(2, 2, 2, 2)) );
		jePane.setAlignmentX( Component.LEFT_ALIGNMENT );
		jePane.setSize( empASize );
		
		JPanel smll = new JPanel();
		smll.setLayout( new BoxLayout(smll, BoxLayout.Y_AXIS) );
		smll.add(titleLbl);    smll.add( Boxes.cra(5,25) );
		smll.add(extJLbl);     smll.add( Boxes.cra(5,10) );
		smll.add(jScrollPane); smll.add( Boxes.cra(5,15) );
		smll.add(jePane);      smll.add( Boxes.cra(5,15) );
		smll.setBackground( new Color(245, 235, 235) );
		smll.setBorder(new EmptyBorder(20,20,20,20));
		smll.setMinimumSize( empBorder );
		// These fixed 500x250 sizes set the panel's preferred size, which pack uses to size the
		// dialog.
		smll.setPreferredSize( empBorder  );
		smll.setSize( empBorder );
		add( smll );
		this.getContentPane().setSize(minSize);
		this.pack();
	}
}
