/*
 * Base response entity that reads the top-level success flag and flattens the "errors" field into
 * one display string. The errors field may be a primitive, an object mapping keys to message
 * arrays, or an array of such objects. Subclasses call the DataReader constructor first and then
 * read their own fields. Some of them parse only when isSuccess is true or getErrors is empty, so
 * both must be set before subclass code runs.
 */
package com.ralmezo.justbecause.api.gateways.json_dal;

import android.text.TextUtils;

import com.api.interfaces.DataReader;
import com.ralmezo.justbecause.api.gateways.DataReaderJsonEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class JsonEntity extends DataReaderJsonEntity implements Serializable{
	
	public JsonEntity() 
	{
		super();
	}
	
	public JsonEntity(DataReader dataReader) 
	{
		super(dataReader);
		
		if(dataReader != null) 
		{
			success = dataReader.readBooleanWithName("success", true);
			parseErrors(dataReader);
		}
	}

	/**
	 * With the no-argument constructor or a null reader, errors stays null and success stays
	 * false; after parsing, errors is at least an empty string.
	 */
	private boolean success;
	private String errors;

	private void parseErrors(DataReader dataReader)
	{
		// Reset to empty first so that an absent or JSON-null "errors" field gives "", which
		// NearestStoresResponse tests with TextUtils.isEmpty.
		errors = "";
		if (dataReader.isFieldExists("errors") && !dataReader.isNull("errors"))
		{
			if (dataReader.isPrimitive("errors"))
			{
				errors = dataReader.readStringWithName("errors");
			}

			if (dataReader.isObject("errors"))
			{
				DataReader errorsReader = dataReader.readDataReaderWithName("errors");
				errors = readErrorsFromDataReader(errorsReader);
			}

			// Each element's message is followed by a separator, so a trailing separator remains
			// here, unlike the object case; two elements "a" and "b" give "a", separator, "b",
			// separator.
			if (dataReader.isArray("errors"))
			{
				String lineSeparator = System.getProperty("line.separator");

				List<DataReader> readers = dataReader.readDataReaderListWithName("errors");
				for (DataReader errorsReader : readers)
				{
					String msg = readErrorsFromDataReader(errorsReader);
					errors += msg + lineSeparator;
				}
			}
		}
	}

	/**
	 * Joins each key's message array with ", " and puts each key on its own line, then cuts the
	 * last separator; for example {email: [taken, invalid]} gives "taken, invalid". A null reader
	 * or null map gives "".
	 */
	private String readErrorsFromDataReader(DataReader errorsReader)
	{
		String errorMessage = "";
		if (errorsReader != null)
		{
			Map<String, String[]> mapErrors = errorsReader.toMap();
			if (mapErrors != null)
			{
				String lineSeparator = System.getProperty("line.separator");

				for (String key : mapErrors.keySet())
				{
					String[] errorsArr = mapErrors.get(key);
					errorMessage += TextUtils.join(", ", errorsArr) + lineSeparator;
				}

				// clear last line separator
				int indexOfLastLineSeparator = errorMessage.lastIndexOf(lineSeparator);
				if (indexOfLastLineSeparator >= 0)
					errorMessage = errorMessage.substring(0, indexOfLastLineSeparator);
			}
		}
		return errorMessage;
	}

	public boolean isSuccess() 
	{
		return success;
	}

	public void setSuccess(boolean success) 
	{
		this.success = success;
	}

	public String getErrors() 
	{
		return errors;
	}
	
	public void setErrors(String errors) 
	{
		this.errors = errors;
	}
}
