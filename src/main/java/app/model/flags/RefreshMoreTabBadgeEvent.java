/*
 * Immutable event telling whether the More tab should show its red badge point. equals, hashCode
 * and toString are all based on that one flag, so two events with the same flag are equal.
 */
package app.model.flags;

public final class RefreshMoreTabBadgeEvent {
    public final boolean showRedPoint;

    public RefreshMoreTabBadgeEvent(boolean showRedPoint2) {
        this.showRedPoint = showRedPoint2;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof RefreshMoreTabBadgeEvent) {
                if (this.showRedPoint == ((RefreshMoreTabBadgeEvent) other).showRedPoint) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Maps true to 1 and false to 0, so equal events always get equal hashes.
        return this.showRedPoint ? 1 : 0;
    }

    @Override
    public String toString() {
        return "RefreshMoreTabBadgeEvent(isShowRedPoint=" + this.showRedPoint + ')';
    }
}
