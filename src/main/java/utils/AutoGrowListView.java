package utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that takes the full height of all its rows instead of scrolling. This lets it sit
 * inside another scrolling container.
 */
public class AutoGrowListView extends ListView {
	 public AutoGrowListView(Context context, AttributeSet attrs) {
         super(context, attrs);
     }

     public AutoGrowListView(Context context) {
         super(context);
     }

     public AutoGrowListView(Context context, AttributeSet attrs, int defStyle) {
         super(context, attrs, defStyle);
     }

     @Override
     public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
     {
    	 try
    	 {
         // Measure with the largest possible height so the list shows all its rows
         int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                 MeasureSpec.AT_MOST);
         super.onMeasure(widthMeasureSpec, expandSpec);
    	 }
    	 catch(Exception ex)
    	 {
    		 LogHelper.HandleException(ex);
    	 }
     }
}
