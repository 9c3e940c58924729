package app.transfer.adapter;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns touches on a RecyclerView's rows into row events: a tap, a long press and a swipe (through
 * an ItemTouchHelper attached to the list). The row is reported with its adapter position.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    /**
     * What the list's owner does with the row events. The screens name some of them in two ways
     * (onItemLongClick/onItemLongPress, getSwipeDirections/getSwipeDirs); each pair is one event.
     */
    public interface ItemClickCallback {
        /** A tap on a row; true when it was handled. */
        boolean onItemClick(View view, int position);

        /** A row swiped away in the given direction (ItemTouchHelper.LEFT, RIGHT, ...). */
        void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        default void onItemLongClick(View view, int position) {
            onItemLongPress(view, position);
        }

        default void onItemLongPress(View view, int position) {
        }

        /** The directions a row may be swiped in; 0 for none. */
        default int getSwipeDirections(RecyclerView.ViewHolder viewHolder, int position) {
            return getSwipeDirs(viewHolder, position);
        }

        default int getSwipeDirs(RecyclerView.ViewHolder viewHolder, int position) {
            return 0;
        }

        /** Drag and swipe flags of a row (ItemTouchHelper.Callback.makeMovementFlags); drags are not started. */
        default int getMovementFlags(RecyclerView.ViewHolder viewHolder, int position) {
            return ItemTouchHelper.Callback.makeMovementFlags(0, getSwipeDirections(viewHolder, position));
        }
    }

    private final RecyclerView recyclerView;
    private final ItemClickCallback callback;
    private final GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, RecyclerView recyclerView, ItemClickCallback callback) {
        this.recyclerView = recyclerView;
        this.callback = callback;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = RecyclerItemClickListener.this.recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    RecyclerItemClickListener.this.callback.onItemLongClick(child,
                            RecyclerItemClickListener.this.recyclerView.getChildAdapterPosition(child));
                }
            }
        });

        new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView rv, RecyclerView.ViewHolder viewHolder) {
                return RecyclerItemClickListener.this.callback.getMovementFlags(viewHolder, viewHolder.getAdapterPosition());
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                RecyclerItemClickListener.this.callback.onItemSwiped(viewHolder, direction);
            }
        }).attachToRecyclerView(recyclerView);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        if (child != null && gestureDetector.onTouchEvent(e)) {
            int position = rv.getChildAdapterPosition(child);
            return position != RecyclerView.NO_POSITION && callback.onItemClick(child, position);
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
