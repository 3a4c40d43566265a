package ru.talvinex.utils;

import java.io.Serializable;

/**
 * Two values kept together. Serializable, so it can be cached as long as its values are.
 */
public class Pair<F, S> implements Serializable {

    private static final long serialVersionUID = 3346741264871420357L;
    private final F mFirst;
    private final S mSecond;

    public Pair(F first, S second) {
        mFirst = first;
        mSecond = second;
    }

    public static <A, B> Pair<A, B> create(A first, B second) {
        return new Pair<A, B>(first, second);
    }

    public F getFirst() {
        return mFirst;
    }

    public S getSecond() {
        return mSecond;
    }
}
