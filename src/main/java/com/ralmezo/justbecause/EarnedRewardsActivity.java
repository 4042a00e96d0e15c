/*
 * Shows the user's earned rewards in a list on a screen with a navigation drawer. The rewards come
 * from a serialized list in the launching intent or, when that extra is absent, from an
 * asynchronous gateway call that shows the wait view until the result arrives. Both paths end in
 * initializeRewards, which puts the reward count in the action bar title and fills the list
 * through RewardListAdapter. Tapping a voucher reward whose barcode URL is valid opens
 * RedeemRewardActivity with that reward.
 */
package com.ralmezo.justbecause;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.api.connection.gateway.DomainGatewayResult;
import com.api.connection.gateway.interfaces.DomainGatewayHandler;
import com.ralmezo.justbecause.adapters.RewardListAdapter;
import com.ralmezo.justbecause.api.gateways.json_dal.RewardResponse;
import com.ralmezo.justbecause.api.gateways.json_dal.RewardsResponse;
import com.ralmezo.justbecause.api.gateways.rewards.LoadRewardsGateway;
import com.ralmezo.justbecause.base.NavigationDrawerActivity;
import com.ralmezo.justbecause.common.Enums;
import com.ralmezo.justbecause.common.interfaces.IAppSettings;
import com.ralmezo.justbecause.controls.CommonAlertDialog;
import com.ralmezo.justbecause.controls.RalmezoWaitView;

import java.util.List;

import javax.inject.Inject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_earned_rewards)
public class EarnedRewardsActivity extends NavigationDrawerActivity implements AdapterView.OnItemClickListener {
	
	@InjectView(R.id.drawer_layout)
	private DrawerLayout drawerLayout;
	@InjectView(R.id.earned_reward_progress)
    private RalmezoWaitView waitView;
	@InjectView(R.id.left_drawer)
    private ListView drawerListView;
	@InjectView(R.id.listRewards)
	private ListView listRewards;
	@Inject
	IAppSettings appSettings;
	
	/**
	 * Intent extra key under which a caller can pass a serializable list of rewards, which skips
	 * the network load.
	 */
	public static final String REWARDS_LIST = "REWARDS_LIST";
	List<RewardResponse> rewards;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent i = this.getIntent();
		if(i != null) {
			if(i.hasExtra(REWARDS_LIST)) {
				// Unchecked cast; if the extra holds null, the toast is shown and the early return
				// also skips registering the click listener at the end of onCreate.
				rewards = (List<RewardResponse>) i.getSerializableExtra(REWARDS_LIST);
				if(rewards == null) {
					Toast.makeText(this, R.string.login_failed, Toast.LENGTH_SHORT).show();
					return;
				}
				else {
                    initializeRewards(rewards);
				}
			} else {
				this.initialize();
			}
		}
		
		listRewards.setOnItemClickListener(this);
		
	}
	
	private void initialize() {
		
		LoadRewardsGateway gateway = new LoadRewardsGateway(this.appSettings);
		
		showProgress(true);
		
		gateway.executeAsync(new DomainGatewayHandler<RewardsResponse>() {

			@Override
			public void handleDomainGatewayResult(
					DomainGatewayResult<RewardsResponse> result) {
				
				try {
					
					RewardsResponse response = result.getResult();
					
					// A non-null, non-empty error string shows an alert and leaves the list as it
					// was.
					if (response.getErrors() != null && !"".equals(response.getErrors())) {
						CommonAlertDialog.showAlertDialog(EarnedRewardsActivity.this, "Error", response.getErrors());
					} else {
						List<RewardResponse> rewards = response.getRewards();
						initializeRewards(rewards);
					}
				} finally {
					// Runs even if reading the response throws, so the wait view is always hidden
					// once the handler runs.
					showProgress(false);
				}
			}
		
		});
	}
	
	private void initializeRewards(List<RewardResponse> rewards) {
		if(rewards == null) 
			return;

		// The count is substituted into the format string, so a list of 3 rewards gives a title
		// carrying 3.
		String newTitle = String.format(
				getString(R.string.earned_rewards_count_title),
				rewards.size());
		getActionBar().setTitle(newTitle);
		populateList(rewards);
	}
	
	private void populateList(List<RewardResponse> list) {
		// An empty list leaves the adapter unset, though the title was already set with a count of
		// 0.
		if(list == null || list.size() == 0) 
			return;
		
		RewardListAdapter adapter = new RewardListAdapter(this, list);
		listRewards.setAdapter(adapter);
	}
	
	@Override
	protected DrawerLayout getDrawerLayout() {
		return this.drawerLayout;
	}
	@Override
	protected ListView getDrawerMenu() {
		return this.drawerListView;
	}
	@Override
	protected RalmezoWaitView getWaitView() {
		return this.waitView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// The cast relies on populateList being the only code that sets an adapter; before
			// that, getAdapter returns null.
			RewardListAdapter adapter = (RewardListAdapter) listRewards.getAdapter();
			if(adapter != null) {
				RewardResponse reward = adapter.getItem(position);
				if(reward != null) {
					// Only vouchers with a valid barcode URL navigate; any other tap does nothing.
					if(reward.getReward() == Enums.RewardType.VOUCHER) {
						if(reward.isBarcodeUrlValid())  {
							Intent i = new Intent(this, RedeemRewardActivity.class);
							i.putExtra("REDEEM_REWARDS_CONTENT", reward);
							startActivity(i);
						}
					}
				}
			}
		} catch (Exception ex) { 
			// Any failure while handling the tap is only printed, so the screen stays put.
			ex.printStackTrace();
		}
	}
	
	
}
