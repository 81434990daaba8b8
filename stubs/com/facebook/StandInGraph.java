/*
 * Stands in for the Facebook Graph API server behind the Facebook SDK 3 stand-in: kept in
 * memory, no network. "me" is the stand-in user; a "me/scores" POST keeps the user's score;
 * "<app id>/scores" answers the kept scores as "data" rows {score, user{id, name}}; any other
 * POST (a photo upload, a story) succeeds. Publishing needs publish_actions; every request
 * needs an open session. A run may add players with addPlayer.
 */
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphUser;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInGraph {
	public static final String USER_ID = "100001";
	public static final String USER_NAME = "Stand-in Player";

	private static final Map<String, String> names = new LinkedHashMap<String, String>();
	private static final Map<String, Integer> scores = new LinkedHashMap<String, Integer>();
	private static int lastId;

	/** Adds a player with a kept score (or sets the score of a kept one). */
	public static void addPlayer(String id, String name, int score) {
		names.put(id, name);
		scores.put(id, score);
	}

	static String newId() {
		return "standin" + (++lastId);
	}

	static Response answer(Session session, String graphPath, Bundle parameters, HttpMethod method) {
		if (session == null || !session.isOpened()) {
			return error(FacebookRequestError.Category.AUTHENTICATION_REOPEN_SESSION, "An active session is required.");
		}
		String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
		try {
			if (method == HttpMethod.GET) {
				if (path.equals("me")) {
					return new Response(new Node(user(USER_ID, USER_NAME)), null);
				}
				if (path.endsWith("/scores")) {
					JSONArray data = new JSONArray();
					for (String id : scores.keySet()) {
						data.put(new JSONObject().put("score", scores.get(id)).put("user", user(id, names.get(id))));
					}
					return new Response(new Node(new JSONObject().put("data", data)), null);
				}
				return error(FacebookRequestError.Category.BAD_REQUEST, "Unknown path: " + path);
			}
			if (!session.getPermissions().contains("publish_actions")) {
				return error(FacebookRequestError.Category.PERMISSION, "publish_actions is required.");
			}
			if (path.equals("me/scores")) {
				addPlayer(USER_ID, USER_NAME, Integer.parseInt(parameters.getString("score")));
				return new Response(new Node(new JSONObject().put("success", true)), null);
			}
			return new Response(new Node(new JSONObject().put("id", newId())), null);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject user(String id, String name) throws JSONException {
		return new JSONObject().put("id", id).put("name", name);
	}

	private static Response error(FacebookRequestError.Category category, String message) {
		return new Response(null, new FacebookRequestError(category, message));
	}

	private static class Node implements GraphUser {
		private final JSONObject json;

		Node(JSONObject json) {
			this.json = json;
		}

		@Override
		public Object getProperty(String propertyName) {
			return json.opt(propertyName);
		}

		@Override
		public String getId() {
			return json.optString("id");
		}

		@Override
		public String getName() {
			return json.optString("name");
		}

		@Override
		public String toString() {
			return json.toString();
		}
	}
}
