/*
 * Keeps one app-wide cooldown deadline in epoch milliseconds. Each backoff call pushes it forward
 * by the given time, and every sixth call uses five minutes and restarts the count.
 */
package app.fakecall;

public abstract class AdCooldown {
    public static long cooldownUntil = 0;
    public static int failureCount = 0;

    public static long getCooldownUntil() {
        return cooldownUntil;
    }

    public static void backoffCooldown(int loadTimeoutMillis) {
        failureCount++;
        if (failureCount <= 5) {
            cooldownUntil = System.currentTimeMillis() + loadTimeoutMillis ;
        } else {
            failureCount = 0;
            cooldownUntil = System.currentTimeMillis() + 300000; // 5 minutes
        }
    }
}
