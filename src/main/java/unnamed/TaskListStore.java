/*
 * Stores the download task list as XML on external storage, one task element per DownTask, with
 * that task's key/value pairs as attributes. loadTasks parses the file with TaskXmlHandler;
 * saveTasks serializes in memory and then overwrites the file. When storage is not mounted,
 * loading returns an empty list and saving writes nothing. The no-argument forms both reach .conf
 * in AppPaths.APP_DIR, but loadTasks(String) takes a full path while saveTasks(List, String) takes
 * a name inside that directory.
 */
package unnamed;

import android.os.Environment;
import android.util.Xml;

import com.belvatro.safe.ddm.download.DownTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlSerializer;

public class TaskListStore {

	public static List loadTasks() {
		final String path = new File(AppPaths.APP_DIR, ".conf")
				.getAbsolutePath();
		return loadTasks(path);
	}

	public static List loadTasks(final String fileName) {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return new ArrayList();
		}
		File out = new File(fileName);
		if (!out.exists()) {
			// With no file yet, the missing parent directories are created so a later save can
			// create the file.
			out.getParentFile().mkdirs();
			return new ArrayList();
		}
		TaskXmlHandler xmlHanlder = new TaskXmlHandler();
		// Errors are dropped silently. If one is thrown before the parser reports the start of the
		// document, for instance when the file cannot be opened, getTasks returns null; a parse
		// error midway returns the tasks already closed.
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			XMLReader xmlReader = parser.getXMLReader();
			xmlReader.setContentHandler(xmlHanlder);
			InputStreamReader isr = null;
			BufferedReader br = null;
			isr = new InputStreamReader(new FileInputStream(new File(
					fileName)));
			br = new BufferedReader(isr);
			InputSource inputSource = new InputSource(br);
			xmlReader.parse(inputSource);
			br.close();

		} catch (SAXException e) {
		} catch (IOException e) {
		} catch (Exception e) {
		}
		return xmlHanlder.getTasks();
	}

	public static void saveTasks(List taskList) {
		saveTasks(taskList, ".conf");
	}

	/**
	 * Synchronized on the class, so concurrent saves write the file one at a time; loadTasks takes
	 * no lock.
	 */
	public synchronized static void saveTasks(List taskList,
			String fileName) {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return;
		}
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "tasks");
			for (int i = 0; i < taskList.size(); i++) {
				DownTask task = (DownTask) taskList.get(i);
				serializer.startTag("", "task");
				// A ConcurrentModificationException from this iteration is logged like the other
				// errors, and nothing is written, so the saved file stays.
				Iterator keys = task.getAttributeKey().iterator();
				while (keys.hasNext()) {
					String key = (String) keys.next();
					// These key/value pairs come back through TaskXmlHandler's setAttribute when
					// the file is loaded.
					serializer.attribute("", key, task.getAttribute(key));

				}
				serializer.endTag("", "task");
			}
			serializer.endTag("", "tasks");
			serializer.endDocument();

		} catch (ConcurrentModificationException e) {
			e.printStackTrace();
			return;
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
		File file = new File(AppPaths.APP_DIR, fileName);
		FileOutputStream out = null;
		try {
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
