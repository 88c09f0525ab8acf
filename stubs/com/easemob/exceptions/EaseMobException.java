// Stand-in for the chat SDK's EaseMobException (com.easemob.exceptions): thrown by a chat call that the in-memory server refuses.
package com.easemob.exceptions;

public class EaseMobException extends Exception {

    public EaseMobException(String message) {
        super(message);
    }
}
