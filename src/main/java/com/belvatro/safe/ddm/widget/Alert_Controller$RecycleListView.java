package com.belvatro.safe.ddm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView with a package-visible recycleEnabled flag that starts as true.
 */
public class Alert_Controller$RecycleListView
  extends ListView
{
  boolean recycleEnabled = true;
  
  public Alert_Controller$RecycleListView(Context context)
  {
    super(context);
  }
  
  public Alert_Controller$RecycleListView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  public Alert_Controller$RecycleListView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }
}
