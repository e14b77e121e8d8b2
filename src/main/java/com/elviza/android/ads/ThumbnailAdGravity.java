/*
 * Four screen corners where a thumbnail ad can sit.
 */
package com.elviza.android.ads;

public enum ThumbnailAdGravity {
    topLeft,
    topRight,
    bottomLeft,
    bottomRight;
}
