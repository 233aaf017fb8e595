/*
 * Holds one vocabulary test question: its texts and the row of the right answer are fixed at
 * construction, while the picked answer and the two marks can change through setters as the test
 * goes on.
 */
package codepro;

/**
 * A question of the vocabulary test: two question rows, four answers, the row of the right
 * answer, the answer picked (-1 for none) and, after the finish, the counts of right and empty
 * answers.
 */
public class TestQuestion {
    private final String question;
    private final String correctAnswer;
    private final String answer1;
    private final String answer2;
    private final String answer3;
    private final String answer4;
    private final int correctRow;
    /**
     * This changes while the test is answered, and QuestionPagerAdapter passes it to each page it
     * builds.
     */
    private int selectedAnswer;
    /**
     * markCorrect and markEmpty are passed through to the test pages unchanged; nothing in this
     * class derives them from selectedAnswer and correctRow.
     */
    private int markCorrect;
    private int markEmpty;

    /**
     * The arguments go straight into the fields without any check, so a selectedAnswer outside the
     * answer rows is kept as given.
     */
    public TestQuestion(String question, String correctAnswer, String answer1, String answer2, String answer3,
                        String answer4, int correctRow, int selectedAnswer, int markCorrect, int markEmpty) {
        this.question = question;
        this.correctAnswer = correctAnswer;
        this.answer1 = answer1;
        this.answer2 = answer2;
        this.answer3 = answer3;
        this.answer4 = answer4;
        this.correctRow = correctRow;
        this.selectedAnswer = selectedAnswer;
        this.markCorrect = markCorrect;
        this.markEmpty = markEmpty;
    }

    public String getQuestion() {
        return question;
    }

    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public String getAnswer1() {
        return answer1;
    }

    public String getAnswer2() {
        return answer2;
    }

    public String getAnswer3() {
        return answer3;
    }

    public String getAnswer4() {
        return answer4;
    }

    public int getCorrectRow() {
        return correctRow;
    }

    public int getSelectedAnswer() {
        return selectedAnswer;
    }

    public void setSelectedAnswer(int selectedAnswer) {
        this.selectedAnswer = selectedAnswer;
    }

    public int getMarkCorrect() {
        return markCorrect;
    }

    public void setMarkCorrect(int markCorrect) {
        this.markCorrect = markCorrect;
    }

    public int getMarkEmpty() {
        return markEmpty;
    }

    public void setMarkEmpty(int markEmpty) {
        this.markEmpty = markEmpty;
    }
}
