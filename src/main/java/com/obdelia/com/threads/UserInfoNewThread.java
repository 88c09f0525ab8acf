package com.obdelia.com.threads;

/**
 * A worker thread for the user's info; declared by the book page, which never starts one.
 */
public class UserInfoNewThread extends Thread {
}
