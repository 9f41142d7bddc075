/*
 * Stand-in for the ad SDK, which can't be had here; see README.md. It serves no real ads.
 */
package cn.sirius.nga.config;

public class LocationProvider {
}
