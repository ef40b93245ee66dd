package utils;

import java.io.Serializable;

//  Number of files and their total size in bytes

public class NumAmt	 implements Serializable {

	public int  numFiles;
	public long amtBytes;
	public NumAmt(int numFiles, long amtBytes) { // master construct
		this.numFiles = numFiles;
		this.amtBytes = amtBytes;
	}
	public void  add( NumAmt addAmt ) {
		// A null argument is ignored.
		if( addAmt == null ) return;
		this.numFiles += addAmt.numFiles;
		this.amtBytes += addAmt.amtBytes;
	}
	/**
	 * Each call counts exactly one file.
	 */
	public void add( long bytes) {
		this.numFiles++;
		this.amtBytes += bytes;
	}
}
