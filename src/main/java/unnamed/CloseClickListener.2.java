package unnamed;

import android.view.View;

import com.belvatro.safe.ddm.FileBrowserActivity;

public class CloseClickListener implements View.OnClickListener {
	
	final FileBrowserActivity activity;
	
	public CloseClickListener(FileBrowserActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// No result is set here, so the caller gets no setting_path.
		activity.finish();
	}

}
