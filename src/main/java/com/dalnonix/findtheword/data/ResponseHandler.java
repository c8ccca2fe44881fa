package com.dalnonix.findtheword.data;

import org.json.JSONObject;

/**
 * Receives a parsed server reply; implementers switch on status to tell requests apart.
 */
public interface ResponseHandler {
	public void handleResponse(JSONObject jsonObject, int status);
}
