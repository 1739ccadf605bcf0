/*
 * Holds a numbered question with its answer text, both as strings. Equality and hashing use only
 * the number, so two questions with the same number match in sets and maps even when their text or
 * answer differ.
 */
package com.ixvevio.arithchallenge.models;

public class Question {

    public int number;
    public String question;
    public String answer;

    public Question(int number, String question, String answer) {
        this.number = number;
        this.question = question;
        this.answer = answer;
    }

    @Override
    public String toString() {
        return "number: " + number + ", question: " + question + ", answer: " + answer;
    }

    @Override
    public boolean equals(Object obj) {
        Question q = (Question) obj;
        return this.number == q.number;
    }

    @Override
    public int hashCode() {
        return this.number;
    }

}
