// Stand-in for the Facebook Android SDK's com.facebook.share.Sharer (not served here): the result
// of a share through the stand-in.
package com.facebook.share;

public interface Sharer {

    /**
     * Lacks the SDK's getPostId.
     */
    final class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        @Override
        public String toString() {
            return "Sharer.Result{postId=" + postId + "}";
        }
    }
}
