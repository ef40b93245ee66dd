package utils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.logging.Logger;

import utils.props.PropsZC;

/**
 * Determines whether Remote (_backup_ dir) has any files encrypted
* with name suggesting  (meaning: need to) re-encrypt f
* because they have been modified more recently than the corresponding encrypted filename.
 * <p>
 * Remote backup folder files are named with B64 NOT b64 files!
* but on disk include-files are b64
 *<p>
 *	Remember: Traversal of ASC string array is:
 * <p>
 * '+' happens to be 2Bh // '=' is 3Dh !!!
 * <p>
 * '-' is 2Dh which is > (less than) A (41h) B...
 * <p>
 * that's ASCII unicode codes (Dec, or Hex respectively)
 * therefore symbols< number< Capital letters < underscore < ltrs<++
 * ex:  +@1456920974.dcrx
*/
public final class EncFileDeterminer {	
	private final List<String> encryptedFilenames;   //IS SORTED
	private final NodeUtils _nu;
	private final List<ForDNode> includedForDList;
	private boolean filesNeedEncryption=false;
	private static final Logger log=CdecLogger.getLogger(EncFileDeterminer.class);
	private static final int B64_LEN=24;
	
	
	public EncFileDeterminer(NodeUtils nodeUtils){
		log.finest("Constructing: EncFileDeterminer");
		_nu=nodeUtils;
		encryptedFilenames =readAndSortEncOutDir();  //IS SORTED
		// With no encrypted output, every included file needs encryption. identifyModifiedFiles
		// then returns false at once because the list is empty, so read doFilesNeedEncryption
		// instead.
		if(encryptedFilenames==null || encryptedFilenames.size()==0){
			_nu.setAllIncludedClearDtGtEnc();
			filesNeedEncryption=true;
			includedForDList=new ArrayList<ForDNode>();
		}else{
			includedForDList = _nu.getIncludedFileNodeList();
		}
	}
	
	public boolean doFilesNeedEncryption(){return filesNeedEncryption;}
	public List<String> getEncryptedFilenames(){ return encryptedFilenames;}
	
	/**
	* function sets like in set class boolean,<br>
	* other objects must read this value, is all!
	* @return true if included have isClearDtGtEnc= true
	*/
	public final boolean	identifyModifiedFiles(){
		log.finest("Entering Identifying Modified Files"); 
		if(includedForDList.isEmpty()) return false;  //RARE
		filesNeedEncryption=false; 
		boolean endWork=false;
		// The merge walk below needs both lists in the same order: clear nodes by B64 name,
		// encrypted names by string sort.
		b64NameAndSort();
		ListIterator<ForDNode> liFList = includedForDList.listIterator(); // CLEAR FILES
		ListIterator<String> liEncNms = encryptedFilenames.listIterator();    
		
		// Reaching here means encryptedFilenames is non-empty, so next() can't fail.
		String encNm=liEncNms.next();
		ForDNode fn=getNextForDNode(liFList);
		while(!endWork){  //LOOP THROUGH AND COMPARE
			// Encrypted names are used up, so every remaining clear file has no encrypted copy.
			if(fn!=null && encNm==null){
				fn.setClearDtGtEnc(true); // MAKE SURE CLEAR B4 DECLACRE SAME	
				while(liFList.hasNext()){
					liFList.next().setClearDtGtEnc(true); // MAKE SURE CLEAR B4 DECLACRE SAME	
				}
				filesNeedEncryption=true;
				endWork=true;
			}else if(fn==null){   // DON'T SET ANY CLEARDT>ENC
				 endWork=true;
			}else{   	// file && encNm are GOOD!
				fn.initIsClearGtAndIsSetInFilesToBeDlg();
				String[] split = encNm.split("@");
				// Compares the B64 name with the part before '@'. Below zero means no encrypted
				// copy exists; above zero means an encrypted file whose clear file is gone.
				int cmp = fn.getB64Name().compareTo(split[0]);
				if(cmp<0){ //FILE (clear) BEFORE ENCRPT-- means need encryption
					fn.setClearDtGtEnc(true);
					filesNeedEncryption=true;
					fn=getNextForDNode(liFList);
				}else if(cmp==0){
					if(isClearNodeModifiedAfterEnc(fn,split[1])){
						fn.setClearDtGtEnc(true);
						filesNeedEncryption=true;
					}
					fn=getNextForDNode(liFList);
					encNm=liEncNms.hasNext() ? liEncNms.next() : null;
				}else if(cmp>0){   //ENC FILE NAME BEFORE CLEAR- JUST SKIP
					encNm=liEncNms.hasNext() ? liEncNms.next() : null;
				}
			}
		}
		log.info("Determined files need encryption: "+filesNeedEncryption); 
		return filesNeedEncryption;
	}
	
	
	private static final List<String> readAndSortEncOutDir(){
		File f = new File(PropsZC.getProps().getEncOutputDir());
		if(!f.exists()) return null;
		String[]Sfnms= f.list(new FilenameFilter(){
			@Override
			public boolean accept(File dir, String name){
				// Accepts a 24-character name, '@', ten digits and a dcrx suffix, e.g.
				// +@1456920974.dcrx with a full 24-character prefix.
				return name.matches("[A-Za-z0-9+_]{"+(B64_LEN-3)+"}...@\\d{10}.dcrx");
			}
		});
		
		if(Sfnms == null || Sfnms.length==0) return null;
		// Sorting places copies with the same 24-character name together, ordered by their
		// ten-digit stamp. Keeping the last of each group keeps the newest.
		Arrays.sort(Sfnms);
		// use an array list and skip duplication prefix, keeping the last of each group
		List<String> alEncNmsSorted = new ArrayList<>();
		int i=0;
		do{
			alEncNmsSorted.add(Sfnms[lastInGroup(Sfnms,i)]);
			int lastEqual = lastInGroup(Sfnms,i);
			i=lastEqual+1;
		}while(i<Sfnms.length);
		return alEncNmsSorted;
	}
	
	private static int lastInGroup(String[] Sfnms, int i){
		while(i!= Sfnms.length-1 && Sfnms[i].substring(0,B64_LEN).equals(Sfnms[i+1].substring(0,B64_LEN))  ){
			i++;
		}return i;  
	}
	
	private void b64NameAndSort(){

		for(ForDNode fn:includedForDList){
			fn.setB64Name();
		}Collections.sort(includedForDList, ForDNode.B64NameSort);
	}
	
	private static boolean isClearNodeModifiedAfterEnc(ForDNode f, String millisSinceEnc){
		long clearFlastModPlus3 = f.fORd.lastModified();
		//^^-- really a little better if adds 3!!
		final int ENC_FN_SFX= ".dcrx".length();  // ".dcrx"
		// A stamp shorter than ten digits plus ".dcrx" counts as not modified.
		if(millisSinceEnc.length() < 10+ENC_FN_SFX) return false;
		// The name stores seconds, and "000" turns them into millis for lastModified. "1456920974"
		// becomes 1456920974000.
		if(clearFlastModPlus3>Long.parseLong(millisSinceEnc.substring(0,10)+"000")) return true;
		return false;
	}
	
	/** Will return null if there's no next to trigger modified
	* also returns null, if it was last of clear files!!!*/
	private static ForDNode getNextForDNode(ListIterator<ForDNode> li){
		ForDNode fn=li.hasNext() ? li.next() : null;
		// Directories are skipped. Null means no file nodes remain.
		while(fn!=null && fn.fORd().isDirectory()){ fn= li.hasNext() ? li.next() : null;}
		return fn;
	}
}
