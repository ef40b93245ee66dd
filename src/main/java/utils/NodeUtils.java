package utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Logger;

/**
 * Read-only views over a finished node tree, plus per-key file counts and byte sums across all top
 * levels.
 */
public class NodeUtils {

	public final boolean TEST = false;

	private final ForDNode rootNode;
	public  ForDNode   getRoot() { return rootNode; }
	private final TreeMap<String,NumAmt> aggregateTopLvlMap 
	                                 = new TreeMap<String,NumAmt>();

	private static final Logger log = CdecLogger.getLogger(NodeUtils.class);


	/**
	 * get all nodes under root as list
	 */
	public List<ForDNode> getAllNodes() {
		List<ForDNode> allForDs = new ArrayList<ForDNode>();
		ForDNode node;
		Enumeration<?> treeEnumeration = rootNode.preorderEnumeration();
		while( treeEnumeration.hasMoreElements() ) {
			node = (ForDNode)treeEnumeration.nextElement();
			// A preorder enumeration starts with the root itself; skipping it leaves only
			// descendants.
			if( node == rootNode ) continue;
			allForDs.add( node );
		}
		return allForDs;	
	}

	/**
	 * get all top level nodes (/folder/file) under root as list
	 */
	public List<TopLevel> getAllTopLevelNodes( ) {
		List<TopLevel> topLevelForDs = new ArrayList<TopLevel>();
		Enumeration<?> children = rootNode.children();
		while( children.hasMoreElements() ) {
			// Assumes every direct child of the root is a TopLevel.
			topLevelForDs.add( (TopLevel) children.nextElement() );
		}
		return topLevelForDs ;										
	}
	public TopLevel  getATopLevelNode( String topLevelName ) {
		int iPos = -1; // if not found, then return null
		for( TopLevel topLevelNode : this.getAllTopLevelNodes() ) {
			// Case-insensitive match; if several names match, the last one wins. Null is returned
			// when none match.
			if( topLevelName.equalsIgnoreCase(topLevelNode.fORd().getName() ) ) {
				iPos = rootNode.getIndex( topLevelNode );
			}
		} 
		if( iPos == -1 ) return null;
		return (TopLevel) rootNode.getChildAt(iPos) ;										
	}

	/**
	 * get the counts & bytes summed over all top level nodes
	 */
	public TreeMap<String,NumAmt> getAggregateFileTreeMap() {
		return aggregateTopLvlMap;
	}

	/**
	 * get all node files (not dirs) under root as 1 list
	 */
	public List<File> getAllFilesUnderRoot( ) {
		List<File> fileForDs = new ArrayList<File>();
		for( ForDNode node : this.getAllNodes() ) {
			// Directories are skipped, so only files are returned.
			if(  node.fORd.isDirectory() ) continue;
			fileForDs.add( node.fORd );
		}
		return fileForDs;
	}

	public List<ForDNode> getIncludedFileNodeList() {
		List<ForDNode> fileForDs = new ArrayList<ForDNode>();
		for( ForDNode node : this.getAllNodes() ) {
			if( node.isTopLevelIncluded()
			&&  node.isFileExtensionIncluded() ) fileForDs.add( node );
		}
		return fileForDs;
	}
	void setAllIncludedClearDtGtEnc() {
		for( ForDNode node : this.getIncludedFileNodeList() ) {
			node.setClearDtGtEnc(true);
		}
	}


	/**
	 * Constructor. Step thru top level nodes under root,
	 * sum all sizes and file counts of their tree maps by key
	 */
	public NodeUtils(ForDNode rootNode) {
		log.fine("Entering NodeUtils");

		this.rootNode = rootNode;
		NumAmt  numAmtBytesCnt;
		Enumeration<?> topLevelForDs = this.rootNode.children();
		while( topLevelForDs.hasMoreElements() ) {
			TopLevel topLevelForD = (TopLevel) topLevelForDs.nextElement();
			for( Map.Entry<String,NumAmt> topLevelEntry
					          : topLevelForD.getTreeMap().entrySet() ) {
				// For example, ".txt" with 2 files/100 bytes plus 3 files/50 bytes gives 5
				// files/150 bytes.
				if( aggregateTopLvlMap.containsKey(topLevelEntry.getKey()) ) {
					NumAmt existingEntry = aggregateTopLvlMap.get(topLevelEntry.getKey());
					numAmtBytesCnt = new NumAmt( existingEntry.numFiles + topLevelEntry.getValue().numFiles
							                       , existingEntry.amtBytes  + topLevelEntry.getValue().amtBytes );
				} else {
					// The first occurrence stores the top level's own NumAmt. Later sums create a
					// new object, so top-level maps are never changed here.
					numAmtBytesCnt = topLevelEntry.getValue();
				}
				aggregateTopLvlMap.put( topLevelEntry.getKey() , numAmtBytesCnt );
			} // end each top level entry
		} // end each top level/d
	} // end constructor
} // end class
