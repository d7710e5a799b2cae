/*
 * SAX handler that turns each task element into a DownTask. startElement copies every attribute by
 * its qualified name, and endElement adds the task to the list that startDocument created. For
 * example, a task element with a=1 and b=2 yields one DownTask holding both pairs. getTasks
 * returns null until a parse has started.
 */
package unnamed;

import com.belvatro.safe.ddm.download.DownTask;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class TaskXmlHandler extends DefaultHandler{
	private List tasks;
	private DownTask currentTask;
	private String currentElement;
	
	public List getTasks() {
		return tasks;
	}
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		if ("task".equals(qName)) {
			currentTask = new DownTask();
			int len = attributes.getLength();
			for (int i = 0; i < len; i++) {
				String key = attributes.getQName(i);
				String value = attributes.getValue(i);
				currentTask.setAttribute(key, value);
			}
		}
		currentElement = localName;
		
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) {
		if ("task".equals(qName) && currentTask != null) {
			tasks.add(currentTask);
			currentTask = null;
		} 
		currentElement = null;
	}
	
	@Override
	public void startDocument() {
		tasks = new ArrayList();
	}
	
	
}
