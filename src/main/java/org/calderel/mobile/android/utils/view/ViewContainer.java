/*
 * Groups a view id with title and message ints; the constructor takes the title before the
 * message.
 */
package org.calderel.mobile.android.utils.view;

public class ViewContainer {
	
	public int view_id;
	public int view_string_message;
	public int view_string_title;
	
	public ViewContainer(int view_id, int string_title, int string_message) {
		super();
		this.view_id = view_id;
		this.view_string_title = string_title;
		this.view_string_message = string_message;
	}
	
}
