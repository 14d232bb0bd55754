// Stand-in for Google Play Games (the games service can't be had here): achievements, leaderboard
// scores and saved games are kept in memory for the process, for the one player on this device.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Games {

	public static final Api API = new Api("Games.API");
	public static final Scope SCOPE_GAMES = new Scope("games");

	public static final AchievementsApi Achievements = new AchievementsApi();
	public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();
	public static final com.google.android.gms.games.snapshot.Snapshots Snapshots =
			new com.google.android.gms.games.snapshot.Snapshots();

	public static void signOut(GoogleApiClient client) {
		client.disconnect();
	}

	public static final class AchievementsApi {

		/** Steps reached per achievement id. */
		public final Map<String, Integer> steps = new ConcurrentHashMap<String, Integer>();
		/** Ids of the unlocked achievements. */
		public final Set<String> unlocked = ConcurrentHashMap.newKeySet();

		public Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
		}

		public void increment(GoogleApiClient client, String id, int numSteps) {
			steps.merge(id, numSteps, Integer::sum);
		}

		public void unlock(GoogleApiClient client, String id) {
			unlocked.add(id);
		}
	}

	public static final class LeaderboardsApi {

		/** Best score submitted per leaderboard id. */
		public final Map<String, Long> scores = new ConcurrentHashMap<String, Long>();

		public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
		}

		public Intent getLeaderboardIntent(GoogleApiClient client, String id) {
			return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
					.putExtra("leaderboard_id", id);
		}

		public void submitScore(GoogleApiClient client, String id, long score) {
			scores.merge(id, score, Math::max);
		}
	}
}
