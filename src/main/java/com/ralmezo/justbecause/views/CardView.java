/*
 * Item view for a card: binding loads the card's background and text images with Picasso, a
 * gesture detector turns single taps into callbacks carrying the bound card, and onDestroy cancels
 * any loads still pending for the two image views.
 */
package com.ralmezo.justbecause.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.ralmezo.justbecause.R;
import com.ralmezo.justbecause.api.gateways.json_dal.CardResponse;
import com.ralmezo.justbecause.base.views.BaseItemView;
import com.ralmezo.justbecause.base.views.IPageItemView;
import com.ralmezo.justbecause.common.interfaces.IItemTapListener;
import com.ralmezo.justbecause.util.image.transformations.RoundedTransformation;

public class CardView extends BaseItemView<CardResponse> implements
		IPageItemView<CardResponse> {

	private ImageView ivCardText;
	private ImageView ivCardBackground;
	private IItemTapListener<CardResponse> tapListener;
	/**
	 * Last card passed to bindItemToView; the tap handler reports this object, so it may be null.
	 */
	private CardResponse cardResponse;
	private GestureDetector gestureDetector;

	public CardView(Context context) {
		super(context);
		ivCardText = (ImageView) findViewById(R.id.ivCardText);
		ivCardBackground = (ImageView) findViewById(R.id.ivCardBackground);
		gestureDetector = new GestureDetector(
				new GestureDetector.SimpleOnGestureListener() {

					public boolean onSingleTapUp(MotionEvent e) {
						// Taps arriving before setOnItemTapListener is called are ignored.
						if (tapListener != null)
							tapListener.onTapEvent(cardResponse);
						return super.onSingleTapUp(e);
					};

					// Returning true for the down event makes onTouchEvent report the gesture as
					// handled, so the detector keeps receiving the following events and can
					// recognise the tap.
					@Override
					public boolean onDown(MotionEvent e) {
						return true;
					}
				});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.card_layout;
	}

	@Override
	protected void bindItemToView(CardResponse card) {
		// A card with no background URL clears both images, so a re-used view shows none of the
		// previous card's.
		this.cardResponse = card;
		if (card != null && !(TextUtils.isEmpty(card.getStandardCardBackground()))) {
			Picasso.with(getContext())
					.load(card.getStandardCardBackground())
					.transform(new RoundedTransformation(30, 0))
					.error(R.drawable.img_not_found).fit().centerCrop()
					.into(ivCardBackground);
			// The text image gets no transformation or error drawable, and is loaded only when a
			// background URL exists.
			Picasso.with(getContext()).load(card.getStandardCardText())
					.into(ivCardText);
		} else {
			ivCardBackground.setImageDrawable(null);
			ivCardText.setImageDrawable(null);
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	public void setOnItemTapListener(IItemTapListener<CardResponse> listener) {
		this.tapListener = listener;
	}

	/**
	 * Cancelling the requests stops Picasso from writing into these views after the item is gone.
	 */
	public void onDestroy() {
		Picasso.with(getContext()).cancelRequest(ivCardBackground);
		Picasso.with(getContext()).cancelRequest(ivCardText);
	}
}
