/*
 * Holds bare image file names as string constants, one per picture, for other classes to look up.
 * The values carry no folder, and their extensions vary among png, gif and jpg, so each must be
 * used exactly as given.
 */
package resources;

/**
 * Interface fields are implicitly public, static and final. These constant strings are inlined
 * into each class that reads them, so changing a value means recompiling those classes.
 */
public interface Im {
	/**
	 * Resource names are case-sensitive inside a jar and on many file systems, so each value must
	 * match the stored image name exactly.
	 */
	public static final String aesKey = "AES-key.png";
	public static final String aesKeyShadow = "AES-key-shadow.png";
	public static final String alice = "alice.png";
	public static final String aliceLog = "aliceLog.png";
	public static final String alicePrivate = "alice-private.png";
	public static final String alicePublic = "alice-public.png";
	public static final String aliceWithKeys = "aliceWithKeys.png";
	public static final String archiveBig = "archiveBig.png";
	public static final String bitCoin = "bitCoin.png";
	public static final String bitCoinBroken = "bitCoinBroken.png";
	public static final String bitCoinPick = "bitCoinPick.png";
	public static final String bitCoinInfrontChain = "bitCoinInfrontChain.png";
	public static final String blackFolderDotCrypt = "blackFolderDotCrypt.png";
	public static final String blackFolderZip = "blackFolderZip.png"; 
	public static final String bob = "bob.png";
	public static final String bobPrivate = "bob-private.png";
	public static final String bobPublic = "bob-public.png";
	public static final String bookKeys = "bookKeys.png";
	public static final String caveman = "caveman.png";		
	public static final String cavemanFace = "cavemanFace.png";
	public static final String cavemanHome = "cavemanHome.png";
	/**
	 * Here the constant name and the file name differ. Code refers to the constant, but the value
	 * decides which file loads.
	 */
	public static final String chain = "chainForBlocks.png";
	public static final String checkClear = "checkClear.gif";
	/**
	 * The value names the orange-fill image, whatever the constant's name says.
	 */
	public static final String checkGrayFillBlackShadow = "checkOrangeFillBlackShadow.png";
	public static final String clearToEncFolder = "clearToEncFolders.png";
	public static final String clipBoard = "clipboard.png";
	public static final String decFolder = "decFolder.png";
	/**
	 * A gif, unlike most entries here, so the extension must not be changed to png.
	 */
	public static final String delete = "Delete24.gif";
	public static final String docryptLogon = "docryptLogon.png";
	/**
	 * The same file name that Consts passes to ImageIconMaker for downIcon at 20 by 20.
	 */
	public static final String downArrow = "Down24.gif";
	public static final String encDir = "encDir.png";
	/**
	 * One of two jpg entries, along with plainFile.
	 */
	public static final String encFile = "encFile.jpg";
	public static final String encryptedBlackFolder = "encryptedBlackFolder.png";
	public static final String encToDecrypt  = "encToDecFolder.png";
	public static final String fingerprintFromCorner = "fingerprintFromCorner.png";
	public static final String fingerprintHalf = "fingerprintHalf.png";
	public static final String folderCheckIconYellow = "folderCheckIconYellow.png";
	public static final String folderIconYellow = "folderIconYellow.png";
	public static final String folderNotChosen = "folderNotChosen.png";
	public static final String frameKeyIcon = "frameKey.png";
	public static final String homeIcon = "home.png"; 
	public static final String homePageFpArr = "homePageArrowToFngrPrnt2.png";
	public static final String homeShadowDoor = "homeShadowDoor.png";
	public static final String infoShadow = "infoIconShadow.png";
	public static final String javaLogo1600 = "javaLogo1600.png";
	public static final String keyPair = "keyPair.png";
	public static final String keystoreClosedShadow = "keystore-closed-shadow.png";
	public static final String keystoreOpenShadow = "keystore-open-shadow.png";
	public static final String learnMore = "learnMore.png";
	public static final String logoNoManNorTag = "logoNoManNorTag.png";
	/**
	 * The value differs in wording and spelling from the constant name, so search by the value
	 * when locating the file.
	 */
	public static final String oneAndZeroesFaded = "onesAndZerosBkgrndFaded.png";
	public static final String plainFile = "plainFile.jpg";
	public static final String qMarkSpy = "qMarkSpy.png";
	public static final String quillKey = "quillKey.png";
	public static final String rootZCHome = "root.png";
	public static final String rootFolderWhiteSubfoldersShadowed = "rootFolderWhiteSubfoldersShadowed.png";
	public static final String secretKey = "secret-key.png"; 
	public static final String secKeyShadow = "secKeyShadow.png";
	public static final String secKeyShadow2 = "secKeyShadow2.png"; 
	public static final String sendMail = "SendMail24.gif";
	public static final String skYellow = "skYellow.png";
	/**
	 * Its value is secretKeyYellow.png, not a name built from skYellow.
	 */
	public static final String skYellowClear = "secretKeyYellow.png";
	public static final String teacher  = "teacher.png";
	/**
	 * The same file that Consts.upIcon loads at 30 by 30.
	 */
	public static final String upArrow = "Up24.gif";
	public static final String unzipToDecFolder = "unzipToDecFolder.png";
	public static final String videoScreen = "videoScreen.png";
	public static final String yellowFolderWhitePages = "yellowFolderWhitePages.png"; 
	public static final String zipTheCrypt = "zipTheCrypt.png";
	/**
	 * A separate file from zipTheCrypt. The 2 is part of the file name.
	 */
	public static final String zipTheCrypt2 = "zipTheCrypt2.png";
} //interface Im
