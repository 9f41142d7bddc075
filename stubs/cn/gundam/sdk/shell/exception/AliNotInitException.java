/*
 * Stand-in for the game platform's SDK (sign-in and billing), which can't be had here; see README.md.
 */
package cn.gundam.sdk.shell.exception;

/** Thrown when a call comes before the SDK was initialised. */
public class AliNotInitException extends Exception {
}
