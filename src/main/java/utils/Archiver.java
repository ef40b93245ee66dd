/*
 * Cleans up encrypted output files by keeping, for each group of names that share their first 24
 * characters, only the first in descending name order. The rest of each group are moved into the
 * archive folder under KEEP or deleted under DELETE, following the configured policy.
 * makeSortedDocEncFiles must run first: it stores the sorted matches in sortEncFiles and returns
 * how many files would be handled. doArchiving then walks that same array and returns an HTML
 * report of done and failed counts.
 */
package utils;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.ImageIcon;

import resources.Consts;

import utils.props.PropsZC;

import view.ImageIconMaker;
import view.userMsg.Msg;

public class Archiver {

	private final Policy policy = PropsZC.getProps().getArc_DelPolicy();
	private File[] sortEncFiles;

	/**
	 * Enum names are used as they stand, so the title reads, for example, "No DELETE Done".
	 */
	private final String errMsgTitle = "No " + this.policy.toString() + " Done";
	private final static String NL2 = Consts.NL + Consts.NL;
	private final static ImageIcon KeepIcon = ImageIconMaker.makeImageIcon("archiveBig.png", 36, 36);
	private final static ImageIcon DeleteIcon = ImageIconMaker.makeImageIcon("Delete24.gif");

	public enum Policy {
		KEEP(KeepIcon), DELETE(DeleteIcon);

		ImageIcon iicon;

		public ImageIcon getIcon() {
			return iicon;
		}

		private Policy(ImageIcon iicon) {
			this.iicon = iicon;
		}
	}

	/**
	 * Returns 0 after a message when the folder is missing, empty or unreadable, or has no
	 * matching names. Otherwise it returns the number of files sharing their prefix with the one
	 * before them; for example, names P@2, P@1, Q@1 in that order give 1.
	 */
	public int makeSortedDocEncFiles() {

		File outDir = new File(PropsZC.getProps().getEncOutputDir());
		// If list() returns null, this check passes and listFiles below also returns null, so the
		// error branch reports it.
		if (!outDir.exists() || outDir.list() != null && outDir.list().length < 1) {
			Msg.info(Consts.NL + "No Archiving because nothing the folder with encrypted files" + NL2 + "<b>"
					+ outDir.getAbsolutePath() + "</b>" + NL2 + "either doesn't exist or is empty.",
					errMsgTitle);
			return 0;
		}

		File[] encFiles = outDir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				// Every match is exactly 40 characters long, so the 24-character prefixes taken
				// later cannot run past the end of a name.
				if (name.matches("[\\w+_]{21}...@\\d{10}.dcrx"))
					return true;
				return false;
			}
		}); // filter
		if (encFiles == null) {
			Msg.error("Archiving not done" + NL2 + "Error trying to read Encrypted output folder" + NL2
					+ outDir.getAbsolutePath(), errMsgTitle);
			return 0;
		}
		if (encFiles.length < 1) {
			Msg.info(Consts.NL + outDir.getAbsolutePath().replaceAll("\\\\", "/ ") + NL2 + "doesn't have files that look like "
					+ "DoCrypt encrypted (ending with <i>" + ".dcrx" + "</i>) files.", errMsgTitle);
			return 0;
		}

		// newest first, so older files of the same prefix follow
		Arrays.sort(encFiles, Collections.reverseOrder());
		sortEncFiles = encFiles;

		// count files sharing their 24 char prefix with the file before them
		int sameCount = 0;
		// Its spaces can't occur in a matching name's first 21 characters, so the first file is
		// never counted.
		File prev = new File("adummyToBegin with at least 24 chars");
		for (File cur : encFiles) {
			if (cur.getName().substring(0, 24)
					.equals(prev.getName().substring(0, 24)))
				++sameCount;
			prev = cur;
		}
		if (sameCount == 0)
			Msg.info("<p style='font-size:18pt'>There aren't any <i>old</i> encrypted files in folder to "
					+ this.policy.toString() + NL2 + outDir.getAbsolutePath().replaceAll("\\\\", "/ ") + NL2,
					errMsgTitle);
		return sameCount;
	}

	/**
	 * Reads sortEncFiles, so makeSortedDocEncFiles must have filled it first; returns null when
	 * the KEEP policy's archive folder can't be found or made.
	 */
	public String doArchiving() {
		Point centerPoint = GraphicsEnvironment.getLocalGraphicsEnvironment().getCenterPoint();

		File archiveDir = new File(PropsZC.getProps().getDirArchive());
		if (Policy.KEEP == this.policy) {
			if (archiveDir.getAbsolutePath().length() < 2
					|| (!archiveDir.exists() && !archiveDir.mkdirs())) {
				Msg.error("No Archiving" + NL2 + "Can't find / make archive folder:." + NL2
						+ archiveDir.getAbsolutePath().replaceAll("/", "/ "), "No Archive Folder");

				return null;
			}
		}
		// archiveDir && policy verified: check for errors in saving archive files
		Msg.YNRenum answer = Msg.YNRenum.YES;

		String filePrefix;
		// The first file is compared with this placeholder; on a mismatch it starts a group and is
		// kept.
		String groupPrefix = new File("123456789012345678901234@1234567890").getName().substring(0, 24);
		File target;
		int done = 0, failed = 0;
		for (File encFile : sortEncFiles) {
			// "No: stop trying" ends the moves or deletes
			if (answer == Msg.YNRenum.NO)
				break;
			filePrefix = encFile.getName().substring(0, 24);
			// same prefix as the newest file of its group: an old file
			if (groupPrefix.equalsIgnoreCase(filePrefix)) {
				switch (this.policy) {
				case KEEP:
					target = new File(archiveDir, encFile.getName());
					if (encFile.renameTo(target))
						++done;
					else {
						++failed;
						// Prompts only while the answer is still YES; after "don't ask again", later
						// failures are only counted.
						if (answer == Msg.YNRenum.YES)
							answer = getUserOK("Archive <b>not</b> done for file:" + NL2
									+ encFile.getAbsolutePath().replaceAll("\\\\", "/").replaceAll("/", "/ ") + NL2
									+ (target.exists() ? "It already exists in archive folder." : "a/c error while moving."),
									"Can't Archive", centerPoint);
					}
					break;

				case DELETE:
					if (encFile.delete())
						++done;
					else {
						++failed;
						if (answer == Msg.YNRenum.YES)
							answer = getUserOK(
									"Couldn't delete old encrypted file: " + encFile.getName(),
									"Couldn't Delete Old Encrypted",
									centerPoint);
					}
					break;
				}
			} else /* not same prefix so far */ {
				// Each new prefix starts a group whose first file is kept.
				groupPrefix = filePrefix;
			}
		}
		// report of deletes archive
		String doneWord = policy == Policy.KEEP ? "Archived:" : "Deleted:";
		// In an English default locale, 1234 shows as 1,234.
		return "<div style='font-size:16pt'><center><p style='font-size:26pt'>Archiving Done</p></center>"
				+ "<p>" + doneWord + " &nbsp; &emsp;" + String.format("%,d", done) + "</p>"
				+ "<p>Not" + doneWord + "&emsp;" + String.format("%,d", failed) + "</p>";
	}

	/**
	 * The three labels go to Msg.yesNoRemember in this order; doArchiving stops on NO and asks
	 * again only while the result is YES.
	 */
	private static Msg.YNRenum getUserOK(String msg, String title, Point point) {
		String[] ynrEnumOptions = { " No: stop trying ", " Yes: try other files ", " Yes: & don't ask again " };
		return Msg.yesNoRemember("<p style='font-size:18pt'>" + msg + "</p>",
				ynrEnumOptions, title, point);
	}

}
