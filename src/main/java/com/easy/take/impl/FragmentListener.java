/*
 * Callback contract whose single method receives one untyped Object argument.
 */
package com.easy.take.impl;

public interface FragmentListener {

    void onFragment(Object type);
}
