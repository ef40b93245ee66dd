/*
 * Fills the decrypt-selection table with one row per zip entry, in the given map's order, and
 * returns the ticked entries.
 */
package model.crypt;

import java.util.TreeMap;
import java.util.zip.ZipEntry;

/** Table that shows list of encFiles in user chosen zip file.
 */
public class Dec_ZipTblModel extends Dec_TblModel {

	final TreeMap<ZipEntry, EncHeadersAndClear> _tMap;
	
    public Dec_ZipTblModel( TreeMap<ZipEntry, EncHeadersAndClear> tMap ) {
    	super( tMap.size() );
    	_tMap = tMap;
    	int i = 0;
    	for( ZipEntry z : _tMap.keySet() ) {
             final EncHeadersAndClear clear = _tMap.get( z );
             // Row i is the i-th key in map order, and the entry's name becomes its diskName.
             origEncHeadersAndClear[ i ] = new OrigEncHeadersAndClear( z.getName(), clear );
             i++;
    	}
    }// Dec_ZipTblModel( TreeMap )

    @Override
    public TreeMap<ZipEntry, EncHeadersAndClear> getSelectedList() {
        TreeMap<ZipEntry, EncHeadersAndClear> result = new TreeMap<>();
        for( ZipEntry z : _tMap.keySet() ) {
            // The table's check box column sets doIt on this same header object.
            if( _tMap.get( z ).isDoIt() )
                result.put( z, _tMap.get( z ) );
        }// for
        return result;
    }

}// class Dec_ZipTblModel
