/*
 * The view a call screen shows, from ViewNone through trying and in-call to ViewTermwait.
 */
package com.dalvinix.mojo.ui;

enum ViewState {

	ViewNone, ViewTrying, ViewInCall, ViewProxSensor, ViewTermwait;
}
