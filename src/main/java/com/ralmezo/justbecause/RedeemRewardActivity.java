/*
 * Shows a reward passed in the launching intent: its name goes into a text view, and its barcode
 * image is fetched in the background by BitmapMemoryLoaderTask from the reward's barcode URL. A
 * wait view for the barcode area spins while the image loads, and the load callback hides it
 * whether or not a bitmap arrived. The drawer layout, drawer menu and general wait view are handed
 * to NavigationDrawerActivity through the three getters. A voucher click opens WebLinkActivity on
 * a disclaimer page.
 */
package com.ralmezo.justbecause;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.api.connection.thread.interfaces.ICallBack;
import com.ralmezo.justbecause.api.gateways.json_dal.RewardResponse;
import com.ralmezo.justbecause.base.NavigationDrawerActivity;
import com.ralmezo.justbecause.controls.RalmezoTextView;
import com.ralmezo.justbecause.controls.RalmezoWaitView;
import com.ralmezo.justbecause.util.image.BitmapMemoryLoaderTask;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_redeem_reward)
public class RedeemRewardActivity extends NavigationDrawerActivity {

    //region UI
    @InjectView(R.id.ivRedeemRewardBarcode)
    private ImageView ivRedeemRewardBarcode;
    @InjectView(R.id.tvRedeemRewardText)
    private RalmezoTextView tvRedeemRewardText;
    @InjectView(R.id.find_store_progress)
    private RalmezoWaitView waitView;
    //endregion

    @InjectView(R.id.drawer_layout)
    private DrawerLayout drawerLayout;
    @InjectView(R.id.left_drawer)
    private ListView drawerListView;

    @InjectView(R.id.wwRedeemRewardWait)
    private RalmezoWaitView wwRedeemRewardWait;

    //region Lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // finish() does not return early, so initialize still runs when the extra is missing; it
        // does nothing in that case because it checks for null itself.
        final RewardResponse content = (RewardResponse) getIntent().getSerializableExtra("REDEEM_REWARDS_CONTENT");
        if (content == null)
            finish();
        initialize(content);
    }

    //endregion

    @Override
    protected RalmezoWaitView getWaitView() {
        return this.waitView;
    }

    @Override
    protected DrawerLayout getDrawerLayout() {
        return this.drawerLayout;
    }

    @Override
    protected ListView getDrawerMenu() {
        return this.drawerListView;
    }

    //region Initialization

    private void initialize(RewardResponse reward) {

        if (reward != null) {

            tvRedeemRewardText.setText(reward.getName());

            // This wait view covers only the barcode area; getWaitView hands the base class the
            // separate waitView.
            wwRedeemRewardWait.showProgress(true);

            try {
                 new BitmapMemoryLoaderTask(new ICallBack() {
                     @Override
                     public void callBack(Object objectArgument) {
                         // A null bitmap leaves the image view as it was, but progress is still
                         // hidden, so the spinner goes away even when the load yields nothing.
                         Bitmap image = (Bitmap)objectArgument;
                         if (image != null)
                             ivRedeemRewardBarcode.setImageBitmap(image);

                         wwRedeemRewardWait.showProgress(false);
                     }
                 }).execute(reward.getBarcodeUrl());
            }
            catch (Exception ex){
                // Reached for exceptions thrown synchronously while building or starting the task;
                // progress is hidden and the exception message is shown as a short toast.
                wwRedeemRewardWait.showProgress(false);
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }
    }

    //endregion

    //region Events

    @SuppressWarnings("unused")
    public void onVoucherClick(View v) {
        // Opens the voucher disclaimer page in WebLinkActivity, captioned with the app name.
        final Intent voucherDetails = new Intent(this, WebLinkActivity.class);
        voucherDetails.putExtra(WebLinkActivity.EXTENT_WEB_LINK, getString(R.string.voucher_details_disclaimer_url));
        voucherDetails.putExtra(WebLinkActivity.EXTENT_CAPTION, getString(R.string.app_name));

        startActivity(voucherDetails);
    }

    //endregion
}
