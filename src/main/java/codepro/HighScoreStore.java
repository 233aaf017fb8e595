package codepro;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persistent ints in shared preferences: the games' high score and the vocabulary test's marks.
 */
public class HighScoreStore {
    private static final String HIGH_SCORE = "high_score";
    private final SharedPreferences preferences;

    public HighScoreStore(Context context) {
        preferences = context.getSharedPreferences("scores", Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void saveMark(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public int getHighScore() {
        return getInt(HIGH_SCORE, 0);
    }

    public void saveHighScore(int score) {
        saveMark(HIGH_SCORE, score);
    }

    /**
     * Shared preferences hold nothing open, so there is nothing to release.
     */
    public void close() {
    }
}
