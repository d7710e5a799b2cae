package unnamed;

import android.content.Context;

import com.belvatro.safe.ddm.MarketWebActivity;

/**
 * Holds the web activity alongside the context passed to ContextHolder.
 */
public class MarketWebMenu extends ContextHolder {

	final MarketWebActivity activity;

	public MarketWebMenu(MarketWebActivity activity2, Context context) {
		super(context);
		activity = activity2;
	}
}
