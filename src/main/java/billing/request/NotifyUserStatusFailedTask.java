/*
 * Tells the UserStatusRequest the query did not complete: first flag false, not effective, and a
 * null sign status.
 */
package billing.request;

public final class NotifyUserStatusFailedTask implements Runnable {

        public final UserStatusRequest request;

        public NotifyUserStatusFailedTask(UserStatusRequest userStatusRequest) {
            this.request = userStatusRequest;
        }

        @Override
        public final void run() {
            this.request.onUserStatus(false, false, null);
        }
    }
