package com.dalvinix.mojo.call;

import com.dalvinix.mojo.util.ObservableList;

import java.util.Collection;
import java.util.List;

/**
 * Holds list of call records with no thread-safety properties
 */
public final class RecordStore {
	private final ObservableList records = new ObservableList(true);
	private List list = records.getItems();
	
	public RecordStore() {
		super();
	}
	
	/**
	 * @return the records
	 */
	public final ObservableList getRecords() {
		// Returns the live list held by the store, so changes made through it change the store.
		return records;
	}	
	
	/**
	 * Add a single item to the top of the store
	 *  
	 * @param cr the record to add
	 */
	public final void add(CallRecord cr){
		// Each new record goes to index 0, so the list runs newest first by order of insertion.
		records.addAt(0, cr);
	}
	
	public final void removeAll(Collection items) {
		if(records!=null){
			records.removeAll(items);
		}
	}

	public final void replaceAll(List items) {
		records.clear();
		records.addAll(items);
	}

	public final void remove(CallRecord callRecord) {
		if(records!=null){
			records.remove(callRecord);
		}
	}

}
