package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JDialog;

import logOn.view.PwChooserPnl;

import view.props.PropDisplayer;

/**
 * This class extends PwChooserPnl in the logOn module.
 * It is the panel for choosing decryption
 * passwords/ keycard stuff, shown inside a dialog.
 */
public class PwChooser_wDlg extends PwChooserPnl {
	final JDialog _containingDlg;
	
	/**
	 * This panel needs extra info for title and the like
	 * @param containingDlg 
	 * @param recordFile the record file whose name is shown in the title
	 */
	public PwChooser_wDlg(final JDialog containingDlg, final File recordFile) {
		_containingDlg = containingDlg;
		
		// titleL, cipherBtn, pbeTf and the other fields come from PwChooserPnl, and titleL needs
		// at least two labels.
		titleL[0].setText("Select Decryption Key for: ");
		titleL[0].setFont(Fonts.F_ARIAL_18);
		
		// recordFile must not be null; only its name is shown.
		titleL[1].setText(recordFile.getName());
		titleL[1].setFont(Fonts.F_ARIAL_22);
		
		cipherBtn.setText("<html><p style='padding:4pt'>Decrypt Record");
		
		// Every child must be a JComponent or the cast throws. Centering them all keeps BoxLayout
		// from offsetting mixed alignments.
		for( Component cmp : this.getComponents() ) {
			((JComponent)cmp).setAlignmentX( 0.5f );
		}
		
		Dimension dlgDim = getPreferredSize();
		// The panel is 75 pixels wider than preferred with the same height. Setting min, preferred
		// and max alike stops the layout from resizing it.
		dlgDim = new Dimension( dlgDim.width +75 , dlgDim.height );
		this.setMinimumSize( dlgDim );
		this.setPreferredSize( dlgDim );
		this.setMaximumSize( dlgDim );
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		// The superclass handles the event first, and the dialog is hidden after that.
		super.actionPerformed(evt);
		
		final Object src = evt.getSource();
		
		//handle the active bits
		if ( this.cancelBtn == src) {
			// Cancel clears both entry fields so the next showing of this panel starts empty.
			pbeTf.setText("");
			skAliasTf.setText("");
			_containingDlg.setVisible(false);//bypasses windowClose
		} else if( cipherBtn == src ) {
			_containingDlg.setVisible( false );
		}
	}//////////////////////////////////////

	/**
	 * Paints with {@link PropDisplayer#PEACH_COLOR}
	 * and black to gray {@link GradientPaint}.
	 */
	@Override
	public void paintComponent(Graphics g) {
		final Graphics2D g2d = (Graphics2D) g;
		// Integer half, e.g. height 301 gives 150, and the lower fill starts at that row.
		final int midHite = getHeight() / 2;
		
		//upper half is black to gray
		final GradientPaint gpBlackGrey =
				new GradientPaint(0, 0, Color.black, 
								0, getHeight() / 2.0f, Color.gray);
		g2d.setPaint(gpBlackGrey);
		g2d.fillRect(0, 0, getWidth(), midHite);
		
		//lower half is grey to peach
		final GradientPaint gpGreyPeach =
				new GradientPaint(0, getHeight() / 2.0f, Color.gray, 
								0, getHeight(), PropDisplayer.PEACH_COLOR);
		g2d.setPaint(gpGreyPeach);
		g2d.fillRect(0, midHite, getWidth(), getHeight());
		// Called after the gradient, so whatever the superclass paints lies on top of it.
		super.paintComponent(g);
	}//////////////////////////////////////

}//end PwChooser_wDlg
