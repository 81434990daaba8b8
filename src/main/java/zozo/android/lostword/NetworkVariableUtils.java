/*
 * Reads an int setting by key through ContainerUtils, returning the given default when that lookup
 * does.
 */
package zozo.android.lostword;

public class NetworkVariableUtils {

	static int read(String key, int def_value){
		return ContainerUtils.getInt(key, def_value);
	}
	
}
