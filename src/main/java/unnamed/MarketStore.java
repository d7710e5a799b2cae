/*
 * Writes a list of MarketInfo entries as a markets XML document to a file in AppPaths.MARKETS_DIR.
 * Each entry becomes one market element with its fields as attributes, and the one-argument form
 * uses the name .mks. Nothing is written when external storage is not mounted, and failures are
 * printed rather than thrown.
 */
package unnamed;

import android.os.Environment;
import android.util.Xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class MarketStore {
	public static void saveMarkets(List marketInfos) {
		saveMarkets(marketInfos, ".mks");
	}

	public static void saveMarkets(List marketInfos, String filePath) {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return;
		}
		// The XML is built in memory before the file is opened. If serialization throws, the
		// exception is logged and nothing is written, so the saved list stays.
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "markets");
			for (int i = 0; i < marketInfos.size(); i++) {
                // An element that is not a MarketInfo throws ClassCastException, which none of the
                // catches below handle, so it reaches the caller.
                MarketInfo info = (MarketInfo) marketInfos.get(i);
				serializer.startTag("", "market");
				serializer.attribute("", "id", "" + info.id);
				serializer.attribute("", "sorts", "" + info.sorts);
				serializer.attribute("", "title", info.title);
				serializer.attribute("", "openurl", info.openUrl);
				serializer.attribute("", "imgmd5", info.imgMd5);
				serializer.attribute("", "imgurl", info.imgUrl);
                DebugLog.log("test", info.imgPath);
				serializer.attribute("", "imgpath", info.imgPath);
				serializer.endTag("", "market");
			}
			serializer.endTag("", "markets");
			serializer.endDocument();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		File file = new File(AppPaths.MARKETS_DIR, filePath);
		FileOutputStream out = null;
		try {
			// If AppPaths.MARKETS_DIR does not exist, createNewFile throws IOException, which is
			// printed, and nothing is saved.
			if (!file.exists()) {
				file.createNewFile();
			}
			// Opening the stream replaces any earlier content; the repeat close in finally is
			// harmless after the first and covers a failed write.
			out = new FileOutputStream(file);
			out.write(writer.toString().getBytes());
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
