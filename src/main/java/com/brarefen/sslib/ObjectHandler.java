/*
 * Default hooks that do nothing except return a fresh TypedMap from createObject.
 */
package com.brarefen.sslib;

public class ObjectHandler {

	public ObjectHandler() {
		
	}
	
	public TypedMap createObject() {
		return new TypedMap();
	}
	
	public void handleObject(TypedMap object) {
	}
}
