/*
 * Shows a help screen as an expandable list. Its header carries a contact sentence with a
 * clickable email address, and each group is an FAQ question with its answer as the single child.
 * The header is attached during creation, before the FAQ load starts. LoadFaqGateway then runs
 * asynchronously with the wait view shown, and the wait view is hidden in a finally block. A
 * non-empty error string from the response opens an alert; otherwise the list is filled and the
 * group indicator is placed near the right screen edge.
 */
package com.ralmezo.justbecause;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.api.connection.gateway.DomainGatewayResult;
import com.api.connection.gateway.interfaces.DomainGatewayHandler;
import com.ralmezo.justbecause.adapters.HelpAdapter;
import com.ralmezo.justbecause.api.gateways.json_dal.FaqResponse;
import com.ralmezo.justbecause.api.gateways.json_dal.HelpResponse;
import com.ralmezo.justbecause.api.gateways.loading.LoadFaqGateway;
import com.ralmezo.justbecause.base.WaitableActivity;
import com.ralmezo.justbecause.controls.CommonAlertDialog;
import com.ralmezo.justbecause.controls.RalmezoTextView;
import com.ralmezo.justbecause.controls.RalmezoWaitView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_help)
public class HelpActivity extends  WaitableActivity{
	@InjectView(R.id.listViewQuestions) private ExpandableListView listQuestions;
	@InjectView(R.id.help_progress) private RalmezoWaitView waitView;
	/**
	 * Both are filled only in populateFaqsList and used there to place the group indicator.
	 */
	DisplayMetrics metrics;
	int width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize();
	}

	@Override
	protected RalmezoWaitView getWaitView() {
		return waitView ;
	}
	
	private void initialize() {
		// Populate the help layout using the FAQ-List
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService
			      (Context.LAYOUT_INFLATER_SERVICE);
		// Inflate the header 
		View helpHeader = inflater.inflate(R.layout.help_header, null, false);
		// The header is added here, before populateFaqsList sets the adapter. Older ListView
		// versions require headers to be added before setAdapter.
		if (helpHeader != null) { 
			listQuestions.addHeaderView(helpHeader);
			prepareHelpHeaderText(helpHeader);
		}
	     		
		LoadFaqGateway loadFaqGateway = new LoadFaqGateway();
		showProgress(true);
		loadFaqGateway.executeAsync(new DomainGatewayHandler<HelpResponse>() {
				@Override
				public void handleDomainGatewayResult(DomainGatewayResult<HelpResponse> result) {
					// The finally block hides the wait view whichever branch runs, including when
					// the body throws.
					try {
						HelpResponse helpResponse = result.getResult(); 
						// Only a non-null, non-empty error string counts as an error. An empty
						// string falls through to populating the list.
						if (helpResponse.getErrors()!= null && !("").equals(helpResponse.getErrors()) ){
							CommonAlertDialog.showAlertDialog(	HelpActivity.this, 
																getString(R.string.error),
																helpResponse.getErrors()
															);
						}else{
							// Populate listView
				        	populateFaqsList(helpResponse.getFaqs());
						}
				    } finally {
				    	showProgress(false);
				    }
				}
		});
	}
	
	/**
	 * Builds "contact_1 email contact_2" with a click target over the email only. start is the
	 * length of help_contact_1 plus one for the space. SPAN_EXCLUSIVE_EXCLUSIVE keeps the later
	 * appended space out of the span.
	 */
	private void prepareHelpHeaderText(View helpHeader) {
		RalmezoTextView tvHelpHeaderText = (RalmezoTextView) helpHeader.findViewById(R.id.tvHelpHeaderText);
		SpannableStringBuilder stringBuilder =
				  new SpannableStringBuilder(getString(R.string.help_contact_1));
		stringBuilder.append(" ");
		
		int start = stringBuilder.length();
		stringBuilder.append(getString(R.string.help_contact_email));
		
		stringBuilder.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
		
				// The lowercased address is used both as the EXTRA_EMAIL value and in the mailto
				// URI. The chooser lets the user pick an email client.
				Intent i = new Intent(Intent.ACTION_SENDTO);
		    	i.setType("text/plain");
		    	i.putExtra(Intent.EXTRA_EMAIL, getString(R.string.help_contact_email).toLowerCase());
		    	i.setData(Uri.parse("mailto:" + getString(R.string.help_contact_email).toLowerCase()));
		    	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    	startActivity(Intent.createChooser(i, getString(R.string.choose_an_email_client)));
			}
		}, start, stringBuilder.length(), 

		Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		stringBuilder.append(" ");
		stringBuilder.append(getString(R.string.help_contact_2));
		tvHelpHeaderText.setText(stringBuilder);
	}
	
	/**
	 * Returns early on a null or empty list, or a missing view, leaving only the header visible.
	 * Questions become groups in input order. Because answers are keyed by question text, a
	 * duplicated question appears twice but both groups show the later answer.
	 */
	private void populateFaqsList(List<FaqResponse> faqs) {
        if (faqs == null || faqs.size() == 0)
            return;

        if (listQuestions == null)
            return;
        
        List<String> questions = new ArrayList<String>();
        HashMap<String,  List <String>> listChild = new HashMap<String, List <String>>();
        
        for(FaqResponse faq : faqs) {
        	questions.add(faq.getQuestion());
            List<String> addChild = new ArrayList<String>();
            addChild.add(faq.getAnswer());
            listChild.put(faq.getQuestion(), addChild);
        }
    
        // Screen width, used to place the group indicator at the right edge
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
       
        
        HelpAdapter expandableFaqsAdapter = new HelpAdapter(this, questions, listChild);
     
        // Below API 18 the absolute setter is used; from API 18 the relative one follows layout
        // direction. Bounds run from 50dp to 10dp in from the right edge. For example, at width
        // 1080 and density 3, getPixelsFromDips gives 150 and 30, so the indicator spans 930 to
        // 1050. The conversion rounds by adding 0.5 before truncating: 10dp at 2.625 gives 26.25 +
        // 0.5 = 26.75, which becomes 26.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
        	// Left and right bounds of the group indicator, measured from the right edge
        		listQuestions.setIndicatorBounds(width - getPixelsFromDips(50), width - getPixelsFromDips(10));
        	else
        		listQuestions.setIndicatorBoundsRelative(width-getPixelsFromDips(50), width-getPixelsFromDips(10));
              
        // The adapter is set only after the indicator bounds, and only when FAQs were returned.
        listQuestions.setAdapter(expandableFaqsAdapter);
        
        
    }

 // Convert dip to pixel
    public int getPixelsFromDips(float dips)
    {
         // Get the screen's density scale
         final float scale = getResources().getDisplayMetrics().density;
         // Convert the dps to pixels, based on density scale
         return (int) (dips * scale + 0.5f);
    }
}
