/*
 * Tree node for one file or folder of the encryption input tree, shown in Swing trees with the
 * icons declared here. Ordering and equality use getPathFromEncRoot, the node's path relative to
 * the configured input root. setB64Name turns that path into an MD5-then-Base64 name, and
 * B64NameSort orders nodes by it. Inclusion checks read the shared PropsZC settings and the
 * TopLevel ancestor at path index 1. initIsClearGtAndIsSetInFilesToBeDlg resets two per-node flags
 * together.
 */
package utils;

import java.io.File;
import java.util.Comparator;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import resources.Consts;

import utils.props.PropsZC;

import view.ImageIconMaker;
import view.userMsg.Msg;

@SuppressWarnings("serial")
public class ForDNode extends DefaultMutableTreeNode implements Comparable<ForDNode> {

	/**
	 * toString, extension and the path methods all read this field.
	 */
	protected File fORd = null;

	public static final Icon dirIcon = ImageIconMaker.
			makeImageIcon("folderNotChosen.png", 16, 13);

	public static final Icon chosenDirIcon = ImageIconMaker.
			makeImageIcon("folderIconYellow.png", 30, 21);

	public static final Icon dirChecked = ImageIconMaker.
			makeImageIcon("folderCheckIconYellow.png", 31, 21);

	public static final Icon aFileChecked = ImageIconMaker.
			makeImageIcon("checkClear.gif", 16, 14);

	final public static Icon aFileNotChosenChecked = ImageIconMaker.
			makeImageIcon("checkOrangeFillBlackShadow.png", 17, 17);

	private String b64Name;
	
	public String getB64Name() {
		return b64Name;
	}

	@Override
	public String toString() {
		return fORd.getName();
	}
	
	/**
	 * The node at path index 1 is the TopLevel; returns its include setting.
	 * @return whether the top level (with file extension) is included
	 */
	public boolean isTopLevelIncluded() {
		
		TreeNode[] nodePathA = this.getPath();
		
		// Index 0 is the tree root, so this throws if the node is the root or the node at index 1
		// is not a TopLevel.
		return (((TopLevel)nodePathA [1]).isTopLevelIncluded_WithFileExt());
	}

	public boolean isFileExtensionIncluded() {
		
		// The setting is a colon-separated list; with "txt:noFileExt", "notes.TXT" matches
		// case-insensitively and "Makefile", having no extension, matches noFileExt.
		String incFileExts_Arr = PropsZC.getProps().getExtensionsIncluded();
		if( "*all extensions*".equals( incFileExts_Arr))
			return true;
		if( incFileExts_Arr.length() < 1)
			return false;

		for (String aFilExt : incFileExts_Arr.split(":")) {
			
			String thisFilAa = extension();
			if( thisFilAa.equalsIgnoreCase(aFilExt))
				return true;
			
			if( aFilExt.equals("noFileExt")  && thisFilAa.length() == 0)
				return true;
		}
		
		return false;
	}
	
	
	public String getPathFromEncRoot(){	
		String djari = PropsZC.getProps().getDirInputRoot();

		// The configured root is expected to end in a separator; "C:/in/" becomes "C:/in" so it
		// can equal the node's own path.
		String dirRoot = djari.substring(0, djari.length() -1);// no trailing separator
		// Backslashes become forward slashes so Windows paths line up with the root; with root
		// "C:/in/", "C:\in\a\b.txt" yields "a/b.txt".
		String absPath = fORd.getAbsolutePath().replaceAll("\\\\", "/");
		if( absPath.equalsIgnoreCase(dirRoot) ){
			Msg.error("Getting path from Root Folder (" +
					dirRoot + ") to itself." +
					Consts.NL + Consts.NL +
					"Return empty string; dunno why our logic allowed this." + Consts.NL + Consts.NL +
					"Shouldn't effect processing but please send us a note!" +
					Consts.NL + Consts.NL +
					"Returning ' '", "DoCrypt Logic Error");
			return " ";
		}
		String retStr = absPath.substring( PropsZC.getProps().getDirInputRoot().length());
		return retStr;
	}

	public File fORd(){
		return fORd;
	}

	protected ForDNode(File fORdIn) {
		fORd = fORdIn;
	}
	
	public String extension(){
		// Only a dot after the first character counts, so ".profile" has no extension and
		// "a.tar.gz" gives "gz".
		int extIdx = fORd.getName().lastIndexOf('.');
		if( extIdx  > 0)
			return fORd.getName().substring(1 + extIdx);
		return "";
	}

	private boolean isClearDateGtEncDate;
	private boolean isSetInFilesToEncDlg;

	public boolean isClearDtGtEnc() {
		return isClearDateGtEncDate;
	}
	
	public boolean isSetInFilesToEncDlg() {
		return isSetInFilesToEncDlg;
	}
	
	public void setClearDtGtEnc(boolean b) {
		isClearDateGtEncDate = b;
	}
	
	public void setInFilesToBeEncDlg(boolean b) {
		isSetInFilesToEncDlg = b;
	}
	
	/** clears:<br>
	 *  		isSetInFilesToEncDlg<br>
	 *  		isClearDateGtEncDate<br>
	 */
	public void initIsClearGtAndIsSetInFilesToBeDlg(){
		isSetInFilesToEncDlg = false;
		isClearDateGtEncDate = false; 
	}

	/*
	 * b64Name is the Base64 of the MD5 digest of the path from the encryption root.
	 */
	void setB64Name(){
		// Must run before B64NameSort touches this node, since the comparator reads b64Name
		// directly.
		String pathFromEncRoot = getPathFromEncRoot();
		b64Name= new String(Base64Coder.encode( Digester.digestStringMD5(pathFromEncRoot)));
	}

	@Override
	public int compareTo(ForDNode otherForDNode) {
		return getPathFromEncRoot().compareTo(otherForDNode.getPathFromEncRoot());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		final ForDNode other = (ForDNode) obj;
		if (fORd == null) {
			if (other.fORd != null) {
				return false;
			}
		} else if (other.fORd == null)
			return false;
		
		// Nodes wrapping different File objects are equal when their paths from the root match
		// exactly.
		if( ! getPathFromEncRoot().equals(other.getPathFromEncRoot()))
				return false;
		return true;
		
	} // equals

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((fORd == null) ? 0 : fORd.hashCode());
		return result;
	}

	public static Comparator<ForDNode> B64NameSort = new Comparator<ForDNode>(){
        @Override
        public int compare(ForDNode fDN0,ForDNode fDN1) {
            // Throws if either node's b64Name is still null, that is, if setB64Name has not run on
            // it.
            return (fDN0.b64Name.compareTo(fDN1.b64Name));	
        }
};

} // class
