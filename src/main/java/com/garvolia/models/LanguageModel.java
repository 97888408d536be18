package com.garvolia.models;

import java.io.Serializable;

/**
 * One language of the app settings, with the words the screens show in it.
 */
public class LanguageModel implements Serializable {

    private String name;
    private String code;
    /**
     * The screen labels in this language.
     */
    private WordModels words;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public WordModels getWords() {
        return words;
    }
}
