package com.easy.take.impl;

/**
 * Callback contract whose single method receives one untyped Object argument.
 */
public interface LastFragmentListener {

    void onLastFragment(Object type);
}
