/*
 * Parses a JSON array string into an ArrayList<String> with Gson; malformed JSON makes Gson throw
 * its JsonSyntaxException.
 */
package com.velvoro.fix.util;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import java.util.ArrayList;

public class JsonListParser
{
    public static ArrayList<String> parseStringList(String jsonArrayString){
        Gson gson = new Gson();

        // The anonymous TypeToken subclass keeps the generic element type, which a plain class
        // literal would lose.
        return gson.fromJson(jsonArrayString, new TypeToken<ArrayList<String>>(){}.getType());
    }
}
