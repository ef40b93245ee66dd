package utils;

import java.io.File;
import java.util.Enumeration;

import resources.Consts;

import view.userMsg.Msg;

/**
* DirNodes represent actual directories.
* Holds children, and undigested num files and amount of files
*/
public class DirNode extends ForDNode {
	private final NumAmt na;
	
	/**
	 * Builds this subtree and totals the count and bytes of included files beneath it. A plain
	 * file gets a node with no children and zero totals.
	 */
	DirNode(File dir){
		super(dir);
		na = new NumAmt(0,0L);
		if(dir.isFile()) return;
		// Build children list
		File[]  children=dir.listFiles();
		// listFiles returns null when the folder can't be listed. The node then keeps no children
		// and zero totals.
		if(children==null){ // MIGHT HAPPEN
			Msg.error("Error making list of files for folder"+Consts.NL+Consts.NL+
				dir.getAbsolutePath()+Consts.NL+Consts.NL+
				Consts.NL+
				"Shouldn't happen unless folder no longer exists or DoCrypt can't read its contents."+Consts.NL+Consts.NL+
				"Processing should continue normally; but look at this folder for 'out-of-ordinaryness'",
				"Error Reading Folder"
			);
		}	else{
			for(File child : children){
				// PRUNE THE TREE-- For those Nodes excluded from child calcs
				if(!NodeListerWrkr.excludeConstsExc(child) 
						&& !NodeListerWrkr.excludedLength(child) ){
					// CREATE NODE for __CHILD OF DIR__: ____DIR____ OR ___FILE___
					if(child.isFile()){
						add(new ForDNode(child));
						na.add(new NumAmt(1,child.length()));
					// IS DIR
					}else{
						File[] childFiles=child.listFiles();
						// Subfolders that are empty, can't be listed, or whose direct entries are
						// all excluded get no node. Only direct entries are checked, so deeper
						// contents are not.
						if( childFiles!=null && childFiles.length!=0
								&&!areAllDirsFilesExcluded(childFiles)) {
							DirNode cdn = new DirNode(child);
							// Child totals are folded into the parent, so the root holds the
							// totals for the whole tree.
							na.add(cdn.na);
							add(cdn);
						}
					}					
				} 
			}
		}
	}
	
    public int getNumFiles(){return na.numFiles;  }

	public String getNaToString(){
		// Bytes are shown divided by 1000, so 1,234,567 bytes shows as 1,234.
		return String.format("(%,d, %,d)",na.numFiles, na.amtBytes/1000);
	}
	
	@SuppressWarnings("unused")
	private boolean hasIncludedChildren(){
		Enumeration em = preorderEnumeration(); 
		ForDNode cNode;
		while(em.hasMoreElements()){
			cNode = (ForDNode)em.nextElement();
			if(cNode==this) continue;
			if(cNode.isFileExtensionIncluded()) return true;
			if(cNode.fORd.isDirectory()){ //only need to recurse ONLY IF DIR
				if(((DirNode)cNode).hasIncludedChildren()) return true;
			}
		} return false;
	}
	
	/**
	 * The preorder walk covers this node and every descendant, so only file nodes need testing.
	 */
	public boolean hasClearDateGtChildren(){
		Enumeration em = preorderEnumeration(); // READING ENUMERATION
		ForDNode cNode;
		while(em.hasMoreElements()){
			cNode = (ForDNode)em.nextElement();
			if(!cNode.fORd.isDirectory()){
				if(cNode.isClearDtGtEnc()) return true;
			}
		} return false;
	}	

	public boolean hasSetInToBeDlg(){
		Enumeration em = preorderEnumeration();
		ForDNode cNode;
		while(em.hasMoreElements()){
			cNode = (ForDNode)em.nextElement();
			if(!cNode.fORd.isDirectory()){
				if(cNode.isSetInFilesToEncDlg())return true;
			} 
		} return false;
	}	

	/** ONLY PRUNES OUT TOP LEVEL TREE NODES */
	private static boolean areAllDirsFilesExcluded(final File[] f){
		for(File child:f){
			if(!NodeListerWrkr.excludeConstsExc(child)) return false;
		}
		return true;
	}		
	
	
	@Override
	public int hashCode(){return super.hashCode();}
	@Override
	public boolean equals(Object o){return super.equals(o);}

}
