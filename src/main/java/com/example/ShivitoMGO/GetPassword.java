/*
 * Fetches a password from a web page on a background thread and returns at once. The thread loads
 * MainActivity.passwordPageUrl with Jsoup, joins the text of the matched elements, removes every
 * "hereisword:" from it and stores the result in MainActivity.password. Network errors are only
 * printed.
 */
package com.example.ShivitoMGO;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class GetPassword {

    public static String Mgopwd() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Document siteDoc = Jsoup.connect(MainActivity.passwordPageUrl).get();
                    // The attribute selector matches only elements whose class attribute is
                    // exactly this string, in this order.
                    Elements passwordElements = siteDoc.select("[class=\"zfr3Q TMjjoe\"]");

                    MainActivity.password = passwordElements.text().replace("hereisword:","");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        // Returns the value from before this fetch; the thread updates it later.
        return MainActivity.password;
    }
}
