/*
 * Stand-in for the ad SDK's request, handed to the stand-in AdView. It carries nothing.
 */
package com.google.ads;

public class AdRequest {
}
