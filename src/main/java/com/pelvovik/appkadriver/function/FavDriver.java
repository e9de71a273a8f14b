/*
 * Holds a favourite driver's name, an image path and an id as strings.
 */
package com.pelvovik.appkadriver.function;

public class FavDriver {

	private String name,path,id;
	
	public FavDriver() {
		
	}
	
	/**
	 * Leaves id null; setDriverId sets it and getDriver reads it back.
	 */
	public FavDriver (String name,String path) {
		this.name=name;
		this.path=path;
	}
	
	public String getName () {
		return name;
	}
    public String getDriver () {
        return id;
    }
	
	public void setName (String name) {
		this.name =name;
	}
	
	public String getThumbnailUrl () {
		return path;
	}
	
	public void setThumbnailUrl (String path) {
		this.path=path;
	}
    public void setDriverId (String id) {
        this.id=id;
    }
}
