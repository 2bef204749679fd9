/*
 * Carries a parsed user status to the UI thread. It reports the first flag as true, marking that
 * the query completed, along with the effective flag and the sign status.
 */
package billing.request;

public final class NotifyUserStatusTask implements Runnable {

        public final UserStatusRequest request;

        public final boolean isEffective;

        public final String signStatus;

        public NotifyUserStatusTask(UserStatusRequest request, boolean isEffective, String signStatus) {
            this.request = request;
            this.isEffective = isEffective;
            this.signStatus = signStatus;
        }

        @Override
        public final void run() {
            this.request.onUserStatus(true, this.isEffective, this.signStatus);
        }
    }
