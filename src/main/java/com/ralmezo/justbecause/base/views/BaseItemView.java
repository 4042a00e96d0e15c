package com.ralmezo.justbecause.base.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

/**
 * Base element that contain item
 */
public abstract class BaseItemView<T> extends LinearLayout implements IItemView<T> {
     // page item that contains all item data
    T item;

    /**
     * ctor
     * @param context
     */
    protected BaseItemView(Context context) {
        super(context);

        // Runs inside the constructor, so getLayoutId is called before subclass fields are
        // initialised and must not depend on them.
        initLayout();

    }

    @Override
    public void setEntity(T entity){
        item =  entity;
        bindItemToView(item);
    }

    @Override
    public T getEntity(){
        return item;
    }



    /**
     * Init basic layout
     */
    private void initLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated layout is added as a child of this LinearLayout.
        inflater.inflate(getLayoutId(), this, true);

        }

    /**
     * Layout of current view
     * @return id of R.layout.x
     */
    protected abstract int getLayoutId();

    /**
     * Here you assign item data to element view
     */
    protected abstract void bindItemToView(T item);
}
