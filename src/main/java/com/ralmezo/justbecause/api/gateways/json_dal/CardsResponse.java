/*
 * Parses a "cards" array into CardResponse objects and offers two views of it: one representative
 * card per category, and every card of a named category. The list stays null when the reader is
 * null or has no "cards" field, and both views iterate it directly.
 */
package com.ralmezo.justbecause.api.gateways.json_dal;

import com.api.interfaces.DataReader;

import java.util.ArrayList;
import java.util.List;

public class CardsResponse extends JsonEntity {
    private ArrayList<CardResponse> cards;

    public CardsResponse(DataReader dataReader) {
        super(dataReader);
        if (dataReader != null && dataReader.isFieldExists("cards")) {
            cards = new ArrayList();
            List<DataReader> cardsList = dataReader.readDataReaderListWithName("cards");
            for (int i = 0; i < cardsList.size(); i++) {
                cards.add(new CardResponse(cardsList.get(i)));
            }
        }
    }

    public List<CardResponse> getCards() {
        return cards;
    }

    public void setCards(ArrayList<CardResponse> cards) {
        this.cards = cards;
    }

    /**
     * Keeps the first card of each category in order of first appearance, so categories A, B, A
     * yield the first two cards; names are matched case-sensitively.
     */
    public List<CardResponse> getCategories() {
        List<CardResponse> categories = new ArrayList<>();
        List<String> categoryNames = new ArrayList<>();
        for (int i = 0; i < cards.size(); i++) {
            if (!categoryNames.contains(cards.get(i).getCategory())) {
                categoryNames.add(cards.get(i).getCategory());
                categories.add(cards.get(i));
            }
        }
        return categories;
    }

    public List<CardResponse> getCardsByCategory(String category) {
        List<CardResponse> categoryCards = new ArrayList<>();
        for (int i = 0; i < cards.size(); i++) {
            // Matches ignoring case through toLowerCase, so "Food" finds "food"; a null category
            // on either side throws NullPointerException.
            if (cards.get(i).getCategory().toLowerCase().equals(category.toLowerCase())) {
                categoryCards.add(cards.get(i));
            }
        }
        return categoryCards;
    }
}
