/*
 * Holds a contact's name, mobile number and sr_id as strings, set through the three-argument
 * constructor or through setters.
 */
package com.pelvovik.appkadriver.function;

public class RecueContact {

	private String name, mobile, sr_id;

	public RecueContact() {
	}

	public RecueContact(String name, String mobile, String sr_id) {
		this.name = name;
		this.mobile = mobile;
		this.sr_id = sr_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns sr_id, the same field setId writes.
	 */
	public String getId() {
		return sr_id;
	}

	public void setId(String sr_id) {
		this.sr_id = sr_id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}


}
