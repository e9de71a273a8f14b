/*
 * Value holding a title and a description, both set once in the constructor and only read
 * afterwards.
 */
package com.pelvovik.appkadriver.function;

public class FavAddress {

	private String title, description;

	public FavAddress(String title, String description) {
		this.title = title;
		this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}
}
