// Stand-in for com.rk's SwipeView: a FrameLayout holding a deck of cards, the last child on top.
// likeCard() and dislikeCard() take the top card away and tell the listener; a tap on the deck that
// no card's own view takes calls onSingleTap. New cards go to the back of the deck, so the cards show
// in the order they were added (the like and nope stamp ids and the card position are not used).
package com.rk.lib.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.view.View;

public class SwipeView extends FrameLayout {

	public interface OnCardSwipedListener {
		void onLikes();

		void onDisLikes();

		void onSingleTap();
	}

	private final OnCardSwipedListener listener;

	public SwipeView(Context context, int likeImageId, int nopeImageId, OnCardSwipedListener listener) {
		super(context);
		this.listener = listener;
	}

	public void addCard(View card, int position) {
		addView(card, 0);
	}

	public void likeCard() {
		if (getChildCount() > 0) {
			removeViewAt(getChildCount() - 1);
			listener.onLikes();
		}
	}

	public void dislikeCard() {
		if (getChildCount() > 0) {
			removeViewAt(getChildCount() - 1);
			listener.onDisLikes();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			listener.onSingleTap();
			performClick();
		}
		return true;
	}
}
