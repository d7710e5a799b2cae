/*
 * Adapter for app rows in which one row at a time can be selected. toggleSelection records the
 * choice as a position and as a package-name key, and getView shows the select panel only on the
 * row whose package name equals the key. Each bind attaches new click listeners holding the row's
 * position and AppInfo, so a recycled view acts on the item it now shows. Items are cast to
 * AppInfo.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvatro.safe.ddm.BaseActivity;
import com.belvatro.safe.ddm.R;

import java.util.ArrayList;
import java.util.List;

public class SelectableListAdapter extends BaseAdapter {
	
	private static final String TAG = SelectableListAdapter.class.getSimpleName();
	
	/**
	 * A zero-length array used only as the monitor for toggleSelection.
	 */
	private byte[] lock = new byte[0];
	
	private List items = new ArrayList();
	
	protected BaseActivity activity;
	protected ListView listView;
	/**
	 * An empty key and -1 mean nothing is selected.
	 */
	protected String selectedKey = "";
	protected int selectedPosition = -1;
	
	public SelectableListAdapter(BaseActivity activity, ListView listView, List items){
		this.activity = activity;
		this.items = items;
		this.listView = listView;
	}
	
	public void clearSelection(){
		this.selectedKey = "";
		this.selectedPosition = -1;
	}
	
	/**
	 * Tapping the selected row again clears both values, and tapping another replaces them. The
	 * two toggle separately: with position 2 and key a selected, toggling position 3 with key a
	 * leaves position 3 and an empty key.
	 */
	protected void toggleSelection(int position, String key){
		synchronized(lock){
			// 更改position状态
			if(this.selectedPosition == position){
				this.selectedPosition = -1;
			} else {
				this.selectedPosition = position;
			}
			
			// 更改name状态
			if(this.selectedKey.equals(key)){
				this.selectedKey = "";
			} else {
				this.selectedKey = key;
			}
			
			this.notifyDataSetChanged();
			
			// 末尾项，需要调整listview光标
			if(position == this.getCount() - 1){
				listView.setSelection(position);
			}
		}
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;
		
		if(convertView == null){
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.dmm_multiple_delete_item, null);
			
			holder = new ItemViewHolder(this);
			
			holder.iconView = (TextView)convertView.findViewById(R.id.item_icon);
			holder.nameText = (TextView)convertView.findViewById(R.id.app_name);
			holder.versionText = (TextView)convertView.findViewById(R.id.version_name);
			holder.sizeText = (TextView)convertView.findViewById(R.id.app_size);
			holder.statusIcon = (ImageView)convertView.findViewById(R.id.security_level);
			
			holder.uninstallButton = (TextView)convertView.findViewById(R.id.uninstall_button);
			holder.launchButton = (TextView)convertView.findViewById(R.id.launch_button);
			holder.selectedPanel = convertView.findViewById(R.id.SelectPanel);
			holder.clickArea = convertView.findViewById(R.id.item_info_area);
			
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder)convertView.getTag();
		}
		
		// Rows past the end of the list keep the recycled view unchanged.
		if(position < items.size()){
			AppInfo appInfo = (AppInfo)items.get(position);
			holder.nameText.setText(appInfo.getLabel());
			holder.versionText.setText(activity.getString(R.string.dmm_multiple_delete_item_version, new Object[]{ appInfo.getVersionName() }));
			holder.sizeText.setText(activity.getString(R.string.dmm_multiple_delete_item_size, new Object[]{ FileUtils.formatSize(appInfo.getApkSize().longValue())}));
			holder.iconView.setBackgroundDrawable(appInfo.getIcon());
			
			if(appInfo.getPackageName().equals(this.selectedKey)){
				holder.selectedPanel.setVisibility(View.VISIBLE);
			} else {
				holder.selectedPanel.setVisibility(View.GONE);
			}
			
			// Above 0 shows checked2 and -2 shows unchecked; any other value, 0 and -1 included,
			// shows no_current_download. The icon ends up visible in all three cases.
			int securityState = appInfo.getCheckState();
			holder.statusIcon.setVisibility(View.INVISIBLE);
			if (securityState > 0) {
				holder.statusIcon.setVisibility(View.VISIBLE);
				holder.statusIcon.setBackgroundResource(R.drawable.checked2);
			} else if (securityState == -2) {
				holder.statusIcon.setVisibility(View.VISIBLE);
				holder.statusIcon.setBackgroundResource(R.drawable.unchecked);
			} else {
				holder.statusIcon.setVisibility(View.VISIBLE);
				holder.statusIcon.setBackgroundResource(R.drawable.no_current_download);
			}
			
			// 设置逻辑
			holder.clickArea.setOnClickListener(new AppItemClickListener(this, position, appInfo));
			holder.uninstallButton.setOnClickListener(new UninstallClickListener(this, appInfo));
			holder.launchButton.setOnClickListener(new LaunchAppClickListener(this, appInfo));
		}
		return convertView;
	}
}
