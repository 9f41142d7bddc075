/*
 * Stand-in for the game platform's SDK (sign-in and billing), which can't be had here; see README.md.
 */
package cn.gundam.sdk.shell.even;

/** Receives the SDK's events through its methods marked with {@link Subscribe}. */
public abstract class SDKEventReceiver {
}
