/*
 * A factory that returns a new, empty raw HashMap for callers to fill.
 */
package unnamed;

import java.util.HashMap;

public class MapUtils {

	public static HashMap createMap(){
		HashMap map=new HashMap();
		return map;
	}
}
