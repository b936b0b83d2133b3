/*
 * Returns false when the text is empty and true for any other string.
 */
package com.ixnevia.validation;

public class Validate {
    public Validate() {

    }

    public Boolean Required(String text, String message) {
        if(text.equals("")) {
            return false;
        }

        return true;
    }
}
