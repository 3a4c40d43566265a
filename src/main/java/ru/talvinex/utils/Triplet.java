/*
 * Holds three final references of any types, set once through the constructor or create. Nothing
 * can change them afterwards.
 */
package ru.talvinex.utils;

/**
 * Three values kept together.
 */
public class Triplet<F, S, T> {

    private final F mFirst;
    private final S mSecond;
    private final T mThird;

    public Triplet(F first, S second, T third) {
        mFirst = first;
        mSecond = second;
        mThird = third;
    }

    /**
     * Lets callers omit type arguments: create(1, "a", true) gives a Triplet<Integer, String,
     * Boolean>.
     */
    public static <A, B, C> Triplet<A, B, C> create(A first, B second, C third) {
        return new Triplet<A, B, C>(first, second, third);
    }

    public F getFirst() {
        return mFirst;
    }

    public S getSecond() {
        return mSecond;
    }

    public T getThird() {
        return mThird;
    }
}
