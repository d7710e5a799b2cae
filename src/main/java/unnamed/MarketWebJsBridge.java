/*
 * Keeps the web activity alongside the context given to the ContextHolder base class.
 */
package unnamed;

import android.content.Context;

import com.belvatro.safe.ddm.MarketWebActivity;

public class MarketWebJsBridge extends ContextHolder {

	final MarketWebActivity activity;

	public MarketWebJsBridge(MarketWebActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}
}
