package com.weldano.GeneralScience;

/**
 * One question of the bank, and what the user did with it in this quiz.
 */
public class Quiz {
    private final String question, option1, option2, option3, option4, correctAnswer;
    private boolean corrected, attempted;
    private String correct, incorrect;

    public Quiz(String question, String option1, String option2, String option3, String option4, String correctAnswer) {
        this.question = question;
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        this.option4 = option4;
        this.correctAnswer = correctAnswer;
    }

    public String getQuestion() { return question; }
    public String getOption1() { return option1; }
    public String getOption2() { return option2; }
    public String getOption3() { return option3; }
    public String getOption4() { return option4; }
    public String getCorrectAnswer() { return correctAnswer; }

    /** Whether the user's pick was right. */
    public boolean getCorrected() { return corrected; }
    public void setCorrected(boolean corrected) { this.corrected = corrected; }

    /** The option shown green when the question is seen again. */
    public String getCorrect() { return correct; }
    public void setCorrect(String correct) { this.correct = correct; }

    /** The wrong pick, shown red when the question is seen again. */
    public String getIncorrect() { return incorrect; }
    public void setIncorrect(String incorrect) { this.incorrect = incorrect; }

    public boolean getAttempted() { return attempted; }
    public void setAttempted(boolean attempted) { this.attempted = attempted; }
}
