package utils;

import java.io.File;
import java.util.Enumeration;
import java.util.TreeMap;

import javax.swing.Icon;

import utils.props.PropsZC;

/**
 * Directory or file node that, when built, counts the files and their total size per file
 * extension. It also keeps a running total for all files under the SUM key.
 */
public class TopLevel extends DirNode {

  private final TreeMap<String, NumAmt> topLvlTreeMap = new TreeMap<>();

  public static final String SUM = "TotalAllFiles";

  public TreeMap<String, NumAmt> getTreeMap() { return topLvlTreeMap; }

  public NumAmt getTreeMapSumKeyNumAmt() { return topLvlTreeMap.get(SUM) ; }

  public boolean isTopLevelIncluded_WithFileExt() {
    final String dirsIncluded = PropsZC.getProps().getDirsIncluded();
    // An empty dirs-included property means nothing is included.
    if (dirsIncluded.length() < 1) return false;

    // if the top level has been specifically included return true.
    for (String dir : dirsIncluded.split(":")) {
      // Case-insensitive suffix match of this node's string form against each colon-separated
      // entry.
      if (toString().toLowerCase().endsWith(dir.toLowerCase())) {
        if (fORd().isDirectory()) {
          return true;
        }
        else {
          return isFileExtensionIncluded();
        }
      }
    }
    return false;
  }


  private Icon icon = dirIcon;
  public Icon getIcon() { return icon;  }
  public Icon setChosenDirIcon() { return setIcon(chosenDirIcon); }
  public Icon setDirCheckIcon() { return setIcon(dirChecked);  }
  private Icon setIcon(Icon iconToUse)
  {
    icon = iconToUse;
    return icon;
  }

  TopLevel(File of)
  {
    super(of);

    // ctor: get treeMap of NumAmts in topLevel dir
    if (fORd.isFile() == false)
    {
      // directory node - traverse tree
      Enumeration en = preorderEnumeration();
      while ( en.hasMoreElements() ) {
        ForDNode node = (ForDNode) en.nextElement();
        // The root and the directory nodes are skipped, so only files are counted.
        if (node.isRoot() || node.fORd.isFile() == false) continue;
        addToTreeMap(node.fORd);
      }
    }
    else addToTreeMap(fORd);
  }

  /**
   * @param of - the file
   * count up the number of files and the amount of the files for each file extension.
   * Keep a running total of all files.
   */
  private void addToTreeMap(File of) {

    // get the numAmt entry for the running total.
    NumAmt sumNumAmt = topLvlTreeMap.get(SUM);
    // The first file creates the total. It is put back below so that later calls find it.
    if (sumNumAmt == null)  sumNumAmt = new NumAmt(0,0L);

    // add this entry to the running total
    sumNumAmt.add(new NumAmt(1, of.length()));
    topLvlTreeMap.put(SUM, sumNumAmt);


    // get the file extension
    String key = "noFileExt";
    int lastDot = of.getName().lastIndexOf('.');
    // Because lastDot must be above 0, a name with no dot and a name like ".profile" both count
    // under "noFileExt". A name like "a.tar.gz" counts under "gz".
    if (lastDot > 0) key = of.getName().substring(lastDot +1);

    // it's either you need to add new numAmt to treeMap for
    // a new file ext or add the amt and numFiles to existing
    // entry for this file ext.
    NumAmt newNumAmt = new NumAmt(1, of.length());

    if (topLvlTreeMap.containsKey(key) )
    {
      // already have one file with this extension
      newNumAmt = topLvlTreeMap.get(key);
      newNumAmt.add(of.length());
    }
    // For a known extension this puts back the same object that was just added to.
    topLvlTreeMap.put(key, newNumAmt); // could be new or same object
  }

  @Override
  public int hashCode() {
    return super.hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    return  super.equals(obj);
  }

}
