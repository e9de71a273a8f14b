/*
 * Holds one booking's id, a second id named sid, date, status and location as strings. They are
 * filled either through the five-argument constructor or through the no-argument constructor plus
 * setters.
 */
package com.pelvovik.appkadriver.function;

public class BookingDetails {

	private String id,sid,booking_date,booking_status,booking_location;

	public  BookingDetails() {}
	
	/**
	 * Parameter order differs from field order: sid comes last, after location, so callers must
	 * pass it fifth.
	 */
	public BookingDetails(String id, String booking_date,
                          String booking_status, String booking_location, String sid) {
		this.booking_date=booking_date;
		this.booking_status=booking_status;
		this.booking_location=booking_location;
		this.id = id;
		this.sid = sid;
	}

	public String getBookingDate() {
		return booking_date;
	}

	public String getBookingStatus() {
		return booking_status;
	}
	public String getBookingLocation() {
		return booking_location;
	}

	public String getId() {
		return id;
	}

	public String getsId() {
		return sid;
	}

	public void setId(String id) {
		this.id= id;
	}
	
	public void setBookingDate(String booking_date) {
		this.booking_date = booking_date;
	}

	public void setBookingStatus(String booking_status) {
		this.booking_status = booking_status;
	}
	public void setBookingLocation(String booking_location) {
		this.booking_location = booking_location;
	}

	/**
	 * Sets sid, the value getsId returns.
	 */
	public void setStutusId(String sid) {
		this.sid = sid;
	}

}
