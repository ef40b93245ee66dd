/*
 * Manages the program's screens as cards: each PNL constant holds a label, a panel class and an
 * action that shows its panel, building it on first use. Enum construction registers each constant
 * in a shared map keyed by its name. An action, fired by a button or by invokeLater_launchHome,
 * may have to pass a gate for the many-files and logon screens. It discards the logon panel so
 * that panel is rebuilt, builds missing panels by reflection, adds them to the card container and
 * shows the card. invokeLater_launchHome shows the home card, then places and shows the main frame
 * on the event thread.
 */
package view;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import logOn.view.LogonCntrl;

import resources.Consts;

import utils.CdecLogger;
import utils.LrnMrGate;

import view.props.PropDecDisplayer;
import view.props.PropEncDisplayer;
import view.userMsg.Msg;

public class MyPnls {

	/**
	 * Filled as each PNL constant is constructed, so it is complete only once the enum has been
	 * initialized.
	 */
	private static final HashMap<String, PNL> cardsHm = new HashMap<>();
	private static final Logger log = CdecLogger.getLogger(MyPnls.class);
	private static JPanel homePnl;
	private static JPanel shiftPnl;
	private static JPanel shufflePnl;
	private static JPanel simplePwPnl;
	private static JPanel vigenerePnl;
	private static JPanel msgCPnl;
	private static JPanel fileCPnl;
	private static JPanel filesEncPnl;
	private static JPanel filesDecPnl;
	private static JPanel webLogOnPnl;

	static HashMap<String, PNL> getHm() { return cardsHm; }

	/**
	 * Sets HOME's panel directly, so the home action shows it without reflective construction.
	 */
	public static void assignHomePnl(final JPanel homePanel) { PNL.HOME.pnl = homePanel; }

	// shows the home panel, then the main frame, on the event thread
	public static void invokeLater_launchHome(final Object o) {
		// Uses HOME's name as the action command, which the handler compares against the constant
		// names.
		final ActionEvent ae = new ActionEvent(o, ActionEvent.ACTION_PERFORMED, PNL.HOME.name());
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				PNL.HOME.aa.actionPerformed(ae);// (loads homePnl), so proceed

				final JFrame jf = ViewControl.jframe;
				jf.setJMenuBar(ViewControl.getDocMenuBar());
				// Centers the frame horizontally from its preferred width and places it 40 pixels
				// from the top; for example, a screen center x of 960 and a width of 800 give x =
				// 560.
				jf.setLocation(Utils.getScreenCenter().x - jf.getPreferredSize().width / 2, 40);
				jf.setVisible(true);
			}
		});
	}

	public enum PNL
	{
		HOME("Home", homePnl, ViewHome.class),

		SHIFT("Shift", shiftPnl, CaesarView.class, CaesarButtons.BTN_SHIFT),// Caesar panels also need their button
		SHUFFLE("Shuffle", shufflePnl, CaesarView.class, CaesarButtons.BTN_SHUFFLE),
		PASSWORD("Password", simplePwPnl, CaesarView.class, CaesarButtons.BTN_PASSWORD),
		VIGENERE("Multi-Shift", vigenerePnl, VigenereView.class),

		MSG_CIPHER("..a Message", msgCPnl, MsgCipherView.class),
		FILE_CIPHER(".. a File", fileCPnl, FileCipherView.class),

		FILES_ENC(".. Encrypt Many Files", filesEncPnl, PropEncDisplayer.class),
		FILES_DEC(".. Decrypt Many Files", filesDecPnl, PropDecDisplayer.class),

		LOG_ON("Logon-Password", webLogOnPnl, LogonCntrl.class);

		/**
		 * Created in the constructor, with the constant's name as the command and the label as the
		 * display name.
		 */
		private final AbstractAction aa;// each ENUM screen has its ActionListener
		private final Class<? extends JPanel> _clzz;
		private final JButton _clssLabelBtn;
		/**
		 * Not final: null means the panel must be built on the next action, and the logon action
		 * resets it to null on each visit.
		 */
		private JPanel pnl;

		PNL(final String buttonLabelStr, final JPanel p, final Class<? extends JPanel> clzz) {
			this(buttonLabelStr, p, clzz, null);
		}

		PNL(final String buttonLabelStr, final JPanel p, final Class<? extends JPanel> clzz, final JButton btn) {
			aa = new MyAction(this.name(), buttonLabelStr);
			pnl = p;
			_clzz = clzz;
			_clssLabelBtn = btn;
			cardsHm.put(this.name(), this);// creates HashMap with keys as 'enum' names
		}

		public AbstractAction getAA() { return aa; }

		public JPanel getPnl() { return pnl; }

		// shows PNL.this, constructing its panel first if needed
		private class MyAction extends AbstractAction {

			MyAction(final String key, final String name) {
				super(key);
				// The command key, not the display name, is what actionPerformed compares; the
				// display name is passed on to constructPnl.
				putValue(ACTION_COMMAND_KEY, key);
				putValue(NAME, name);
				if (key.equals("HOME")) {// home gets an icon instead of a label
					putValue(SMALL_ICON, ImageIconMaker.makeImageIcon("home.png", 30, 30));
					putValue(NAME, "");
				}
			}

			@Override
			public void actionPerformed(final ActionEvent e) {
				final String cmd = e.getActionCommand();
				final Point pnlLoc = ViewControl.jframe.getLocation();
				// For these three screens a gate dialog, placed 150 pixels right of the frame at y
				// 135, can stop the switch.
				if ((cmd.equals(FILES_ENC.name()) || cmd.equals(FILES_DEC.name()) || cmd.equals(LOG_ON.name())))
					if (!LrnMrGate.allowThru(ViewControl.jframe, new Point(pnlLoc.x + 150, 135))) return;

				if (ViewControl.jframe.getJMenuBar() == null) ViewControl.jframe.setJMenuBar(ViewControl.getDocMenuBar());

				LogonCntrl.stopTimer();
				// Each visit to the logon screen drops its panel and the menu bar, so a new panel
				// and a fresh logon follow.
				if (LOG_ON.name().equalsIgnoreCase(e.getActionCommand())) {
					ViewControl.jframe.setJMenuBar(null);
					pnl = null;// require re-construction, hence a fresh logon
					log.fine("LogonPw panel 'nulled' ensuring new login required.");
				}

				if (pnl == null) {// not yet constructed, or discarded
					pnl = constructPnl((String) getValue(NAME));
					// On failure constructPnl has already reported the error or fallen back, so
					// the card is neither added nor shown.
					if (pnl == null) return;// can't construct
					ViewControl.getViewControl().cardsPnlAdd(pnl, PNL.this.name());
				}
				// The home button's state follows whether the home panel is the one being shown.
				if (pnl == HOME.pnl)
					ViewControl.getDocMenuBar().setHomeBtn(true);
				else
					ViewControl.getDocMenuBar().setHomeBtn(false);
				ViewControl.getViewControl().showCrrntCard(PNL.this.name());
			}
		}

		// builds the panel by reflection; CaesarView also takes its label and button
		private JPanel constructPnl(final String btnLbl) {
			try {
				// CaesarView is built with the display label and the constant's button; every
				// other class uses its no-argument constructor.
				if (_clzz.getSimpleName().equals("CaesarView")) {
					final Constructor<? extends JPanel> c =
							_clzz.getConstructor(new Class[] {String.class, JButton.class});
					return c.newInstance(btnLbl, _clssLabelBtn);// OK to have btn 'null'
				}
				return _clzz.newInstance();
			} catch (final Exception ex) {
				// A logon screen that fails to build sends the user back to home without a
				// message; any other failure ends with a fatal message.
				if (name().equals(LOG_ON.name())) {
					invokeLater_launchHome(PNL.this);// fall back to home
					return null;// without issuing msg
				}
				Msg.terminate("Can't make a screen for" + Consts.NL + Consts.NL + _clzz.getSimpleName() + Consts.NL
						+ Consts.NL + "Very sorry; shouldn't have happened" + Consts.NL + Consts.NL
						+ "--but obviously did.", "Fatal Error", ex);
				return null;
			}
		}
	}
}
