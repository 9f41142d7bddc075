/*
 * Stand-in for the game platform's SDK (sign-in and billing), which can't be had here; see README.md.
 */
package cn.gundam.sdk.shell.param;

import java.util.HashMap;

public class SDKParams extends HashMap<String, Object> {
}
