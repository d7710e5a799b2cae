/*
 * Background thread that replaces the activity's check results with a new Properties and fills it
 * from the private file ".res"; if the file is missing, the properties stay empty.
 */
package unnamed;

import com.belvatro.safe.ddm.ManagerActivity;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class LoadPropertiesThread extends Thread {
	final ManagerActivity activity;

	public LoadPropertiesThread(ManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ManagerActivity.setCheckResults(activity, new Properties());
		try (FileInputStream fis = activity.openFileInput(".res")) {
			ManagerActivity.getCheckResults(activity).load(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
