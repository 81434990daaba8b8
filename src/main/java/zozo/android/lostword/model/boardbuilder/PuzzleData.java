/*
 * Plain holder of one puzzle's state. Jackson maps its public fields to and from JSON and ignores
 * unknown JSON properties, and the same object also travels inside a serialized Puzzle. Two
 * instances are equal when their ids are equal, with two null ids counting as equal.
 */
package zozo.android.lostword.model.boardbuilder;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Keeps needed puzzle data with JSON marshalling.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PuzzleData implements Serializable {	
	private static final long serialVersionUID = 1L;
	private static final String TAG = "PuzzleData";
	
	public static enum PuzzleType {
		SEARCHER, EXPLORER
	}
	
	public PuzzleType type;

	public Integer id;

	public String groupDesc;
	public String lostWordDesc;
	public String lostWord;
	public String author;
	public String authorPlace;

	public int puzzleTime;
	public int minWords, maxWords;

	public ArrayList<PuzzleWord> wordList;

	/**
	 * Filled from the board, together with height and width, by Puzzle.getPuzzleData.
	 */
	public String letters; // board
	public int height;
	public int width;
	/**
	 * Board positions of the lost-word letters in the word's order, as written by
	 * Puzzle.scrambleLostWord.
	 */
	public ArrayList<Integer> lostWordIndexes;

	public String toJson() {
		Log.i(TAG, "campaign toJson.");
		String json = "";
		ObjectMapper om = new ObjectMapper();
		try {
			// On a failure the exception is printed and the empty string is returned.
			json = om.writeValueAsString(this);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}

		return json;
	}
	
	public static PuzzleData fromJson(String json) {
		Log.i(TAG, "parsing json to CampaignPojo.");
		Log.v(TAG, "parsing:" + json);
		PuzzleData data = null;
		ObjectMapper om = new ObjectMapper();
		try {
			// Any parse or mapping failure is printed and leaves null as the result.
			data = om.readValue(json, PuzzleData.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return data;
		
	}
	
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PuzzleData other = (PuzzleData) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}
}
