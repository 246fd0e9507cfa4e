package com.synoren.digicoletas.adaptadores;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports a tap or a long press on a row of the RecyclerView, with the row's view and its adapter
 * position. A touch outside every row reports nothing.
 */
public class RecyclerItemClickListenr implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private final OnItemClickListener listener;
    private final GestureDetector detector;

    public RecyclerItemClickListenr(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        this.listener = listener;
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View filho = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (filho != null && RecyclerItemClickListenr.this.listener != null) {
                    RecyclerItemClickListenr.this.listener.onItemLongClick(filho, recyclerView.getChildAdapterPosition(filho));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent e) {
        // The detector sees every event, so it can cancel a pending long press when the finger
        // moves or lifts.
        boolean toque = detector.onTouchEvent(e);
        View filho = view.findChildViewUnder(e.getX(), e.getY());
        if (toque && filho != null && listener != null) {
            listener.onItemClick(filho, view.getChildAdapterPosition(filho));
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
