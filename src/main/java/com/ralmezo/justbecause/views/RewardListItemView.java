/*
 * List row for a reward: the header shows the name rendered as HTML, with a redeem prompt added
 * for vouchers whose barcode URL is valid, the header and description are hidden when empty, and
 * the date line shows the earned period.
 */
package com.ralmezo.justbecause.views;

import android.content.Context;
import android.text.Html;
import android.view.View;

import com.ralmezo.justbecause.R;
import com.ralmezo.justbecause.api.gateways.json_dal.RewardResponse;
import com.ralmezo.justbecause.base.views.BaseItemView;
import com.ralmezo.justbecause.common.Enums;
import com.ralmezo.justbecause.controls.RalmezoTextView;
import com.ralmezo.justbecause.util.StringsHelper;

public class RewardListItemView extends BaseItemView<RewardResponse> {

    RalmezoTextView rewardHeader;
    RalmezoTextView rewardText;
    RalmezoTextView rewardDate;

    public RewardListItemView(Context context) {
        super(context);
        rewardHeader = (RalmezoTextView) findViewById(R.id.rewardHeader);
        rewardText = (RalmezoTextView) findViewById(R.id.rewardText);
        rewardDate = (RalmezoTextView) findViewById(R.id.rewardDate);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.reward_item_list;
    }

    @Override
    protected void bindItemToView(RewardResponse item) {

        if (rewardHeader != null) {
            String name = item.getName();
            if (item.getReward() == Enums.RewardType.VOUCHER && item.isBarcodeUrlValid()) {
                // Joined with a space when StringsHelper.IsDotInEnd(name) is true, otherwise with
                // ". "; a name Free coffee for which it is false becomes Free coffee. followed by
                // the click_here_to_redeem text.
                name = String.format(StringsHelper.IsDotInEnd(name) ? "%s %s" : "%s. %s", name, getContext().getString(R.string.click_here_to_redeem));
            }
            // The name is parsed as HTML, so markup in the name or in the prompt is rendered; a
            // missing name leaves the header empty.
            rewardHeader.setText(name == null ? null : Html.fromHtml(name));
            // Visibility follows the original name, not the composed one, so an empty voucher name
            // hides the header even though a prompt was added.
            if (item.getName() == null || item.getName().isEmpty()) {
                rewardHeader.setVisibility(View.GONE);
            } else {
                rewardHeader.setVisibility(View.VISIBLE);
            }
        }

        if (rewardText != null) {
            rewardText.setText(item.getDescription());
            // GONE removes the empty line from the layout so the views below it move up.
            if (item.getDescription() == null || item.getDescription().isEmpty()) {
                rewardText.setVisibility(View.GONE);
            } else {
                rewardText.setVisibility(View.VISIBLE);
            }
        }

        if (rewardDate != null) {
            rewardDate.setText(item.getEarnedPeriod(getContext()));
        }
    }
}
