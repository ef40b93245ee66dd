package utils.props;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultComboBoxModel;

import resources.Consts;

import view.props.PropEncDisplayer;
import view.userMsg.Msg;

/**
 * Singleton model of configuration display names; hmPnameFile maps each unique trimmed name to its
 * file name.
 */
public class PropComboBoxModel extends DefaultComboBoxModel {
	
	private final HashMap<String, String> hmPnameFile = new HashMap<>();
	private static PropComboBoxModel propChooserDM;
	/**
	 * Case-sensitive and limited to 1 to 4 digits, e.g. "config-12.prop" yields 12.
	 */
	static final Pattern pat = Pattern.compile("config-(\\d{1,4}).prop");
	public static final long serialVersionUID = 1635716743205366218L;
	
	/**
	 * @return ONLY instance
	 */
	public static final PropComboBoxModel getPropDefCbModel() {
		if( propChooserDM == null) {
			propChooserDM = new PropComboBoxModel();
		}
		return propChooserDM;
	}
	
	public boolean isPropNameAlreadyUsed(String nameStr) {
		if( hmPnameFile.containsKey(nameStr.trim()) ) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * All entries come through this method so the properties name is used as 
	 * map key, property file name is map value.
	 * @param propName
	 * @param propFileName
	 */
	public final void addElementCdec(String propName, final String propFileName) {
		
		propName = propName.trim();
		// New entries go to the top of the list, not into sorted order.
		insertElementAt(propName, 0);
		hmPnameFile.put(propName, propFileName);
	}
	
	public String getCnfgName(final String propFileName) {
		
		for( Map.Entry<String, String> entry : this.hmPnameFile.entrySet() ) {
			if( entry.getValue().equalsIgnoreCase(propFileName) ){
				return entry.getKey();
			}
		}
		
		return  "z_Test_a 3 Root Files";
	}
	
	/**
	 * File names cannot be changed.<br>
	 * Only item corresponding this file name can be "renamed".
	 * @param propName
	 * @return file name corresponding to propName
	 */
	final public String getPropFile(final String propName) {
		
		return this.hmPnameFile.get(propName);
	}

	final public boolean deletePropertyFile(final String propName
											, final PropEncDisplayer panel) {
		
		String fileName = this.hmPnameFile.get(propName);
		
		// Only the configuration currently loaded may be deleted.
		if(! fileName.equalsIgnoreCase(PropsZC.getPropertyFileName()) ){ 
			
			Msg.error("Can't remove requested configuration: '" + propName + "'"
					 + Consts.NL
					 + Consts.NL + "Because it doesn't equal the current configuration: '"
				     + PropsZC.getProps().getName() + "'"
					 + Consts.NL
					, "Can't Remove Requested Config File");
			
			return false;
		}
		
		this.removeElement(propName);
		this.hmPnameFile.remove(propName);
		// Switches to config-1.prop before the file is removed, so the deleted file is no longer
		// the active one.
		PropsZC.reSetProps("config-1.prop");
		panel.populateJTfs(true);
		setSelectedItem("z_Test_a 3 Root Files");
		
		// Resolved from the jar's directory, as DoCProp resolves its file.
		File file = new File(DoCProp.propsDir, fileName);
		
		if(! file.delete() ) {
			Msg.error("Couldn't delete " + file.getAbsolutePath() + " right now." 
					+ Consts.NL
					+ "Will try again when program terminates"
					, "Error Deleting Config File");
			
			// Returns false even though the entry is already gone from the model and the map.
			file.deleteOnExit();
			return false;
		}
		Msg.info("Deleted: " + propName
				, "Configuration File Deleted");
		
		return true;
  }

	public final int lastPropNumberUsed() {
		
		Matcher matcher = null; 
		TreeSet<Integer> treeSet = new TreeSet<Integer>();
		
		for(String fileName : hmPnameFile.values() ) {
			matcher =pat.matcher(fileName);
			if(matcher.matches()) {
				treeSet.add(Integer.parseInt(matcher.group(1)));
			}
		}
		// Highest number among matching file names, never below 2, e.g. config-1 and config-7 give
		// 7, config-1 alone gives 2.
		return treeSet.isEmpty() ? 2 : Math.max(treeSet.last(), 2);
	}

	
	private PropComboBoxModel() {
		
		// Names arrive sorted and are appended in that order.
		for( String name : this.getPropNamesInPropDir() ){
			addElement(name);
		}
		
	}
	
	/**
	 * Create list of property names AND from property names associate 
	 * property name with property file name in a HashMap.
	 * <br>The property names will be used for the comboBox.
	 * <br>It also populates hashMap used for property names[key] and
	 * property file names[value]
	 * @return sorted List of property names
	 */
	private final List<String> getPropNamesInPropDir() {
		
		final List<String> propNameList = new ArrayList<>();
		
		File propDir = DoCProp.propsDir;
		File listFiles[] = null;
		if(propDir.isDirectory() ) {
			if((listFiles = propDir.listFiles()) != null ) {
				for(final File f : listFiles) {
					// The filter ignores case, but the original file name is stored, and the
					// number pattern only matches lowercase names.
					String fName = f.getName().toLowerCase().trim();
					if(f.isFile() && fName.startsWith("config-")
							      && fName.endsWith(".prop")){
						String pName = putPropNameFileToMap(f);
						if( pName != null ) {
							propNameList.add(pName);
						}
					}
				}
				Collections.sort(propNameList, new Comparator<String>() {
					@Override
					public int compare(String o1, String o2) {
						// Sort ignores case, so "alpha" comes before "Beta".
						return o1.toUpperCase().compareTo(o2.toUpperCase());
					}
				});
			}
		}
		return propNameList;
	}
	

	/**
	 * Uses a config file loaded from configuration directory and returns
	 * the value of "name". If the loading properties file fails, null is 
	 * returned because you cannot retrieve a "name" in any case. 
	 * @param propFile -- a properties file <br>
	 * @return propName -- the value of "name" parameter in the properties file
	 */
	private final String putPropNameFileToMap(final File propFile) {
		
		Properties property = new Properties();
		
		try (FileInputStream configuration = new FileInputStream(propFile)){
				
			property.load(configuration);
			
		} catch (IOException ioe) {
			Msg.except("Error reading configuration file: " + propFile.getAbsolutePath() 
					, "Configuration File Error"
					, ioe);
			// Can't get the name to display
			return null;
		}
		String propFileName = propFile.getName();
		// A file without "name" is listed as "no name", so a second such file counts as a
		// duplicate.
		String propName = property.getProperty("name","no name").trim();
		
		// The first file read keeps the name; a later duplicate is left out of both the list and
		// the map. listFiles gives no fixed order, so which file wins can vary.
		if( hmPnameFile.containsKey(propName) ) {
			Msg.info("Duplicate configuration name found."
					+ "&emsp;" + propName + " is already used."
					+ Consts.NL 
					+ Consts.NL + "Both files " + hmPnameFile.get(propName)
					 + " and " + propFile.getName()
					 + " use " + propName + "."
					+ Consts.NL + Consts.NL
					+ "If you need the contents of both configurations "
					+ Consts.NL
					+ Consts.NL + "&ensp;open <b>either</b> file with a text editor and change '<b>name</b>' field (\'adding \'x\' is enough) "
							+ "&ensp;<b>Save</b> it as text only." 
					, "Duplicates Found");
				return null;
		}
		hmPnameFile.put(propName, propFileName);
		return propName;
	}	
}
