/*
 * File filter that keeps only directories, so FileListHandler lists folders and no plain files.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

class DirectoryFilter implements FileFilter {
	
	final FileListHandler handler;
	
	DirectoryFilter(FileListHandler handler){
		this.handler = handler;
	}

	@Override
	public boolean accept(File pathname) {
		return pathname.isDirectory();
	}
}
