package utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
* Basically a struct to represent the name and digest.
* Could be either:<br>
* <ul>
* <li>representing info on files on disk.</li> 
* <li>representing files inside a .jar</li>
* </ul>
*/
public final class FngrPrntAttributes implements Comparable<FngrPrntAttributes>{
	/**
	 * hh with a gives a 12-hour clock.
	 */
	public static final String DATE_FMT="yyyy.MMM.dd 'at' hh:mm:ss a";
	/**
	 * SimpleDateFormat keeps state while formatting, so toString must not run on several threads
	 * at once.
	 */
	static final SimpleDateFormat SDF = new SimpleDateFormat(DATE_FMT);
	private static final String FMT="%-100s | %-25s | %s";

	public final String name;
	public final Date lstMod;
	public final String digest;

	public FngrPrntAttributes(String p, long lastMod, String digest){
		// The name is trimmed so sorting and display ignore surrounding spaces.
		name=p.trim();
		lstMod= new Date(lastMod);
		this.digest=digest;
	}
	@Override
	public final String toString(){
		String date = SDF.format(lstMod); // may have to precompute at constructor
		return String.format(FMT, name,date, digest)+"\n";
	}
	@Override
	public int compareTo(FngrPrntAttributes other){
		// Ordering goes by name only.
		return this.name.compareTo(other.name);
	}
	@Override
	public boolean equals(Object  o){
		if (this == o) return true;
		if (o==null || getClass() !=o.getClass()) return false;
		// Equality goes by digest only, so two paths with identical content are equal.
		return this.digest.equals(((FngrPrntAttributes)o).digest);
	}
	@Override
	public int hashCode(){
		assert false: "hashCode not designed";
		return 42; 
	}  

}
