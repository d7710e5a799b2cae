package unnamed;

import com.android.internal.util.XmlUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Reads and writes a preference map in the SharedPreferences XML format.
 */
class MapSerializer {

    static Map readMap(InputStream in) throws Exception {
        return XmlUtils.readMapXml(in);
    }

    static void writeMap(Map map, OutputStream out) throws Exception {
        XmlUtils.writeMapXml(map, out);
    }
}
