// Stand-in for AlphabetIndex-Fast-Scroll-RecyclerView (in.myinnos.alphabetsindexfastscrollrecycler,
// not served here): a RecyclerView that keeps the index-bar settings the app sets; no index bar is drawn.
package in.myinnos.alphabetsindexfastscrollrecycler;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Never asks the adapter for sections; the library's view takes its index letters from an adapter
 * that implements SectionIndexer.
 */
public class IndexFastScrollRecyclerView extends RecyclerView {
    private float indexbarWidth;
    private int indexBarColor;
    private int indexBarTextColor;
    private int indexTextSize;
    private int indexbarHighLateTextColor;
    private boolean indexBarHighLateTextVisibility;

    public IndexFastScrollRecyclerView(Context context) {
        super(context);
    }

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndexbarWidth(float width) {
        indexbarWidth = width;
    }

    public void setIndexBarColor(String color) {
        indexBarColor = Color.parseColor(color);
    }

    public void setIndexBarTextColor(String color) {
        indexBarTextColor = Color.parseColor(color);
    }

    public void setIndexTextSize(int size) {
        indexTextSize = size;
    }

    public void setIndexbarHighLateTextColor(String color) {
        indexbarHighLateTextColor = Color.parseColor(color);
    }

    public void setIndexBarHighLateTextVisibility(boolean visible) {
        indexBarHighLateTextVisibility = visible;
    }
}
