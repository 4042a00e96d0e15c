package com.ralmezo.justbecause.base.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ralmezo.justbecause.base.views.IPageItemView;
import com.ralmezo.justbecause.views.CardView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter that keeps destroyed item views in a list and re-uses them,
 * so that views are not inflated from scratch every time a page is instantiated.
 */
public abstract class SwarowskiPagerAdapter<T> extends PagerAdapter {
    /**
     * Scale for every page except the first one instantiated. It is public and not final, so a
     * change here affects all adapters.
     */
    public static float MIN_SCALE = 0.85714287F;
    public static float MAX_SCALE = 1F;

    private final Context context;

    protected final List<T> items;

    /**
     * Set once the first page gets MAX_SCALE and never reset, so every later page, even position 0
     * again, starts at MIN_SCALE.
     */
    private boolean mIsDefaultItemSelected = false;
    /**
     * Views handed back by destroyItem. The contains check keeps each view in here at most once,
     * and instantiateItem takes from the front.
     */
    private List<IPageItemView<T>> removedViews = new ArrayList<>();

    /**
     * @param context : is the passed context so we will be able to use it to inflate and initialize our views
     * @param items : is the list of the items that we use to initialize our views
     */
    public SwarowskiPagerAdapter(Context context, List<T> items) {
        super();
        this.context = context;
        this.items = items;
    }

    /**
     * This is the instantiateItem function that we override to instantiate our view at the given pos and
     * add it to the viewgroup
     * @param container : is the current viewgroup that we will be adding the view to
     * @param position : position of the view and / or the item
     * @return object : object representation of the view
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // re-use a previously removed view if there is one
        IPageItemView<T> cardImageView = null;
        if (removedViews.isEmpty()) {
            cardImageView = createView(context);
        } else {
            cardImageView = removedViews.get(0);
            removedViews.remove(0);
        }
        // Runs on fresh and recycled views alike before the tag and entity are set, so a subclass
        // can clear state left from an earlier page.
        initView((View)cardImageView);
        ((View)cardImageView).setTag(position);
        // assign page into element
        cardImageView.setEntity(items.get(position));

        // only the first instantiated item is shown at full scale
        if(shouldUseScaling()) {
            if (!mIsDefaultItemSelected) {
                cardImageView.setScaleX(MAX_SCALE);
                cardImageView.setScaleY(MAX_SCALE);
                mIsDefaultItemSelected = true;
            } else {
                cardImageView.setScaleX(MIN_SCALE);
                cardImageView.setScaleY(MIN_SCALE);
            }
        }
        // The view itself is returned as the page key, which is why isViewFromObject can compare
        // by identity.
        container.addView((View) cardImageView);

        return cardImageView;
    }

    protected void initView(View cardImageView) {
    }

    /**
     * This is the destroyItem function that we use to destroy the item (use it when swiping items / switching between tabs)
     * DO NOT DELETE THIS FUNCTION - instead we use it to keep the removed views for re-use.
     *
     * @param container : is the container object that we need to use to remove the view item (view to destroy) based on the position
     * @param position : position of the view and / or item
     * @param object : the view object that we need to remove
     */
    @Override
    @SuppressWarnings("unchecked")
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A CardView gets onDestroy before it is detached and queued for re-use.
        if (object instanceof CardView){
            ((CardView) object).onDestroy();
        }

        container.removeView((View) object);
        // Without this guard the same view could be queued twice and later handed to two pages at
        // once.
        if(!removedViews.contains(object)) {
            removedViews.add((IPageItemView) object);
        }
    }

    /**
     * This is the getCount function that we use to get the number of the items
     * @return the count of the number of items that we have within the list and that we want to show within our pager
     */
    @Override
    public int getCount() {
        return this.items.size();
    }

    public T getItemAt(int position) {
        // Unlike getObject, this also returns null for a null list or a negative position.
        return items != null && position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public int findItemPosition(T pageItem) {
        // Compares by identity, not equals, so an equal but distinct item gives -1.
        for (int i = 0; i < getCount(); i++)
            if (items.get(i) == pageItem)
                return i;
        return -1;
    }

    /**
     * This is the isViewFromObject function that we use to check if the view is from the object or not
     * @param view : the view object that we want to check
     * @param object : the object that we want to compare it with the view whether they're the same or not
     * @return : true if the view and the object is equal and false otherwise
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public T getObject(int position) {
        // Only the upper bound is checked. A negative position throws from the list.
        return position >= items.size() ? null : this.items.get(position);
    }

    protected Context getContext() {
        return context;
    }

    /**
     * When a subclass returns false, scale is left untouched and mIsDefaultItemSelected stays
     * false.
     */
    protected boolean shouldUseScaling() {
        return true;
    }

    protected abstract IPageItemView<T> createView(Context ctx);
}
