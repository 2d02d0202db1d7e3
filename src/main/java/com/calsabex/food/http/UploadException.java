/*
 * A checked exception that carries a message together with the cause that raised it.
 */
package com.calsabex.food.http;

public class UploadException extends Exception {

    public UploadException(String message, Throwable cause) {
        super(message, cause);
    }
}
