/*
 * Holds a Facebook user's id, name and score, compared by score to order the leaderboard.
 */
package zozo.android.lostword.facebook;

import android.util.Log;

public class Player implements Comparable<Player> {
	String id;
	String name;
	int score;

	Player(String id, String name, int score) {
		Log.i("Player", id);
		this.id = id;
		this.name = name;
		this.score = score;
	}

	@Override
	public int compareTo(Player another) {
		return score - another.score;
	}
}
