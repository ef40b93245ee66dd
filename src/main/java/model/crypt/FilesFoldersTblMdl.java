/*
 * Table model listing the chosen top-level folders, one row each. The constructor pre-checks the
 * rows named in the saved included-folders property and copies each folder's totals into the
 * inherited arrays. getIncludedFfs_or_Exts turns the checked rows back into that property's
 * colon-separated form.
 */
package model.crypt;

import java.util.List;

import utils.NumAmt;
import utils.TopLevel;
import utils.props.PropsZC;

class FilesFoldersTblMdl extends FileChoicesTblMdl {
	private final TopLevel[] topLevels;
	
	public FilesFoldersTblMdl(List<TopLevel> topLevelList) {
		int sz = topLevelList.size();
		booleans = new boolean[sz];
		count    = new int[sz];
		amtBytes = new long[sz];		
		String fromProps = PropsZC.getProps().getDirsIncluded();
		topLevels = topLevelList.toArray(new TopLevel[sz]);
		for(int i = 0; i < sz; i++) {					
			booleans[i] = (isSelected(topLevels[i], fromProps));
			// Totals come from the entry under TotalAllFiles in each folder's tree map.
			count[i]  = ((NumAmt) topLevels[i].getTreeMap().get("TotalAllFiles")).numFiles;
			amtBytes[i]  = ((NumAmt) topLevels[i].getTreeMap().get("TotalAllFiles")).amtBytes;
		}
	}
	
	public int getRowCount() { return topLevels.length; }

	@SuppressWarnings("unchecked")
	public Class<? extends Object> getColumnClass(int columnIndex) {
		if ( 1 == columnIndex ) {			
			return TopLevel.class;
		} else {
			return super.getColumnClass(columnIndex);
		}
	}

	public Object getValueAt(int row, int col){
		if ( 1 == col) {			
			return topLevels[row];
		} else {
			return super.getValueAt(row, col);
		}
	}

	/**
   * @return: selected top level folders, e.g. FolderA:FolderB:FolderC
   */
	public String getIncludedFfs_or_Exts() {
		StringBuilder rea = new StringBuilder();
		for(int i = 0; i < booleans.length; i++ ) {
			if ( booleans[i] ) {
				// Every selected name is followed by ':', so checked rows A and C give 'A:C:'.
				rea.append(topLevels[i] + ":");
			}
		}
		return rea.toString();
	}
	
	public Object[] topLevel_or_ext() {
		return topLevels;
	}
	
	private static boolean isSelected(TopLevel tl, String fpsDirsIncluded) {
		if (fpsDirsIncluded == null || fpsDirsIncluded.split(":").length < 1)
			return false;
		// Matching ignores case on the folder's toString, so a saved 'docs' checks a row named
		// 'Docs'.
		for ( String str: fpsDirsIncluded.split(":")) {
			if ( tl.toString().equalsIgnoreCase(str))
				return true;
		}
		return false;		
	}
}
