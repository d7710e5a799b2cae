package unnamed;

import com.belvatro.safe.ddm.MarketActivity;

public class MarketItem {

	public String name;
	public String path;
	public int state;

	final MarketActivity activity;

	public MarketItem(MarketActivity activity) {
		this.activity = activity;
		// State starts at -1 until something assigns a real value.
		state = -1;
	}

}
