package com.dalvinix.mojo.call;

import com.dalvinix.mojo.util.CallType;
import com.dalvinix.mojo.util.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps state: it accepts only the first SMS or chat record for each remote party. Call
 * clearRemoteParties before reusing an instance for a new pass.
 */
public class UniqueRemoteFilter implements Filter {
	private final List remoteParties = new ArrayList();
	
	public UniqueRemoteFilter() {
		
	}
	
	/**
	 * Clear the remoteParties
	 */
	protected void clearRemoteParties(){
		remoteParties.clear();
	}
	
	/**
	 * Add the callRecord if the remoteParties are unique 
	 * @param callRecord the record to check
	 * @return whether it was added or not
	 */
	public boolean addIfNew(CallRecord callRecord){
		boolean added = false;
		// Lookup is a linear scan of a list. A null remote party is tracked like any other value.
		if( callRecord!=null && 
			(callRecord.getType()==CallType.SMS ||
			callRecord.getType()==CallType.Chat) &&
			!remoteParties.contains(callRecord.getRemoteParty())
		){
			added = true;
			remoteParties.add(callRecord.getRemoteParty());
			
		}
		return added;
	}

	@Override
	public final boolean accept(Object o) {
		return addIfNew((CallRecord)o);
	}

}
