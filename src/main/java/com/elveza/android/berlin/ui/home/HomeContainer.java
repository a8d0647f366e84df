package com.elveza.android.berlin.ui.home;

/**
 * What holds the home's module views; a module keeps the container it was put in.
 */
public interface HomeContainer {
}
