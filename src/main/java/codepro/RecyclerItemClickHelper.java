/*
 * Detects single taps on RecyclerView rows and hands the tapped row view and its adapter position
 * to a listener, without consuming the touch, so scrolling still works.
 */
package codepro;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports a single tap on a row of a RecyclerView, with the row's view and adapter position.
 */
public class RecyclerItemClickHelper implements RecyclerView.OnItemTouchListener {

    public interface TopicClickListener {
        void onTopicClick(View view, int position);
    }

    public final TopicClickListener listener;
    public final GestureDetector gestureDetector;

    public RecyclerItemClickHelper(Context context, TopicClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Only a completed single tap makes onTouchEvent return true below; other
                // gestures, such as a scroll, return false.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        // Events that fall outside every row are ignored.
        View row = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (row != null && gestureDetector.onTouchEvent(e)) {
            listener.onTopicClick(row, recyclerView.getChildAdapterPosition(row));
        }
        // Returning false leaves the RecyclerView to handle every event itself, so the helper only
        // observes.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
