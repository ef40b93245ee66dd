/*
 * Shows a modal, undecorated chooser at startup whose picture buttons hand control to one of the
 * ViewControl launchers, or end the program. The constructor builds every image, label and button
 * and places each by absolute bounds on a custom-painted layered pane. It then opens the dialog
 * and blocks until actionPerformed hides it. Startup flags from Initializer decide whether a
 * first-run arrow and hint or the plain Home label appears. drawArrow serves that painting, and
 * createArrowForLine builds a separate V-shaped path from a heading.
 */
package view;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;

import utils.init.CertValidator;
import utils.init.Initializer;
import utils.props.DoCProp;

import view.userMsg.Msg;

/**
 * Choose between the Logon Password Manager, the Home screen and Crypto
 * FingerPrint
 */
public class ChooseAppPopup implements ActionListener {
	/**
	 * All four share this listener and are compared by identity in actionPerformed to find which
	 * one fired.
	 */
	private final JButton caveManBtn, aliceBtn, fpBtn, cancelBtn;

	/** hidden as soon as any button is pressed */
	private final JDialog chsAppDlg;

	@Override
	public void actionPerformed(ActionEvent e) {
		// Hidden before dispatch so the blocking setVisible(true) call in the constructor returns;
		// an event from any other source just closes the chooser.
		chsAppDlg.setVisible(false);
		ViewControl viewControl = ViewControl.getViewControl();
		Object src = e.getSource();
		// Cancel ends the JVM with status -1 instead of launching anything.
		if (cancelBtn == src)
			System.exit(-1);
		else if (caveManBtn == src)
			viewControl.launchDoCrypt();
		else if (fpBtn == src)
			viewControl.launchFingerPrint();
		else if (aliceBtn == src) {
			// With a null from getCPVR the message is shown, LAST_PNL is saved as HOME and
			// launchDoCrypt runs, so the user still reaches a screen; only a non-null value
			// reaches launchWebPass.
			if (CertValidator.getCPVR() == null) { // Free Version
				Msg.info("<p>Logon Password Tool requires paid App.</" +
						"p><p style='margin-top:25px'>Close to launch Home" +
						" Screen</p></body></html>", "Using Free Version");
				DoCProp.setProp(DoCProp.DocPropEnum.LAST_PNL, MyPnls.PNL.HOME.name());
				viewControl.launchDoCrypt();
			} else
				viewControl.launchWebPass();
		}
	}

	/** single constructor */
	ChooseAppPopup() {
		// Logo size; the pane adds 15 px of width and 120 of height, giving 765 x 355, and the
		// lower widgets are placed from that height.
		Dimension d = new Dimension(750, 235);
		// make space at bottom for the FingerPrint button
		Dimension dim = new Dimension(d.width + 15, d.height + 120);

		BufferedImage scaledImage = BufferedImMaker.readAndScaleImage("logo" +
				"NoManNorTag.png", d.width, d.height);
		// Scaling by -1 and then translating by -width mirrors horizontally: a pixel at x maps to
		// width - x, so with width 750 the image still spans 0..750.
		AffineTransform aft = AffineTransform.getScaleInstance(-1, 1);
		aft.translate(-scaledImage.getWidth(null), 0);
		BufferedImage lgoFlipped = new AffineTransformOp(aft,
				AffineTransformOp.TYPE_NEAREST_NEIGHBOR).filter(scaledImage, null);
		// make dim and bg yellow
		float[] scaleFactors = { .5f, 1f, .5f, .55f };
		float[] offsets = { 0f, 0.1f, 0f, 0f };
		// One factor per band (red, green, blue, alpha), so the image needs four bands; a pixel
		// (200, 200, 200, 255) becomes about (100, 200, 100, 140), tinting it green and lowering
		// its opacity.
		RescaleOp op = new RescaleOp(scaleFactors, offsets, null);
		final BufferedImage finalLogo = op.filter(lgoFlipped, null);

		// dim caveman
		float[] scaleFactors2 = { .1f, .8f, .1f, .78f };
		// Stronger form of the same filter: red and blue keep a tenth and alpha 78 percent, so the
		// caveman picture reads mostly green and faint.
		BufferedImage cavemanImg = new RescaleOp(scaleFactors2, offsets, null).filter(
				BufferedImMaker.readAndScaleImage(
						"caveman.png", 162, 175), null);

		aliceBtn = new JButton(ImageIconMaker.makeImageIcon("aliceLog.png"
				, 160, 215));
		JLabel lbl1 = new JLabel("<html><p>Logon<span style='font-size:1.07" +
				"em'> <b>Password</b></span> Manager");
		lbl1.setForeground(Color.white);
		JLabel lblPicture = new JLabel("<html><p><span style='font-size:1.20" +
				"em; font:14px arial'> Home");
		lblPicture.setForeground(new Color(128, 192, 128, 155));

		caveManBtn = new JButton(new ImageIcon(cavemanImg));
		JLabel lbl2 = new JLabel("<html><p><span style='font-size:1.06em'> " +
				"<b>Crypto</b> </span>FingerPrint");
		lbl2.setForeground(Color.white);

		BufferedImage fpImg = BufferedImMaker.readAndScaleImage("fingerprint" +
				"Half.png", 78, 49);
		// Reuses the logo filter so the fingerprint picture has the same tint.
		fpImg = op.filter(fpImg, null);

		fpBtn = new JButton(new ImageIcon(fpImg));
		cancelBtn = new JButton("X");
		// Clears border and background so each button shows only its image over the painted pane,
		// and routes every click to actionPerformed.
		for (JButton btn : new JButton[] { aliceBtn, caveManBtn, fpBtn
				, cancelBtn }) {
			btn.setBorder(null);
			btn.setOpaque(false);
			btn.setContentAreaFilled(false);
			btn.addActionListener(this);
		}
		// The bevel is set after the loop because the loop cleared every border.
		cancelBtn.setBorder(BorderFactory.createBevelBorder(
				BevelBorder.RAISED, Color.gray, Color.black));
		cancelBtn.setForeground(Color.red);
		cancelBtn.setFont(Fonts.F_ARIAL_24);

		JLayeredPane paneWclickableImage = new JLayeredPane() {
			@Override
			public void paintComponent(Graphics g) {
				// Paints black, then the tinted logo at the origin, then a 5 px orange gradient
				// frame along the edges; the saved stroke is put back so later drawing uses the
				// default width.
				super.paintComponent(g);
				g.setColor(Color.black);
				g.fillRect(0, 0, getWidth(), getHeight());
				g.drawImage(finalLogo, 0, 0, null);

				Graphics2D g2d = (Graphics2D) g;
				Stroke oldStroke = g2d.getStroke();
				g2d.setPaint(
						new GradientPaint(100, 50, Color.orange
								, 200, 200, Color.orange.darker()));
				g2d.setStroke(new BasicStroke(5f
						, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 2f));
				Rectangle r = this.getBounds();
				g2d.drawRect(0, 0, r.width, r.height);
				g2d.setStroke(oldStroke);
				// This first-run hint replaces the Home label that is added below only when
				// neither the data folder nor a program file was made.
				if (Initializer.MadeDataDir || Initializer.MadeAPgrmFile) {
					g.setColor(Color.white);
					// Arrow from near the hint text toward the lower right; these points give a
					// shaft of about 231 px, as traced in drawArrow.
					drawArrow(g, 275, 40, 563, 146);
					g.setFont(Fonts.F_ARIAL_18);
					g.drawString("First Time?  Click", 110, 47);
				}
				// Colour for the Tools caption; g and g2d are the same object, so colours and
				// fonts set through either apply to both.
				g.setColor(new Color(54, 116, 0).brighter());

				g2d.setFont(Fonts.F_ARIAL_14B);
				g2d.drawString("Tools", 300, 180);

				g2d.setStroke(oldStroke);
			}
		};
		paneWclickableImage.setSize(dim);
		paneWclickableImage.setPreferredSize(dim);
		// DEFAULT_LAYER is 0; buttons and labels share it, the X goes to layer 200 so it paints
		// above everything, and the first-run label goes to layer -2, below the rest.
		final Integer i = JLayeredPane.DEFAULT_LAYER;

		aliceBtn.setBounds(128, 115, 160, 215);
		lbl1.setBounds(110, 300, 300, 40);

		// Bounds are 106 percent of the image, so 162 x 175 becomes 171 x 185, a small margin
		// around the borderless icon.
		caveManBtn.setBounds(450, 35
				, 106 * cavemanImg.getWidth() / 100
				, 106 * cavemanImg.getHeight() / 100);
		lblPicture.setBounds(510, 162, 200, 40);
		// With a pane height of 355 the fingerprint button starts at y 262 and its caption at y
		// 325, inside the 120 px added below the logo.
		fpBtn.setBounds(400, dim.height - 93, 150, 95);
		lbl2.setBounds(425, dim.height - 30, 150, 28);

		// Places the X 38 px in from the right and bottom edges, at 727, 317.
		cancelBtn.setBounds(dim.width - 38, dim.height - 38, 30, 30);

		// Within a layer, position 0 is the front at the moment of adding, so each label added at
		// 0 paints over the buttons added at 1.
		paneWclickableImage.add(aliceBtn, i, 1);
		paneWclickableImage.add(lbl1, i, 0);

		paneWclickableImage.add(caveManBtn, i, 1);
		if (!Initializer.MadeDataDir && !Initializer.MadeAPgrmFile)
			paneWclickableImage.add(lblPicture, i, 0);

		paneWclickableImage.add(fpBtn, i, 1);
		paneWclickableImage.add(lbl2, i, 0);
		paneWclickableImage.add(cancelBtn, i + 200, 0);

		paneWclickableImage.setBackground(Color.black);

		JLabel lblTxt2 = new JLabel("<html>Then <b>&rarr;</b>",
				ImageIconMaker.makeImageIcon("qMarkSpy.png"
				, 40, 44), SwingConstants.LEADING);
		// Shown only on a first run, together with the painted arrow and hint.
		if (Initializer.MadeDataDir || Initializer.MadeAPgrmFile) {
			lblTxt2.setHorizontalTextPosition(SwingConstants.LEADING);
			lblTxt2.setForeground(Color.white);
			lblTxt2.setFont(Fonts.F_ARIAL_14);
			lblTxt2.setBounds(510, 195, 200, 45);
			paneWclickableImage.add(lblTxt2, i - 2, 0);
		}

		Dimension dSize = paneWclickableImage.getPreferredSize();
		paneWclickableImage.setBounds(425, 35, dSize.width, dSize.height);

		// Modal with no owner frame; DO_NOTHING_ON_CLOSE and no decoration leave the four buttons
		// as the only way out.
		chsAppDlg = new JDialog((Frame) null, "Application Chooser", true);
		chsAppDlg.getRootPane()
				.setBorder(new LineBorder(Color.orange.darker()));
		chsAppDlg.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		chsAppDlg.add(paneWclickableImage, BorderLayout.CENTER);
		chsAppDlg.setUndecorated(true);
		chsAppDlg.setResizable(false);
		chsAppDlg.pack();
		Point sCent = Utils.getScreenCenter();
		// Centred horizontally and fixed 40 px from the top; pack has already run, so getWidth is
		// the final width.
		chsAppDlg.setLocation(new Point(sCent.x - (chsAppDlg
				.getWidth() / 2), 40));
		chsAppDlg.setVisible(true);
	}

	/**
	 * Draw an arrow from (x, y) towards (x2, y2), stopping 75 px short
	 * 
	 * @param g the Graphics obj
	 * @param x graphic's x coord
	 * @param y graphic's y coord
	 * @param x2 graphic's x2 coord
	 * @param y2 graphic's y2 coord
	 */
	static void drawArrow(Graphics g, int x, int y, int x2, int y2) {
		int ARR_SIZE = 4;
		// Works on a copy of the Graphics so the translate and rotate never reach the caller's
		// context; the copy is disposed at the end.
		Graphics2D g4 = (Graphics2D) g.create();

		double dx = x2 - x, dy = y2 - y;
		double angle = Math.atan2(dy, dx);
		// From (275, 40) to (563, 146): dx 288 and dy 106 give a distance of about 306.9,
		// truncated to 306, minus 75 for a 231 px shaft.
		int len = (int) Math.sqrt(dx * dx + dy * dy) - 75;
		// Moves the origin to (x, y) and rotates by the line's angle, so the arrow can be drawn
		// along the positive x axis.
		AffineTransform at = AffineTransform.getTranslateInstance(x, y);
		at.concatenate(AffineTransform.getRotateInstance(angle));
		g4.transform(at);

		// Draw horizontal arrow starting in (0, 0)
		g4.drawLine(0, 0, len, 0);
		// The head is a triangle with its tip at the shaft end and a base 4 px back and 8 px wide;
		// the fourth point repeats the tip.
		g4.fillPolygon(new int[] { len, len - ARR_SIZE, len - ARR_SIZE,
				len }, new int[] { 0, -ARR_SIZE, ARR_SIZE, 0 }, 4);
		g4.dispose();
	}

	/**
	 * Returns an open path of two arms meeting at ptLoc, each nArrowHeight long and nArrowAngle
	 * degrees either side of the negated heading; heading 0, angle 30, height 10 at (0, 0) gives
	 * arm ends near (8.66, 5) and (8.66, -5).
	 */
	public static Path2D createArrowForLine(Point2D ptLoc, double nHeading
			, double nArrowHeight, double nArrowAngle) {
		double x1 = ptLoc.getX();
		double y1 = ptLoc.getY();

		// nHeading is in compass coords, so convert to screen
		nHeading = -nHeading;

		// Screen angles, in radians (0 to the right, counter clockwise)
		double nAngle1 = Math.toRadians(nHeading + nArrowAngle);
		double nAngle2 = Math.toRadians(nHeading - nArrowAngle);

		// Calculate the arrow points
		double x2 = x1 + nArrowHeight * Math.cos(nAngle1);
		double y2 = y1 + nArrowHeight * Math.sin(nAngle1);
		double x3 = x1 + nArrowHeight * Math.cos(nAngle2);
		double y3 = y1 + nArrowHeight * Math.sin(nAngle2);

		Path2D.Double ptArrow = new Path2D.Double();
		ptArrow.moveTo(x2, y2);
		ptArrow.lineTo(x1, y1);
		ptArrow.lineTo(x3, y3);
		return ptArrow;
	}
}
