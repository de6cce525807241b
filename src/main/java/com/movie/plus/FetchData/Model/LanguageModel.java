/*
 * Holds a language's own name, English name, code and an extra list of strings, scode.
 */
package com.movie.plus.FetchData.Model;

import java.util.ArrayList;

public class LanguageModel {
    public String name;
    public String englishName;
    public String code;
    public ArrayList<String> scode;

    /**
     * Starts scode as a new empty list, so getScode is never null for objects built here.
     */
    public LanguageModel(String name, String englishName, String code) {
        this.name = name;
        this.englishName = englishName;
        this.code = code;
        this.scode = new ArrayList<>();
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getScode.
     */
    public LanguageModel(String name, String englishName, String code, ArrayList<String> scode) {
        this.name = name;
        this.englishName = englishName;
        this.code = code;
        this.scode = scode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ArrayList<String> getScode() {
        return scode;
    }

    public void setScode(ArrayList<String> scode) {
        this.scode = scode;
    }
}
