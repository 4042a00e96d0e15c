/*
 * List row for a notification: the icon is picked by category token and read state, one of two
 * icon views is shown according to the category, and the text and date turn grey once read and use
 * the for_love color while unread.
 */
package com.ralmezo.justbecause.views;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.ralmezo.justbecause.R;
import com.ralmezo.justbecause.api.gateways.json_dal.NotificationResponse;
import com.ralmezo.justbecause.base.views.BaseItemView;
import com.ralmezo.justbecause.controls.RalmezoTextView;
import com.ralmezo.justbecause.util.NotificationHelper;

public class NotificationListItemView extends BaseItemView<NotificationResponse> {

    RalmezoTextView txtHeader;
    RalmezoTextView txtText;
    RalmezoTextView txtDate;
    ImageView notificationIcon;
    ImageView notificationIconSmall;

    public NotificationListItemView(Context context) {
        super(context);
        txtHeader = (RalmezoTextView) findViewById(R.id.notificationHeader);
        txtText = (RalmezoTextView) findViewById(R.id.notificationText);
        txtDate = (RalmezoTextView) findViewById(R.id.notificationDate);
        notificationIcon = (ImageView) findViewById(R.id.notificationIcon);
        notificationIconSmall = (ImageView) findViewById(R.id.notificationIconSmall);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.notification_item_list;
    }

    @Override
    protected void bindItemToView(NotificationResponse item) {
        // The whole icon block runs only when the large icon view exists, though it also sets the
        // small one.
        if (notificationIcon != null) {
            String category = item.getCategoryToken();
            int resIcon;
            int smallIcon;
            // Both branches give the small icon the same drawable as the large one; read state
            // only changes which drawable NotificationHelper returns.
            if (item.isRead()) {
                resIcon = NotificationHelper.getInstance().getCategoryIconForRead(category);
                smallIcon = resIcon;
            } else {
                resIcon = NotificationHelper.getInstance().getCategoryIconForNew(category);
                smallIcon = resIcon;
            }
            notificationIcon.setBackgroundResource(resIcon);
            notificationIconSmall.setBackgroundResource(smallIcon);
            if(category != null && !category.isEmpty() ) {
                // The token is lower-cased before comparing with the two NotificationHelper
                // constants; these categories use the small icon, any other non-empty token the
                // large one, and INVISIBLE keeps the hidden icon's space so the row doesn't shift.
                if(category.toLowerCase().equals(NotificationHelper.EARNING_POINTS) || category.toLowerCase().equals(NotificationHelper.APP_UPDATE)) {
                    notificationIconSmall.setVisibility(View.VISIBLE);
                    notificationIcon.setVisibility(View.INVISIBLE);
                }
                else {
                    notificationIconSmall.setVisibility(View.INVISIBLE);
                    notificationIcon.setVisibility(View.VISIBLE);
                }      
            } else {
                // A null or empty token also shows the small icon.
                notificationIconSmall.setVisibility(View.VISIBLE);
                notificationIcon.setVisibility(View.INVISIBLE);
            }                
        }
        if (txtText != null) {
            txtText.setText(item.getText());
            txtText.setTextColor(item.isRead() ? Color.GRAY : getContext().getResources().getColor(R.color.for_love));
        }

        // The date is set only when a creation time exists; otherwise the view keeps whatever text
        // it already had.
        if (txtDate != null && item.getCreated() != null) {
            String interval = item.getEarnedPeriod(getContext());        
            txtDate.setText(interval);

            txtDate.setTextColor(!item.isRead() ? getContext().getResources().getColor(R.color.for_love) : Color.GRAY);
        }
    }
}
