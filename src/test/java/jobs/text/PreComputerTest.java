/*
 * Opens the pre-computer cipher screens through their menu actions and checks each cipher against
 * an alphabet computed in the test. open, press, encrypt and decrypt run their Swing work on the
 * event thread and return what the fields show, and MessageCipherTest reuses them. shownAlphabet
 * reads the 26 letters displayed under A to Z, and substitute encrypts with that alphabet
 * independently. The key-word tests answer the password dialog and check which keys are refused.
 */
package jobs.text;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import testutil.Gui;
import view.CaesarButtons;
import view.MyPnls.PNL;
import view.ViewControl;

/** The Pre-Computer screens opened from their menu, worked as a user does. */
class PreComputerTest {
	static final String ABC = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	@BeforeAll
	static void start() {
		Gui.start();
	}

	/** Shows the screen as its menu item does and returns it. */
	static JPanel open(PNL p) {
		// The menu action is fired with the main frame as source and the screen's name as command,
		// so the screen is shown as it would be from the menu.
		Gui.edt(() -> p.getAA().actionPerformed(new ActionEvent(ViewControl.jframe, ActionEvent.ACTION_PERFORMED, p.name())));
		return p.getPnl();
	}

	static void press(AbstractButton b) {
		// doClick(0) fires the button without a visible press delay.
		Gui.edt(() -> b.doClick(0));
	}

	/** Types clear text, presses Encrypt and returns the encrypted field. */
	static String encrypt(JPanel v, String clear) {
		JTextField clr = Gui.field(v, "TF_CLEAR");
		Gui.edt(() -> clr.setText(clear));
		press(Gui.find(v, AbstractButton.class, b -> "Encrypt".equals(b.getActionCommand())));
		return Gui.edt(() -> Gui.<JTextField>field(v, "TF_ENC").getText());
	}

	static String decrypt(JPanel v) {
		press(Gui.find(v, AbstractButton.class, b -> "Decrypt".equals(b.getActionCommand())));
		return Gui.edt(() -> Gui.<JTextField>field(v, "TF_DEC").getText());
	}

	/** Presses the key button and answers the password dialog with word. */
	static void keyWord(AbstractButton keyBtn, String word) {
		// The dialog handler is registered before the press that opens the dialog.
		Gui.when("Enter a Password", w -> {
			Gui.<JTextField>field(w, "jtf").setText(word);
			Gui.click(w, "OK");
		});
		press(keyBtn);
	}

	/** The encrypted alphabet the screen shows under A..Z. */
	static String shownAlphabet(JPanel v) {
		List<JTextField> enc = Gui.field(v, "lstJTextAlphaEnc");
		return Gui.edt(() -> enc.stream().map(JTextField::getText).collect(Collectors.joining()));
	}

	static String substitute(String text, String alphabet) {
		StringBuilder sb = new StringBuilder();
		// Only A to Z are replaced, each by the alphabet letter at the same index, so 'C' becomes
		// alphabet.charAt(2); spaces and punctuation pass through.
		for (char c : text.toCharArray()) sb.append(c >= 'A' && c <= 'Z' ? alphabet.charAt(c - 'A') : c);
		return sb.toString();
	}

	@Test
	void shiftEncryptsByTheShownShiftAndDecryptsBack() {
		JPanel v = open(PNL.SHIFT);
		press(CaesarButtons.BTN_SHIFT);
		press(CaesarButtons.BTN_SHIFT);
		List<JTextField> shifts = Gui.field(v, "lstJTextEncShift");
		// The shift shown after the two presses is read back; with n = 3 the expected alphabet is
		// DEFGHIJKLMNOPQRSTUVWXYZABC.
		int n = Integer.parseInt(Gui.edt(() -> shifts.get(0).getText()));
		String shifted = ABC.substring(n) + ABC.substring(0, n);
		assertEquals(shifted, shownAlphabet(v));
		assertEquals(substitute("ATTACK AT DAWN!", shifted), encrypt(v, "attack at dawn!"));
		// Decryption gives upper case back, as the screen shows it.
		assertEquals("ATTACK AT DAWN!", decrypt(v));
	}

	@Test
	void shuffleMakesAPermutedAlphabetThatEncryptsAndDecrypts() {
		JPanel v = open(PNL.SHUFFLE);
		press(CaesarButtons.BTN_SHUFFLE);
		String alphabet = shownAlphabet(v);
		// Sorting the shown letters must give back A to Z, so the shuffle is a permutation with no
		// letter lost or repeated.
		assertEquals(ABC, alphabet.chars().sorted().collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append).toString());
		assertEquals(substitute("SEND MORE MONEY", alphabet), encrypt(v, "SEND MORE MONEY"));
		assertEquals("SEND MORE MONEY", decrypt(v));
	}

	@Test
	void passwordAlphabetStartsWithTheKeyWordLetters() {
		JPanel v = open(PNL.PASSWORD);
		keyWord(CaesarButtons.BTN_PASSWORD, "zebra");
		// The key word's letters in upper case come first, then the remaining letters in order.
		assertEquals("ZEBRACDFGHIJKLMNOPQSTUVWXY", shownAlphabet(v));
		assertEquals("ZEBRA ZS", encrypt(v, "ABCDE AT"));
		assertEquals("ABCDE AT", decrypt(v));
	}

	@Test
	void multiShiftShiftsEachLetterByTheNextKeyLetter() {
		JPanel v = open(PNL.VIGENERE);
		keyWord(Gui.field(v, "btnMakeAKey"), "LEMON");
		// Each letter is moved by the next key letter and spaces use none: A+L = L, T+E = X, T+M =
		// F, and after the space A+E = E.
		assertEquals("LXFOPV EF RNHR", encrypt(v, "ATTACK AT DAWN"));
		assertEquals("ATTACK AT DAWN", decrypt(v));
	}

	/** Punctuation once ended the program (Caesar.makePassKey), and a key of digits only divided by zero. */
	@Test
	void keyWordKeepsOnlyLettersAndAnEmptyOneIsThePlainAlphabet() {
		JPanel pw = open(PNL.PASSWORD);
		// Only Q, R and S are kept and lead the alphabet.
		keyWord(CaesarButtons.BTN_PASSWORD, "Q-R 9S");
		Gui.awaitSeen("Only Letters Accepted", "Removed non letter");
		assertEquals("QRSABCDEFGHIJKLMNOPTUVWXYZ", shownAlphabet(pw));
		// An empty key word is refused and the plain alphabet is restored.
		keyWord(CaesarButtons.BTN_PASSWORD, "");
		Gui.awaitSeen("Bad Password", "at least 1 character");
		assertEquals(ABC, shownAlphabet(pw));

		JPanel vig = open(PNL.VIGENERE);
		keyWord(Gui.field(vig, "btnMakeAKey"), "123");
		Gui.awaitSeen("Only Letters Accepted");
		// A key of digits only is refused and the key stays the plain alphabet, so A, B and C
		// shift "AAA" by 0, 1 and 2 into "ABC".
		assertEquals(ABC, Gui.field(vig, "vigenKey"));
		assertEquals("ABC", encrypt(vig, "AAA"));
	}
}
