package model.crypt;

import java.io.File;
import java.util.TreeMap;

/** Decrypt only - this is used for Config files.
 */
public class Dec_CnfgTblModel extends Dec_TblModel {

    protected final TreeMap<File, EncHeadersAndClear> _tMap;
    
    /** One table row per file in the map, in key order.
     * @param tMap
     */
    public Dec_CnfgTblModel( TreeMap<File, EncHeadersAndClear> tMap ) {
    	// Rows are filled in the TreeMap's key order, so row i is the i-th file in that order.
    	super( tMap.size() );
    	_tMap = tMap;
    	int i = 0;
    	for( File f : _tMap.keySet() ) {
             final EncHeadersAndClear clear = _tMap.get( f );
             origEncHeadersAndClear[ i ] = new OrigEncHeadersAndClear( f.getName(), clear );
             i++;
    	}
    }// Dec_CnfgTblModel( TreeMap )

    @Override
    public TreeMap<File, EncHeadersAndClear> getSelectedList() {
        // Returns a new map holding only ticked entries. Its values are the same objects that
        // _tMap holds.
        TreeMap<File, EncHeadersAndClear> result = new TreeMap<>();
        for( File f : _tMap.keySet() ) {
            if( _tMap.get( f ).isDoIt() )
                result.put( f, _tMap.get( f ) );
        }// for
        return result;
    }

}// class Dec_CnfgTblModel
