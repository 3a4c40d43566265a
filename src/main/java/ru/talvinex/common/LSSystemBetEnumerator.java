package ru.talvinex.common;

/**
 * Counting for system bets: a system of k out of n outcomes is every express of k of them.
 */
public final class LSSystemBetEnumerator {

    private LSSystemBetEnumerator() {
    }

    /**
     * Number of combinations of k out of n, C(n, k): C(4, 2) = 6. k above n gives 0; k of 0 or
     * below gives 1, so an unselected dimension (-1) divides nothing by zero.
     */
    public static long countOfCombinationN(int n, int k) {
        if (k > n) {
            return 0;
        }
        long count = 1;
        for (int i = 1; i <= k; i++) {
            // Exact at each step: count is C(n - k + i, i) afterwards.
            count = count * (n - k + i) / i;
        }
        return count;
    }
}
