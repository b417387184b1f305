package com.dalvinix.mojo.call;

/**
 * Kind of a contact's phone number, mapped by ContactLoader from the phone type of its row.
 */
public enum Account {
	MAIN,
	RADIO,
	OTHER_FAX,
	ASSISTANT,
	CALLBACK,
	CAR,
	FAX_HOME,
	FAX_WORK,
	HOME,
	ISDN,
	MMS,
	MOBILE,
	OTHER,
	PAGER,
	TELEX,
	TTY_TDD,
	WORK,
	WORK_MOBILE,
	WORK_PAGER,
	CUSTOM;
}
