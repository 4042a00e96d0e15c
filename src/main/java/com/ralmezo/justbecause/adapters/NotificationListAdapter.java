/*
 * List adapter for notifications that sorts them newest first at construction and renders each one
 * with a NotificationListItemView.
 */
package com.ralmezo.justbecause.adapters;

import android.content.Context;

import com.ralmezo.justbecause.api.gateways.json_dal.NotificationResponse;
import com.ralmezo.justbecause.base.adapters.BaseListViewArrayAdapter;
import com.ralmezo.justbecause.base.views.IItemView;
import com.ralmezo.justbecause.views.NotificationListItemView;

import java.util.Comparator;
import java.util.List;

public class NotificationListAdapter extends BaseListViewArrayAdapter<NotificationResponse> {

    public NotificationListAdapter(Context context, List<NotificationResponse> items) {
        super(context, items);
        // Comparing o2's created value against o1's reverses the natural order, so the latest
        // notification comes first. The sort runs after the base class has stored the items.
        sort(new Comparator<NotificationResponse>() {
            @Override
            public int compare(NotificationResponse o1, NotificationResponse o2) {
                return o2.getCreated().compareTo(o1.getCreated());
            }
        });
    }

    @Override
    protected IItemView<NotificationResponse> createView() {
        return new NotificationListItemView(getContext());
    }
}
