/*
 * Configures java.util.logging for the program through the root logger. The static block swaps the
 * root's console handlers for its own formatted and filtered console handler, adds a file handler
 * when one can be built, logs an intro text and removes log files older than 24 hours. MyLevel
 * maps the user's four choices to logging levels. readDoCProp_SetLevel applies the stored choice
 * and setLogLevel applies one directly, setting root and all its handlers together. The getLogger
 * methods give named loggers that pass records to root's handlers through the same JDK filter.
 */
package utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Filter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import utils.init.JarReader;
import utils.props.DoCProp;

import view.userMsg.Msg;

public abstract class CdecLogger {

	/**
	 * hh is the 12-hour clock without an am/pm marker, so two starts at the same clock time twelve
	 * hours apart get the same name.
	 */
	public static final String LOG_FILE_NAME = new SimpleDateFormat("yyyy_MMM_dd@hh_mm")
			.format(new Date(System.currentTimeMillis()))
			+ ".txt";
	private static final Logger rootLogger;
	protected static final Filter excludeJdk;

	private static final ConsoleHandler myConsoleHandler;
	private static final MyLogFormatter logFormatter;
	private static final FileHandler fileHandler;

	/**
	 * Not a compile-time constant, so it must stay declared above the static block that logs it.
	 */
	private static final String logIntro =
			"A log describes what the program is doing;  i.e. logs describe program events.\n"
					+ "DoCrypt logs describe program admin & encryption (decryption) events.\n" + "\n" +
					"Besides 'Off', there are 3 event levels the user can choose.\n\n" +
					" 1.  'Pgrm Admin'   shows only program setup and menu click events\n"
					+ " 2.  'Encr/Decr'    shows 1 + encrypt (decrypt) completed events\n"
					+ " 3.  'Show All'     shows 2 + crypto setup events\n\n" +
					// user instructions for setting level
					" Set the amount of logs: HomePage/ Personal/Product Info/ Set Log Level\n\n\n"
					+ "Each log message has 4 header columns:\n"
					+ " Log Rec     :    Event logged    :     Program module         :  Time \n"
					+ "    #        :     because        :   (where it happened)      :  \n"
					+ "\n\n***************************\n\n" +
					"\t" + new SimpleDateFormat("yyyy . MMM . dd . hh:mm a").format(new Date())
					+ "\n\n***************************";

	private static final Level NotUsedLevel;

	static {

		rootLogger = Logger.getLogger("");
		// Source class names containing "Root" pass; other names starting with "java" (so javax
		// too) or "sun" are dropped.
		excludeJdk = new Filter() { // java, sun are internal to jdk
			@Override
			public boolean isLoggable(LogRecord record) {
				String className = record.getSourceClassName();
				if (className.contains("Root"))
					return true;
				if (className.startsWith("java") || className.startsWith("sun"))
					return false;
				return true;
			}
		};
		// Order matters: myFileHandler uses logFormatter and, on failure, myConsoleHandler, and
		// initProvisionHandlers adds fileHandler.
		myConsoleHandler = new ConsoleHandler();
		logFormatter = new MyLogFormatter();
		fileHandler = myFileHandler();
		NotUsedLevel = initProvisionHandlers();

	}

	/**
	 * Returns null on failure, after reporting it; both uses of fileHandler check for null.
	 */
	private static final FileHandler myFileHandler() {
		FileHandler rv = null;
		try {
			rv = new MyFileHandler();
			rv.setFormatter(logFormatter);
			rv.setFilter(excludeJdk);
		} catch (Exception e) {
			rootLogger.severe("static CdecLogger failed making MyFileHandler\n\n");
			myConsoleHandler.flush();
			Msg.except("\nFailed to make a Log File\n", "Log File Create Error", e);
		}
		return rv;
	}

	/**
	 * Returns FINE, the level of MyLevel.SA.
	 */
	private static final Level initProvisionHandlers() {

		// replace existing console handlers with our own;
		// getHandlers returns a copy, so removing while looping is safe
		for (Handler h : rootLogger.getHandlers())
			if (h instanceof ConsoleHandler)
				rootLogger.removeHandler(h);

		myConsoleHandler.setFormatter(logFormatter);
		myConsoleHandler.setFilter(excludeJdk);
		rootLogger.addHandler(myConsoleHandler);
		if (fileHandler != null)
			rootLogger.addHandler(fileHandler);
		rootLogger.severe(logIntro);
		remove2DayOldLogs();
		return MyLevel.SA._lvl;
	}

	/**
	 * Names match _rbNm case-insensitively; a missing property means 'Show All', and an unknown
	 * name means OFF.
	 */
	public static void readDoCProp_SetLevel() {
		String logLvlStr = DoCProp.getProp(DoCProp.DocPropEnum.LOG_LEVEL, MyLevel.SA._rbNm);
		MyLevel myLvlTarget = null;
		for (MyLevel mlvl : MyLevel.values())
			if (mlvl._rbNm.equalsIgnoreCase(logLvlStr)) {
				myLvlTarget = mlvl;
				break;
			}
		if (myLvlTarget == null)
			myLvlTarget = MyLevel.OFF;
		setLogLevel(myLvlTarget, true);
	}

	public static Logger getLogger(Class<?> clazz) {
		Logger lgr = Logger.getLogger(clazz.getName());
		lgr.setUseParentHandlers(true);
		lgr.setFilter(excludeJdk);
		return lgr;
	}

	/**
	 * Clearing its own level makes root's level decide; for example, with root at WARNING, info()
	 * calls are dropped.
	 */
	public static Logger getLogger(String name) {
		Logger lgr = Logger.getLogger(name);
		lgr.setParent(rootLogger);
		lgr.setLevel(null); // only root level used
		lgr.setUseParentHandlers(true);
		lgr.setFilter(excludeJdk);
		return lgr;
	}

	/**
	 * Compares by identity with each MyLevel's level; returns null when root's level is none of
	 * them.
	 */
	static MyLevel getMyLevelCrrnt() {
		MyLevel mlvl = null;
		for (MyLevel ml : MyLevel.values())
			if (ml._lvl == rootLogger.getLevel()) {
				mlvl = ml;
				break;
			}
		return mlvl;
	}

	public static void setLogLevel(MyLevel mLvlAdjust) {
		setLogLevel(mLvlAdjust, false);
	}

	/**
	 * The change is logged at SEVERE, which passes every level except OFF, so a switch to Off is
	 * not recorded.
	 */
	private static void setLogLevel(MyLevel mLvlAdjust, boolean isFromDoCProp) {

		MyLevel crrntLvl = getMyLevelCrrnt();
		if (crrntLvl == null)
			crrntLvl = MyLevel.SA;
		rootLogger.setLevel(mLvlAdjust._lvl);
		for (Handler h : rootLogger.getHandlers())
			h.setLevel(mLvlAdjust._lvl);
		String rootPath = JarReader.getJarReader().getJarFile().getName()
				.replaceAll("\\\\", "/").replaceAll("/", "/ ");
		// For example, C:\apps\doc.jar becomes C:/ apps/ doc.jar and is then cut to C:/ apps.
		rootPath = rootPath.substring(0, rootPath.lastIndexOf("/"));
		String startupMsg = "Read & Set log level to level value in file "
				+ "doCrypt.genprop" + "\n\n" +
				"   in folder: " + rootPath + "/ " + "data/ properties"
				+ "\n\n";
		rootLogger.severe((isFromDoCProp ? startupMsg : " ") + "Log level changed from: "
				+ crrntLvl._rbNm + " to: " + mLvlAdjust._rbNm +
				(mLvlAdjust == MyLevel.SA
						? "\n\n('Show All' includes all Docrypt log messages but skips over\nlog messages generated by Java libraries -so some numbers are skipped.)"
						: ""));
	}

	public static Level getRootLevel() {
		return rootLogger.getLevel();
	}

	public static void flushLogHandlers() {
		if (fileHandler != null)
			fileHandler.flush();
	}

	/**
	 * Lower levels show more, so SA (FINE) includes what ED (INFO) and ADM (WARNING) show.
	 */
	public enum MyLevel {
		OFF(Level.OFF, "Off", "PR&nbsp;PR&nbsp;"), ADM(Level.WARNING, "1..Pgrm Admin",
				"PRonly prgrm setupPR& menu clicks"), ED(Level.INFO, "2..Crypto Done",
						"PR<b>1 +</b> encrypt (decrypt)PR done reports"), SA(Level.FINE, "3..Crypt Details",
								"PR<b>2 +</b> cryptoPRsetup messages");

		public final Level _lvl;
		public final String _rbNm;
		public final String _explain;

		private MyLevel(Level lvl, String rbldNm, String explain) {
			_lvl = lvl;
			_rbNm = rbldNm;
			_explain = explain;
		}
	}

	/** deletes files in the logs folder last modified more than 24 hours ago */
	private static void remove2DayOldLogs() {
		// The cutoff is 86,400,000 ms, which fits in an int.
		long log24HoursOldCutoffTime = System.currentTimeMillis() - 24 * 60 * 60 * 1000; // ms
		File logDir = new File("data/logs/").getAbsoluteFile();
		File[] flz = null;
		if (logDir == null || !logDir.exists() || !logDir.isDirectory() ||
				(flz = logDir.listFiles()) == null)
			return;
		int deleted = 0;
		for (File fl : flz) {
			// Each failed delete shows its own dialog and isn't counted; files written during this
			// startup are recent, so they stay.
			if (fl.lastModified() < log24HoursOldCutoffTime)
				if (!fl.delete())
					Msg.info("File: " + fl.getAbsolutePath() + "\nMaybe it's open.", "Couldn't Remove Old Log File");
				else
					++deleted;
		}
		rootLogger.severe("Removed " + deleted + " log files that were more than 24 hours old from" + "\n\n"
				+ "   log archive folder: " + logDir.getAbsolutePath());
	}
}
