/*
 * Bundles a list of Paper results with a list of AuthorName entries; both stay null until their
 * setters are called.
 */
package com.ixnotix.weread.model;

import java.util.ArrayList;

public class SearchData {
	private ArrayList<Paper> lists;
	private ArrayList<AuthorName> authors;
	
	public ArrayList<Paper> getLists() {
		return lists;
	}
	public void setLists(ArrayList<Paper> lists) {
		this.lists = lists;
	}
	public ArrayList<AuthorName> getAuthors() {
		return authors;
	}
	public void setAuthors(ArrayList<AuthorName> authors) {
		this.authors = authors;
	}

	
}
