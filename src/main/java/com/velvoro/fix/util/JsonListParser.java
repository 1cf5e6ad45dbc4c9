package com.velvoro.fix.util;

import c.h.d.a0.a;
import c.h.d.f_2;

import java.util.ArrayList;

public class JsonListParser
{
    public static ArrayList<String> parseStringList(String jsonArrayString){
        f_2 gson = new f_2();

        // The empty anonymous subclass keeps ArrayList<String> in its generic superclass, so the
        // type survives erasure.
        return gson.l(jsonArrayString, new a<ArrayList<String>>(){}.getType());
    }
}
