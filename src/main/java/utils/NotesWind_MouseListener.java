/*
 * Shows an undecorated notes window owned by another window, with an optional black title strip
 * above a read-only HTML editor pane. The content can come from a URL, an HTML string, or a ready
 * pane. Every constructor ends in setUpWindow, which lays out the parts and adds a mouse-exit
 * listener to each one that hides and disposes the window. It then places the window and uses
 * Robot to move the pointer relative to that spot, so that the pointer's later exit closes the
 * notes.
 */
package utils;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.net.URL;

import javax.swing.Box;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

import resources.Consts;

import view.userMsg.Msg;

/**
 * Simple notes window with an optional title; closes when the mouse leaves it.
 */
public class NotesWind_MouseListener 
	extends JWindow {

	/**
	 * Null when no title text was given; setUpWindow then adds no north component.
	 */
	final Box titleBox;
	final 
	JEditorPane notesJep;


	/**
	 * Registers the owner as a window listener. If the URL cannot be read, the pane shows a short
	 * error text instead.
	 */
	public NotesWind_MouseListener(Window aBtn, String title, URL url, Point locPt ) {
		super( aBtn );
		if( !(aBtn instanceof WindowListener) ) {
			Msg.info(Consts.NL+"Assigning this window incorrectly !", "Uh oh");
		}
		addWindowListener((WindowListener)aBtn);
		titleBox = makeTitle( title );
		JEditorPane jep;
		try {
			jep = new JEditorPane(url);
		} catch (IOException e) {
			jep = new JEditorPane("text/html", "<br/>IO Error reading Info Help") ;
		}
		notesJep = jep;
		setUpWindow( aBtn, locPt );
	}

	public NotesWind_MouseListener(Window aBtn, String title, String contents, Point locPt) {
		// Wraps the string as HTML and delegates to the pane-based constructor.
		this( aBtn, title, new JEditorPane("text/html",contents), locPt );
	}

	public NotesWind_MouseListener(Window aBtn, String title
			                         , JEditorPane notesJep, Point locPt ) {
		super( aBtn );
		this.titleBox = makeTitle(title);
		this.notesJep = notesJep;
		setUpWindow(aBtn, locPt);
	}

	public NotesWind_MouseListener(Window aBtn, Box titleBox
			, JEditorPane notesJep, Point locPt ) {
		super( aBtn );

		this.titleBox = titleBox;
		this.notesJep = notesJep;
		setUpWindow(aBtn, locPt);
	}


	// ========  Static Helper Methods, not Instance ========


	private static Box makeTitle( String title) {
		// A null title yields a null box, which callers and setUpWindow accept.
		Box titleBox = null;
		if( title != null ) {
			JLabel jLabel = new JLabel("    "+title);
			jLabel.setForeground(Color.white);
			jLabel.setBackground(Color.black);
			jLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
			titleBox = Box.createHorizontalBox();
			titleBox.add(jLabel);
			titleBox.add(Box.createHorizontalGlue());
			titleBox.setBackground(Color.black);
			titleBox.setOpaque(false);
		}
		return titleBox;
	}

	//	 ======== Instance Methods (not static) ========

	private void setUpWindow(Window aWindow, Point locPt) {
		notesJep.setEditable(false);
		notesJep.setBorder( new CompoundBorder( new LineBorder(Color.black, 4)
				                                        , new LineBorder(Color.LIGHT_GRAY, 1) ) );

		JPanel jPanel = new JPanel();
		jPanel.setLayout( new BorderLayout() ); // title at north, notes in center
		jPanel.setBorder( new LineBorder(Color.LIGHT_GRAY, 1) );
		jPanel.setBackground(Color.black);

		if( titleBox     != null ) jPanel.add(titleBox, BorderLayout.NORTH);
		jPanel.add(notesJep);
		this.setContentPane( jPanel );

		this.pack();
		this.repaint();

		Point mouseMove;
		// close the window once the mouse leaves any of its parts
		for( Component component : new Component[] { titleBox, notesJep, jPanel, this } ) {
			// Skips the title box when there is no title.
			if( component == null ) continue;
			component.addMouseListener( new MouseAdapter() {
				@Override				
				public void mouseExited(MouseEvent e) {
					NotesWind_MouseListener.this.setVisible(false);
					NotesWind_MouseListener.this.dispose();
				}
			} );
		}

		// With no location given, the window is placed 50 px right and down from the owner, and
		// the pointer goes to 100 px from the owner.
		if( locPt == null ) {
			Msg.error("Unexpected error. Invokes NotesWindow with locPt==null", "Unexpected Error");			
			locPt = aWindow.getLocationOnScreen();
			this.setLocation(locPt.x + 50, locPt.y + 50);
			mouseMove = new Point( locPt.x + 100, locPt.y + 100 );
		} else {
			// The pointer target is offset from the window's top-left corner. For example, locPt
			// (300,200) moves the pointer to (500,300).
			mouseMove = new Point( locPt.x + 200, locPt.y + 100 );
			this.setLocation(locPt);
		}
		try {
			// Robot construction can throw AWTException where pointer control is not available.
			// The user is then asked to move the mouse into and out of the notes to close them.
			Robot t = new Robot();
			t.mouseMove(mouseMove.x, mouseMove.y);
		} catch (AWTException e) {
			String msg = "Unexpected error moving mouse in side NotesWindow"
					       + Consts.NL +Consts.NL+ "Please move mouse into/out of notes to close notes.";
			Msg.except(msg, "Mouse Move Problem", e);
		}
	}
}
