package unnamed;

import com.belvatro.safe.ddm.MarketActivity;

public class MarketItem {

	public String name;
	public String path;
	public int state;

	final MarketActivity activity;

	public MarketItem(MarketActivity activity2) {
		activity = activity2;
		// State starts at -1 until something assigns a real value.
		state = -1;
	}

}
