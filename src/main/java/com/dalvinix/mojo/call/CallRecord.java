package com.dalvinix.mojo.call;

import com.dalvinix.mojo.util.CallType;
import com.dalvinix.mojo.util.DisplayNames;
import com.dalvinix.mojo.util.SipUri;

import java.util.Date;

/**
 * Contains information about a call that has taken place
 */
public abstract class CallRecord implements Comparable {
	int id;
	protected CallType type;
	protected long startTime;
	protected long endTime;
	protected long inCallTime;
	protected String remoteParty;
	protected boolean seen;
	protected CallStatus status;
	private String displayName;
	
	public CallRecord (){
		
	}
	
	/**
	 * Start and end both default to the creation time, so a record that is never ended has zero
	 * duration. Status starts as Missed until a caller sets it.
	 */
	protected CallRecord (CallType type, String remoteParty, String displayName) {
		this.type = type;
		this.startTime = new Date().getTime(); // Default is time of creation
		this.endTime = this.startTime;
		this.remoteParty = remoteParty;
		this.status = CallStatus.Missed;
		// A null or empty display name falls back to the name parsed from the remote party's SIP
		// URI.
		if(displayName!=null && displayName.length()>0){
			this.displayName = displayName;
		}else{
			SipUri sipUri = new SipUri(remoteParty);
			this.displayName = sipUri.getDisplayName();
			
		}
	}

	/**
	 * @return the startTime
	 */
	public final long getStartTime() {
		return startTime;
	}

	/**
	 * @param id the id to set
	 */
	public final void setId(int id) {
		this.id = id;
	}
	
	/**
	 * @param startTime the startTime to set
	 */
	public final void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * @param status the status to set
	 */
	public final void setStatus(CallStatus status) {
		this.status = status;
	}

	/**
	 * @param remoteParty the remoteParty to set
	 */
	public final void setRemoteParty(String remoteParty) {
		this.remoteParty = remoteParty;
	}

	/**
	 * @param seen the seen to set
	 */
	public final void setSeen(boolean seen) {
		this.seen = seen;
	}

	/**
	 * @return the endTime
	 */
	public final long getEndTime() {
		return endTime;
	}

	/**
	 * @param endTime the endTime to set
	 */
	public final void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	
	/**
	 * @param displayName the displayName to set
	 */
	public final void setDisplayName(String displayName) {
		if(this.displayName==null || this.displayName.trim().length()<=0){
			
			this.displayName = DisplayNames.resolve(remoteParty);
		}
		this.displayName = displayName;
	}

	/**
	 * @return the id
	 */
	public final long getId() {
		// Stored as an int and widened to long on return.
		return id;
	}

	/**
	 * @param inCallTime the inCallTime to set
	 */
	public final void setInCallTime(long inCallTime) {
		this.inCallTime = inCallTime;
	}

	/**
	 * Sort by start time
	 */
	@Override
	public int compareTo(Object o) {
		// Throws ClassCastException for an argument that isn't a CallRecord.
		CallRecord another = (CallRecord)o;
		// Sorts ascending by start time. The comparison is explicit because casting a long
		// difference to int could overflow and flip the sign.
		return this.startTime < another.startTime ? -1 : (this.startTime == another.startTime ? 0 : 1);
	}

	/**
	 * @return inCallTime
	 */
	public final long getInCallTime() {
		return inCallTime;
	}

	/**
	 * @return type
	 */
	public final CallType getType() {
		return type;
	}

	/**
	 * @return remoteParty
	 */
	public final String getRemoteParty() {
		return remoteParty;
	}

	/**
	 * @return seen
	 */
	public final boolean isSeen() {
		return seen;
	}

	/**
	 * @return status
	 */
	public final CallStatus getStatus() {
		return status;
	}

	/**
	 * @return displayName
	 */
	public final String getDisplayName() {
		// Resolves lazily: a null, empty or whitespace-only name is replaced by the name resolved
		// from the remote party, and the result is kept in the field.
		if(this.displayName==null || this.displayName.trim().length()<=0){
			
			this.displayName = DisplayNames.resolve(remoteParty);
		}
		return this.displayName;
	}
}
