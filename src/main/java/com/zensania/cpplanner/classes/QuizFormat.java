/*
 * Firebase data class for one question. The empty constructor plus a public getter and setter for
 * each field let the database client build it from a stored child and write it back by field name.
 */
package com.zensania.cpplanner.classes;

/**
 * One quiz question under "Quiz/{team}/{quiz}/content/{key}": the question, four options and the
 * text of the correct option.
 */
public class QuizFormat {
    String question;
    /**
     * Firebase takes the child keys "a" to "d" from getA to getD, so the stored options must use
     * those exact lower-case keys.
     */
    String a;
    String b;
    String c;
    String d;
    String correctAns;

    /**
     * Firebase needs this to deserialize a question.
     */
    public QuizFormat() {
    }

    public QuizFormat(String question, String a, String b, String c, String d, String correctAns) {
        this.question = question;
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.correctAns = correctAns;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }

    public String getB() {
        return b;
    }

    public void setB(String b) {
        this.b = b;
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }

    public String getD() {
        return d;
    }

    public void setD(String d) {
        this.d = d;
    }

    /**
     * Stored under the key "correctAns", the name taken from this getter.
     */
    public String getCorrectAns() {
        return correctAns;
    }

    public void setCorrectAns(String correctAns) {
        this.correctAns = correctAns;
    }
}
