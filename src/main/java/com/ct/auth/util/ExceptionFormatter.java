package com.ct.auth.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionFormatter {

    /**
     * The exception, its causes and where each was thrown, as text.
     */
    public static String format(Exception e) {
        StringWriter text = new StringWriter();
        // StringWriter needs no closing; the text includes each "Caused by" section.
        e.printStackTrace(new PrintWriter(text));
        return text.toString();
    }
}
