/*
 * Builds a checkbox table model of file extensions from a map of extension to file count and byte
 * total, leaving out the "TotalAllFiles" entry. A row starts checked when the saved properties
 * name its extension or hold "*all extensions*". The parent's booleans, count and amtBytes arrays
 * are filled here. getIncludedFfs_or_Exts turns the checks back into the colon-joined string the
 * constructor reads.
 */
package model.crypt;

import java.util.TreeMap;

import utils.NumAmt;
import utils.props.PropsZC;

/**
 * ——————————————————————————————————————————————————————————————————————————————
 * TableModel for extension list; TreeMap&lt;ext, NumAmt&gt; key is extension, value is numberFiles, amtBytes
 * ——————————————————————————————————————————————————————————————————————————————
 */
class ExtensionTblMdl extends FileChoicesTblMdl {

	protected String[] extNames;

	public ExtensionTblMdl(final TreeMap<String, NumAmt> ffNumAmt) {
		 String[] extensions = ffNumAmt.keySet().toArray(new String[0]);

		// The arrays are sized one below the key count, so the map must hold a "TotalAllFiles"
		// key; i walks every key while j fills only kept rows.
		this.extNames = new String[extensions.length - 1]; // to eliminate key "TotalAllFiles"
		this.booleans = new boolean[extensions.length - 1];
		this.count = new int[extensions.length - 1];
		this.amtBytes = new long[extensions.length - 1];

		String exIncluds = PropsZC.getProps().getExtensionsIncluded();

		// Rows keep the TreeMap's sorted key order.
		for (int i = 0, j = 0; i < extensions.length; i++) {

			if (extensions[i].equals("TotalAllFiles")) {
				continue;
			}
			this.extNames[j] = extensions[i];

			this.booleans[j] = isSelected(extNames[j], exIncluds);
			
			this.count[j] = ffNumAmt.get(extensions[i]).numFiles;
			this.amtBytes[j] = ffNumAmt.get(extensions[i]).amtBytes;
			j++;
		}

	}
	@Override
	public int getRowCount() {
		return extNames.length;
	}

	@Override
	public Class<? extends Object> getColumnClass(int column) {
		if (column == 1)
			return String.class;
		return super.getColumnClass(column);
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (1 == columnIndex)
			return extNames[rowIndex];
		return super.getValueAt(rowIndex, columnIndex);
	}

	@Override
	public String getIncludedFfs_or_Exts() {
		String exIncluds;

		boolean isAllExt = true;
		StringBuilder exIncl = new StringBuilder();
		for (int i = 0; i < booleans.length; i++) {
			if (booleans[i]) {
				exIncl.append(extNames[i] + ":"); 
			} else
				isAllExt = false;
		}
		// With every row checked the result is "*all extensions*"; otherwise each checked name
		// ends with ':', e.g. pdf and txt checked give "pdf:txt:".
		if (isAllExt) {
			exIncluds = "*all extensions*";
		} else {
			exIncluds = exIncl.toString();
		}
 		return exIncluds;
	}
	@Override
	public Object[] topLevel_or_ext() {return extNames;}

	private static boolean isSelected(String extension, String pZCext) {
		if (pZCext.equals("*all extensions*")) return true;
		if (pZCext.split(":").length < 1) return false;
		// Case is ignored, so a stored "TXT" checks the row "txt".
		for (String ext: pZCext.split(":"))if (extension.equalsIgnoreCase(ext)) return true;
		return false;}
}
