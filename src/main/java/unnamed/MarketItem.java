package unnamed;

import com.belvatro.safe.ddm.MarketActivity;

public class MarketItem {

	public String name;
	public String url;
	public int icon;

	final MarketActivity activity;

	public MarketItem(MarketActivity activity) {
		this.activity = activity;
		// The icon starts at -1 until something assigns a real one.
		icon = -1;
	}

}
