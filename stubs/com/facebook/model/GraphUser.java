/*
 * Stand-in for the Facebook SDK 3 (com.facebook.model.GraphUser): the signed-in user as the
 * stand-in Graph answers "me".
 */
package com.facebook.model;

public interface GraphUser extends GraphObject {
	String getId();

	String getName();
}
