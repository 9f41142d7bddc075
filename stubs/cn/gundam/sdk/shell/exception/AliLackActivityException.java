/*
 * Stand-in for the game platform's SDK (sign-in and billing), which can't be had here; see README.md.
 */
package cn.gundam.sdk.shell.exception;

/** Thrown when a call is given no activity. */
public class AliLackActivityException extends Exception {
}
