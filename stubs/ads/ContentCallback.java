package ads;

import y1.FullScreenCallback;

/**
 * Stand-in: the ads SDK's full-screen ad callbacks, y1.FullScreenCallback under the name the start
 * screen imports.
 */
public abstract class ContentCallback extends FullScreenCallback {
}
