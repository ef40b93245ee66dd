package testutil;

import java.awt.event.WindowEvent;

import javax.swing.JButton;

import view.ViewControl;

/**
 * A user's start of the program in a JVM of its own (StartTest runs it in a fresh folder):
 * args[0] is the chooser button to click, or "decline" for Not Accept twice at the terms; with
 * "toggle", the menu bar layout is switched once; then the window is closed as the user closes
 * it. Prints what it saw on standard out.
 */
public final class StartChild {
	public static void main(String[] args) {
		if ("decline".equals(args[0]))
			Gui.when("Terms of Service", w -> { Gui.click(w, "Not Accept"); Gui.click(w, "Not Accept"); });
		Gui.when("Application Chooser", w -> Gui.clickField(w, args[0]));
		Gui.start();
		for (String s : Gui.seen) System.out.println("SEEN " + s);
		System.out.println("HOME classic menus " + Gui.field(ViewControl.getDocMenuBar(), "allMenuVisible"));
		if (args.length > 1 && "toggle".equals(args[1])) {
			JButton homeHomeBtn = Gui.field(ViewControl.getDocMenuBar(), "homeHomeBtn");
			Gui.edt(() -> homeHomeBtn.doClick(0));
			System.out.println("TOGGLED classic menus " + Gui.field(ViewControl.getDocMenuBar(), "allMenuVisible"));
		}
		System.out.flush();
		Gui.edt(() -> ViewControl.jframe.dispatchEvent(new WindowEvent(ViewControl.jframe, WindowEvent.WINDOW_CLOSING)));
	}
}
