/*
 * Shows cards in two linked pagers, one of category headers and one of the cards themselves, and
 * keeps each in step with the other. onCreate starts a background load. Its callback groups the
 * cards by category into cardsMap and the ordered categories list, then fills the card pager and
 * then the category pager. Selecting a card scrolls the category pager to that card's category,
 * and selecting a category scrolls the card pager to its first card. The two skip flags stop each
 * scroll made by code from bouncing back as if the user had chosen it. Tapping a card opens the
 * detail screen with the cards in category order.
 */
package com.ralmezo.justbecause;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.api.connection.gateway.DomainGatewayResult;
import com.api.connection.gateway.interfaces.DomainGatewayHandler;
import com.ralmezo.justbecause.adapters.CardsPagerAdapter;
import com.ralmezo.justbecause.adapters.CategoryPagerAdapter;
import com.ralmezo.justbecause.api.gateways.json_dal.CardResponse;
import com.ralmezo.justbecause.api.gateways.json_dal.CardsResponse;
import com.ralmezo.justbecause.api.gateways.json_dal.Category;
import com.ralmezo.justbecause.api.gateways.loading.LoadCardsGateway;
import com.ralmezo.justbecause.base.NavigationDrawerActivity;
import com.ralmezo.justbecause.common.interfaces.IItemTapListener;
import com.ralmezo.justbecause.controls.CommonAlertDialog;
import com.ralmezo.justbecause.controls.RalmezoWaitView;
import com.ralmezo.justbecause.controls.viewpager.OnPageSelectedListener;
import com.ralmezo.justbecause.controls.viewpager.RalmezoViewPager;
import com.ralmezo.justbecause.util.Reachability;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_sparklisms)
public class SparklismsActivity extends NavigationDrawerActivity implements IItemTapListener<CardResponse> {

	@InjectView(R.id.vpCategory)
	private RalmezoViewPager vpCategory;

	@InjectView(R.id.btnPreviousCategory)
	private ImageButton btnPreviousCategory;

	@InjectView(R.id.btnNextCategory)
	private ImageButton btnNextCategory;

	@InjectView(R.id.drawer_layout)
	private DrawerLayout drawerLayout;

	@InjectView(R.id.left_drawer)
	private ListView drawerListView;

	@InjectView(R.id.vpCards)
	private RalmezoViewPager vpCards;

	private CategoryPagerAdapter categoryAdapter;

	private CardsPagerAdapter cardsAdapter;

	/**
	 * Maps each category name to its cards in load order. It is filled together with categories,
	 * so each key appears there once, in the order its first card arrived.
	 */
	private Map<String, List<CardResponse>> cardsMap;

	private List<Category> categories;

	/**
	 * When true, the next category page selection only clears this flag and does not move the card
	 * pager. It is set just before code moves the category pager.
	 */
	private boolean skipScrollToFirstCard = true;

	/**
	 * The card pager's counterpart of skipScrollToFirstCard: when true, the next card selection
	 * only clears it and leaves the category pager alone.
	 */
	private boolean skipScrollToCategory = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The load finishes in the background. The buttons below act only once the category pager
		// has an adapter, so they do nothing until the result arrives.
		loadCards();
		btnPreviousCategory.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Needs at least two categories. On the first page the click does nothing.
				if (vpCategory != null && vpCategory.getAdapter() != null && vpCategory.getAdapter().getCount() > 1) {
					int previousIndex = vpCategory.getCurrentItem() - 1;
					if (previousIndex >= 0) {
						vpCategory.setCurrentItem(previousIndex);
					}
				}
			}
		});

		btnNextCategory.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (vpCategory != null && vpCategory.getAdapter() != null && vpCategory.getChildCount() > 1) {
					int nextIndex = vpCategory.getCurrentItem() + 1;
					if (nextIndex < vpCategory.getAdapter().getCount()) {
						vpCategory.setCurrentItem(nextIndex);
					}
				}
			}
		});
		showCoachMarkActivity();
	}

	@Override
	protected RalmezoWaitView getWaitView() {
		return null;
	}

	@Override
	protected DrawerLayout getDrawerLayout() {
		return drawerLayout;
	}

	@Override
	protected ListView getDrawerMenu() {
		return drawerListView;
	}

	private void loadCards() {
		// With no connection nothing is loaded, and both pagers stay empty.
		if (Reachability.checkIntenernet(this)) {
			showProgress(true);

			final LoadCardsGateway gateway = new LoadCardsGateway();
			gateway.executeAsync(new DomainGatewayHandler<CardsResponse>() {

				@Override
				public void handleDomainGatewayResult(DomainGatewayResult<CardsResponse> response) {
					// Progress is hidden before the result is read, so it is hidden on both
					// branches.
					showProgress(false);
					CardsResponse result = response.getResult();

					// Cards are filled whether or not errors came back. An error string also
					// raises an alert over whatever was loaded.
					if (TextUtils.isEmpty(result.getErrors())) {
						fillCardsAndCategories(result);					
					} else {
						fillCardsAndCategories(result);
						CommonAlertDialog.showAlertDialog(SparklismsActivity.this, getString(R.string.error), result.getErrors());
					}
				}

			});
		}
	}

	private void fillCardsAndCategories(CardsResponse result) {
		// Fall back to stub cards when none were loaded
		if(result.getCards() == null){
			result.setCards(getStubCards());					
		}

		// Rebuilt on each load, so a repeated result does not add to earlier groups.
		categories = new ArrayList<Category>();
		cardsMap = new HashMap<String, List<CardResponse>>();	

		if(result != null && result.getCards() != null){
			List<CardResponse> cards = result.getCards();				

			for(int i=0; i<cards.size(); i++){
				CardResponse currentCard = cards.get(i);

				// The first card of a new category fixes that category's position and colour.
				// Later cards only join its list. The stub cards love, love, love, fun, fun, fun,
				// fun, me give categories For love, For fun and For me, with 3, 4 and 1 cards.
				if(!cardsMap.containsKey(currentCard.getCategory())){
					cardsMap.put(currentCard.getCategory(), new ArrayList<CardResponse>());

					categories.add(new Category(currentCard.getCategory(), currentCard.getCategoryColor()));
				}

				cardsMap.get(currentCard.getCategory()).add(currentCard);
			}

			// The card pager gets the cards in their original order, not regrouped. A category's
			// cards sit side by side only if the source lists them that way.
			fillCards(cards);
			fillCategories(categories);
		}		
	}

	private void fillCards(final List<CardResponse> cards) {
		cardsAdapter = new CardsPagerAdapter(this, cards);
		vpCards.setAdapter(cardsAdapter);
		vpCards.setOnPageSelectedlistener(new OnPageSelectedListener() {

			@Override
			public void onPageSelected(int page) {
				// Uses up one selection made by code, either the initial jump or
				// scrollToFirstCardFromCategorry, without syncing the category pager.
				if(skipScrollToCategory){
					skipScrollToCategory = false;
				}
				else{
					int selectedCardIndex = vpCards.getCurrentItem();
					CardResponse selectedCard = cardsAdapter.getItemAt(selectedCardIndex);

					scrollToCategory(selectedCard.getCategory());
				}
			}
		});

		// Arms the skip so that the setCurrentItem(1) below does not drive the category pager.
		skipScrollToCategory = true;
		// With repeat-on-scroll, position 1 is used as the start, which matches the shift of 0 to
		// 1 in scrollToFirstCardFromCategorry. A single card stays at 0 and does not repeat.
		if (cards.size() > 1) {
			vpCards.setRepeatOnScroll(true);
			vpCards.setCurrentItem(1);
		}
	}

	private void fillCategories(List<Category> categories){
		categoryAdapter = new CategoryPagerAdapter(this, categories);			
		vpCategory.setAdapter(categoryAdapter);
		// A negative margin makes neighbouring category pages overlap the current one.
		vpCategory.setPageMarginDp(-200);

		vpCategory.setOnPageSelectedlistener(new OnPageSelectedListener() {
			@Override
			public void onPageSelected(int page) {
				if(skipScrollToFirstCard){
					skipScrollToFirstCard = false;
				} else{					 
					Category selectedCategory = categoryAdapter.getItemAt(page);

					scrollToFirstCardFromCategorry(selectedCategory);
				}
			}
		});

		// The flag is cleared before page 0 is selected. If that selection reaches the listener,
		// it scrolls the cards to the first category's first card.
		vpCategory.setRepeatOnScroll(false);
		skipScrollToFirstCard = false;
		vpCategory.setCurrentItem(0);
	}

	private void scrollToFirstCardFromCategorry(Category category) {
		if(category != null && cardsMap != null && cardsAdapter != null){
			// Looks the category up by exact name in cardsMap, unlike scrollToCategory, which
			// ignores case.
			CardResponse firstCard = cardsMap.get(category.getName()).get(0);
			int firstCardPosition = cardsAdapter.findItemPosition(firstCard);

			// For example, a first card found at 0 is shown at 1.
			firstCardPosition = firstCardPosition == 0 ? 1 : firstCardPosition; //skip for repeat on scroll

			// Moves only when the target differs. skipScrollToCategory is armed first, so the card
			// selection that follows does not scroll the category pager back.
			if (firstCardPosition != vpCards.getCurrentItem()){
				skipScrollToCategory = true;
				vpCards.setCurrentItem(firstCardPosition, true);
			}
		}
	}

	private void scrollToCategory(String categoryName) {
		if(!TextUtils.isEmpty(categoryName) && cardsMap != null && categoryAdapter != null){
			// Stays 0 when no category matches. If names repeat when case is ignored, the loop
			// keeps the last match.
			int categoryIndex = 0;

			for(int i=0; i<categoryAdapter.getCount(); i++){
				Category currentCategory = categoryAdapter.getItemAt(i);	

				if(categoryName.equalsIgnoreCase(currentCategory.getName())){	
					categoryIndex = i;
				}
			}

			// Arms skipScrollToFirstCard so this move does not jump the card pager to the
			// category's first card.
			if(categoryIndex != vpCategory.getCurrentItem()){
				skipScrollToFirstCard = true;
				vpCategory.setCurrentItem(categoryIndex, true);
			}
		}
	}

	/**
	 * Eight cards in three categories, listed in groups: three For love, four For fun, one For me.
	 */
	private ArrayList<CardResponse> getStubCards() {
		ArrayList<CardResponse> cards = new ArrayList<CardResponse>();
		cards.add(getStubCard("For love", getResources().getColor(R.color.for_love)));
		cards.add(getStubCard("For love", getResources().getColor(R.color.for_love)));
		cards.add(getStubCard("For love", getResources().getColor(R.color.for_love)));
		cards.add(getStubCard("For fun", getResources().getColor(R.color.for_fun)));
		cards.add(getStubCard("For fun", getResources().getColor(R.color.for_fun)));
		cards.add(getStubCard("For fun", getResources().getColor(R.color.for_fun)));
		cards.add(getStubCard("For fun", getResources().getColor(R.color.for_fun)));
		cards.add(getStubCard("For me", getResources().getColor(R.color.for_me)));

		return cards;
	}

	/**
	 * Only category, colour and the two image fields are set, on a card built with a null
	 * argument.
	 */
	public CardResponse getStubCard(String name, int color) {
		CardResponse card = new CardResponse(null);
		card.setCategory(name);
		card.setCategoryColor(color);
		card.setStandardCardBackground("http://assets.example/cards/standard_card_backgrounds/000/000/002/original/card_test_large_bg.jpg?425401273");
		card.setStandardCardText("http://assets.example/cards/share_card_texts/000/000/001/original/social_test_large_text.png?1425401272");
		return card;
	}

	@Override
	public void onTapEvent(CardResponse entity) {
		if (Reachability.checkIntenernet(this)) {	
			// Flattens cardsMap in category order, so this list can differ from the card pager's
			// order. The position extra is the tapped card's index in this list, or -1 if it is
			// not found.
			List<CardResponse> listCards = new ArrayList<CardResponse>();

			for (Category category : categories) {
				List<CardResponse> cards = cardsMap.get(category.getName());
				listCards.addAll(cards);
			}

			Intent intent = new Intent(this, SparkleItemDetailViewActivity.class);
			intent.putExtra(SparkleItemDetailViewActivity.EXTRA_CARD_POSITION_IN_LIST, listCards.indexOf(entity));
			Bundle b = new Bundle();
			b.putSerializable(SparkleItemDetailViewActivity.EXTRA_CARD_DETAIL_LIST, (Serializable) listCards);
			intent.putExtra(SparkleItemDetailViewActivity.EXTRA_CARD_DETAIL_LIST, b);

			startActivity(intent);		
		}
	}

	protected void showCoachMarkActivity() {
		// Runs only when the settings report a first run for this key.
		if (getAppSettings().isFirstRun("isFirstRunSparklisms")) {
			
			// Calculate ActionBar height
			TypedValue tv = new TypedValue();
			int actionBarHeight = 0;
			// If the theme has no action bar size, the height stays 0 and is still passed on.
			if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
			{
			    actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
			}
			Intent i = new Intent(this, CoachMarksSpaklismsActivity.class);
			i.putExtra("ACTION_BAR_HEIGHT",actionBarHeight);
			startActivity(i);
		}
	}
}
