/*
 * Builds the help screen data from a DataReader by turning each entry of the "faqs" list into a
 * FaqResponse. When "faqs" is present, success is forced to true whatever the server sent. When it
 * is absent or the reader is null, faqs stays null and success keeps the base class value.
 */
package com.ralmezo.justbecause.api.gateways.json_dal;

import com.api.interfaces.DataReader;

import java.util.ArrayList;
import java.util.List;

public class HelpResponse extends JsonEntity {
	
	private ArrayList<FaqResponse> faqs;
	
	public HelpResponse(DataReader dataReader) {
		super(dataReader);
		
		if(dataReader != null && dataReader.isFieldExists("faqs")) {
			
			setSuccess(true);
			faqs = new ArrayList<FaqResponse>();
			
			List<DataReader> faqReaders = dataReader.readDataReaderListWithName("faqs");
			
			for(int i = 0; i < faqReaders.size(); i++) {
				faqs.add(new FaqResponse(faqReaders.get(i)));
			}
		}
	}

	public List<FaqResponse> getFaqs() {
		return faqs;
	}

	public void setFaqs(ArrayList<FaqResponse> faqs) {
		this.faqs = faqs;
	}
	
	
}
