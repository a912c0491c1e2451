package com.pelvalor.languagelibrary;

/**
 * One language the server offers; its code names the pack to download and the preferences file.
 */
public class LanguageListResult {

    public String code;
}
