package codepro;

/**
 * A phrase: its English text, the name of its sound, the Persian script (column trans_n_female)
 * and the Latin pronunciation (column trans_p_female).
 */
public class WordItem {
    private final String english;
    private final String voice;
    private final String persian;
    private final String pronunciation;
    private int favorite;
    private final int id;

    public WordItem(String english, String voice, String persian, String pronunciation, int favorite, int id) {
        this.english = english;
        this.voice = voice;
        this.persian = persian;
        this.pronunciation = pronunciation;
        this.favorite = favorite;
        this.id = id;
    }

    public String getEnglish() {
        return english;
    }

    public String getVoice() {
        return voice;
    }

    /** The Persian script. */
    public String getTranslation() {
        return persian;
    }

    /** The Latin pronunciation. */
    public String getPronunciation() {
        return pronunciation;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public int getId() {
        return id;
    }
}
