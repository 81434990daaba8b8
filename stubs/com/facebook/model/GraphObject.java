/*
 * Stand-in for the Facebook SDK 3 (com.facebook.model.GraphObject): an object the stand-in
 * Graph answers; a list property reads as a JSONArray.
 */
package com.facebook.model;

public interface GraphObject {
	Object getProperty(String propertyName);
}
