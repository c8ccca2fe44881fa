package com.dalnonix.findtheword.data;

import org.json.JSONObject;

/**
 * Receives a parsed server reply; implementers switch on requestCode to tell requests apart.
 */
public interface ResponseHandler {
	public void handleResponse(JSONObject jsonObject, int requestCode);
}
